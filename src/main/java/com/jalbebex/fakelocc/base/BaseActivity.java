package com.jalbebex.fakelocc.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shared toast, progress and dialog helpers for the app's screens.
 */
public class BaseActivity extends Activity {
    private ProgressDialog progressDialog;

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showCenterToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * One dialog per screen, created on first use and reused. Touching outside it does not cancel
     * it.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍候...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Skipped on a finishing screen, whose window may already be gone.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        // Does nothing before any showProgress call or when the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void openActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void openNoAnimActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
        // Must come right after startActivity to replace the transition with none.
        overridePendingTransition(0, 0);
    }

    public void showAlertDialog(String msg) {
        // The close button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("关闭", null)
                .show();
    }
}
