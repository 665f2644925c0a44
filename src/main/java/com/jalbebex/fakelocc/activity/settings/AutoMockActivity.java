/*
 * Settings screen for automatic location switching. It loads two minute intervals from shared
 * preferences into edit fields, keeps them in fields as the user types, and saves them when the
 * user confirms. Two switches write their boolean flags to preferences on every toggle. Starting
 * needs a non-empty favourites list from DBManager, valid intervals and FApplication.isVIP; it
 * then sets FApplication.isAutoMock and starts AutoMockService. Stopping clears that flag before
 * stopping the service. Help buttons open HelpActivity or a web video, and the exit dialog closes
 * this screen and MyActivity.
 */
package com.jalbebex.fakelocc.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.jalbebex.fakelocc.FApplication;
import com.jalbebex.fakelocc.MyActivity;
import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.ToolsUtils;
import com.jalbebex.fakelocc.base.BaseBackActivity;
import com.jalbebex.fakelocc.db.DBManager;
import com.jalbebex.fakelocc.entitiy.CollectEntity;
import com.jalbebex.fakelocc.service.AutoMockService;
import com.jalbebex.fakelocc.util.Constants;
import com.jalbebex.fakelocc.util.SharedPreferencesUtil;

import java.util.List;

public class AutoMockActivity extends BaseBackActivity {

