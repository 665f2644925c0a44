package com.jalbebex.fakelocc.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

    public static void showDialog(Context context, String message, String title, String positive, String negative,
                                  DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative);
        // A null title shows the dialog without a title. A null button listener just dismisses it.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