    private Switch switcher;
    private Switch switcher2;
    /**
     * Interval in minutes for changing the mocked location. The text watcher only assigns values
     * of 50 or more; 0 means nothing was stored under change_time1.
     */
    private int minute1;
    /**
     * Interval in minutes for the nearby change. The text watcher only assigns values of 30 or
     * more; 0 means nothing was stored under change_time2.
     */
    private int minute2;
    /**
     * Favourites list, queried again before each start check so entries added elsewhere are seen.
     */
    private List<CollectEntity> entities;
    private EditText change_mock_edit;
    private EditText change_nearby_edit;
    private static final int SPEEDCOUNT=40;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_automock);
        headId = R.id.headerView;
        title = "自动模拟设置";
    }

    @Override
    public void initView() {
        // Read before the watchers are attached. The setText calls at the end of initView fire
        // those watchers, so the value shown in each field also flows back into these fields.
        minute1 = SharedPreferencesUtil.getIntValueFromKey("change_time1");
        minute2 = SharedPreferencesUtil.getIntValueFromKey("change_time2");
        switcher = (Switch) findViewById(R.id.switcher);
        switcher.setChecked(SharedPreferencesUtil.getBoolValueFromKey(Constants.REMIND_OPEN));
        // Each toggle is saved immediately; the switches have no separate confirm step.
        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferencesUtil.commenSave(Constants.REMIND_OPEN, b);
            }
        });

        switcher2 = (Switch) findViewById(R.id.switcher2);
        switcher2.setChecked(SharedPreferencesUtil.getBoolValueFromKey(Constants.SHOUDONG_OPEN));
        switcher2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferencesUtil.commenSave(Constants.SHOUDONG_OPEN, b);
            }
        });

        findViewById(R.id.click100).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quitDialog();
            }
        });

        change_nearby_edit = (EditText) findViewById(R.id.change_nearby_edit);
        change_nearby_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String time = editable.toString();
                if (!TextUtils.isEmpty(time)) {
                    try {
                        int m2 = Integer.valueOf(time);
                        if (m2 >= 30)
                            minute2 = m2;
                    } catch (Exception e) {

                    }
                }
            }
        });
        change_mock_edit = (EditText) findViewById(R.id.change_mock_edit);
        change_mock_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String time = editable.toString();
                if (!TextUtils.isEmpty(time)) {
                    try {
                        int m1 = Integer.valueOf(time);
                        if (m1 >= 50)
                            minute1 = m1;
                    } catch (Exception e) {

                    }
                }
            }
        });
        // Runs after both watchers are attached. When nothing is stored, the default 50 passes the
        // floor and also becomes minute1; 30 does the same for minute2.
        if (minute1 != 0)
            change_mock_edit.setText(minute1 + "");
        else
            change_mock_edit.setText("50");

        if (minute2 != 0)
            change_nearby_edit.setText(minute2 + "");
        else
            change_nearby_edit.setText("30");
    }

    /**
     * Clears FApplication.isAutoMock before stopping AutoMockService, the reverse of the order
     * used in startAutoMockService.
     */
    public void stopMock(View view) {
        showToast("停止自动模拟..");
        FApplication.isAutoMock = false;
        Intent mIntent = new Intent(this, AutoMockService.class);
        stopService(mIntent);
    }

    /**
     * Checks run in order: favourites exist, the mock field is non-empty and parses to at least
     * 50, a filled-in nearby field parses to at least 30, then VIP status. The first failing check
     * shows a toast and stops. Non-VIP users are sent to MessageActivity to buy. Validation reads
     * the edit text directly, not minute1 or minute2.
     */
    public void doMock(View view) {
        entities = DBManager.getInstance(this).query();
        if (entities.size() > 0) {

            if (TextUtils.isEmpty(change_mock_edit.getText().toString())) {
                showToast("请输入点东西..");
            } else {
                String time = change_mock_edit.getText().toString();

                if (!TextUtils.isEmpty(time)) {
                    try {
                        int m1 = Integer.valueOf(time);
                        if (m1 < 50) {
                            showToast("输入时间不能小于50分钟");
                            return;
                        }
                    } catch (Exception e) {
                        showToast("输入正确的数字");
                        return;

                    }
                }
                String time2 = change_nearby_edit.getText().toString();

                // An empty nearby field passes; only a filled-in value is checked against the
                // floor.
                if (!TextUtils.isEmpty(time2)) {
                    try {
                        int m1 = Integer.valueOf(time2);
                        if (m1 < 30) {
                            showToast("输入时间不能小于30分钟");
                            return;
                        }
                    } catch (Exception e) {
                        showToast("输入正确的数字");
                        return;
                    }
                }
                if (FApplication.isVIP) {
                    startAutoMockService();
                } else {
                    showToast("只有VIP可以使用");
                    openActivity(MessageActivity.class);

                }
            }
        } else {
            showToast("收藏为空，请收藏后再试");
        }
    }

    /**
     * The isauto extra makes HelpActivity show the auto-mock help text instead of the general
     * instructions.
     */
    public void Video1(View view) {
        Intent intent= new Intent();
        intent.putExtra("isauto",true);
        intent.setClass(this, HelpActivity.class);
        startActivity(intent);
    }

    public void Video2(View view) {

        // Uses the server-supplied autovideourl when it is present, otherwise a fixed video page.
        // Nothing opens when FApplication.sParams is null.
        if (FApplication.sParams != null) {
            String url = FApplication.sParams.getString("autovideourl");
            if (!TextUtils.isEmpty(url)) {
                ToolsUtils.jumpWebView(this,url);
            } else {
                ToolsUtils.jumpWebView(this,"http://v.youku.com/v_show/id_XOTE1NTQyOTY0.html");
            }

        }

    }

    public void close(View view) {
        finish();
    }

    /**
     * Queries the favourites again and stores the start time under last_modify_time. Only the mock
     * field's raw text goes into the intent, as the time extra; the nearby interval is not put in
     * the intent.
     */
    private void startAutoMockService() {
        entities = DBManager.getInstance(this).query();
        if (entities.size() > 0) {
            SharedPreferencesUtil.commenLongSave("last_modify_time", System.currentTimeMillis());
            showToast("自动模拟成功..");
            FApplication.isAutoMock = true;
            Intent mIntent = new Intent(this, AutoMockService.class);
            mIntent.putExtra("time", change_mock_edit.getText().toString());
            startService(mIntent);
        } else {
            showToast("收藏为空，请收藏后再试");
        }
    }

    /**
     * Saves minute1 under change_time1 unless it is 0. The under-50 warning does not prevent the
     * save; only a value read from preferences can be under 50, because the watcher never assigns
     * one.
     */
    public void confirm1(View view) {
        if (minute1 != 0) {
            if (minute1 < 50) {
                showToast("输入时间不能小于50分钟");
            }
            SharedPreferencesUtil.commenSave("change_time1", minute1);

        }

    }

    /**
     * Same as confirm1, for minute2 under change_time2 with the 30-minute floor.
     */
    public void confirm2(View view) {
        if (minute2 != 0) {
            if (minute2 < 30) {
                showToast("输入时间不能小于30分钟");
            }
            SharedPreferencesUtil.commenSave("change_time2", minute2);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Confirming finishes this activity and then calls MyActivity.close(); cancelling only
     * dismisses the dialog.
     */
    protected void quitDialog() {
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        builder.setMessage("确定退出，退出将无法进行自动切换位置");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    MyActivity.close();
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
