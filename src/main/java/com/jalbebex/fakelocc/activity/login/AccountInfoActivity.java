/*
 * Shows the logged-in account's profile and membership state, fetched from the server with the
 * login id stored under "loginId". initView hides the three detail containers and calls
 * getUserInfo, whose response is handed to parseJson. parseJson fills the text views and, by the
 * numeric type, marks the user as a normal member, grants VIP through vipAction, or revokes VIP
 * and opens a dialog when the server's device serial matches neither local id. The VIP flag is
 * kept in two places, shared preferences under "isvip" and FApplication.isVIP, and every branch
 * that changes one also changes the other.
 */
package com.jalbebex.fakelocc.activity.login;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.fakelocc.FApplication;
import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.activity.settings.MessageActivity;
import com.jalbebex.fakelocc.base.BaseBackActivity;
import com.jalbebex.fakelocc.http.VolleyHttpClient;
import com.jalbebex.fakelocc.util.DialogHelper;
import com.jalbebex.fakelocc.util.SharedPreferencesUtil;
import com.jalbebex.fakelocc.util.Util;
import com.jalbebex.fakelocc.util.VIPHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends BaseBackActivity{
    private TextView user_name;//用户名
    private TextView user_phone;//邮箱
    private TextView user_vip_type;
    private TextView user_vip_date;
    private TextView vipqq;
    private ImageView vip_logo;
    private RelativeLayout accountContainer;
    private RelativeLayout accountQQContainer;
    private RelativeLayout dateContainer;
    /**
     * Group number read from FApplication.sParams in initView; it stays null when sParams is null,
     * and goQQ then copies a fixed number instead.
     */
    String vipqqtext;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_account_info);
        headId = R.id.headerView;
        title = "个人资料";
    }
    @Override
    public void initView() {
        user_phone = (TextView) findViewById(R.id.user_phone);
        vipqq = (TextView) findViewById(R.id.vipqq);
        user_name = (TextView) findViewById(R.id.user_name);
        user_vip_type = (TextView) findViewById(R.id.user_vip_type);
        vip_logo = (ImageView) findViewById(R.id.vip_logo);
        dateContainer = (RelativeLayout) findViewById(R.id.dateContainer);
        user_vip_date = (TextView) findViewById(R.id.user_vip_date);
        accountContainer = (RelativeLayout) findViewById(R.id.accountContainer);
        accountQQContainer = (RelativeLayout) findViewById(R.id.accountQQContainer);


        // All three containers start hidden, and only parseJson reveals them, so a failed or
        // unparsable response leaves them hidden.
        dateContainer.setVisibility(View.GONE);
        accountQQContainer.setVisibility(View.GONE);
        accountContainer.setVisibility(View.GONE);


        // The request is asynchronous, so the group-number code below runs before the response
        // arrives.
        getUserInfo();

        // When sParams is null or has no non-empty "vipqq", the label keeps the text from the
        // layout.
        if (FApplication.sParams != null) {
            vipqqtext = FApplication.sParams.getString("vipqq");
            if(!TextUtils.isEmpty(vipqqtext))
            {
                vipqq.setText("VIP群号 ："+ vipqqtext + " 点击添加");
            }

        }

    }

    /**
     * Click handler: copies the group number to the clipboard, then after 1500 ms launches an
     * explicit component of another app; any exception from startActivity, such as the app not
     * being installed, shows a toast instead of crashing.
     */
    public void goQQ(View view)
    {
        Toast.makeText(this,"群qq号码已经复制到复制版中,请打开QQ查找群",Toast.LENGTH_SHORT).show();
        // This is the older text-only clipboard API; setText replaces whatever the clipboard held.
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if(!TextUtils.isEmpty(vipqqtext))
        {
            cmb.setText(vipqqtext);
        }
        else
        {
            cmb.setText("100000000");

        }



        // The Handler is bound to the calling thread, the UI thread for a click, so run() executes
        // there after the delay.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                try {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tencent.mobileqq",
                            "com.tencent.mobileqq.activity.SplashActivity");
                    intent.setComponent(comp);
                    intent.setAction("android.intent.action.MAIN");
                    // NEW_TASK starts the target activity in its own task rather than on top of
                    // this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(AccountInfoActivity.this, "打开QQ失败，请安装最新QQ", Toast.LENGTH_SHORT).show();
                }
            }
        }, 1500);
    }


    /**
     * 获取个人信息
     */
    private void getUserInfo(){
        // Request body is a fixed interface code plus the stored login id; a JSONException from
        // put is only logged, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("interfacecode","04BC51FD-6368-4A34-88DD-A688D43BB533");
            jsonObject.put("loginid", SharedPreferencesUtil.getValueFromKey("loginId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Hidden again in both the success and the error callback.
        showProgress();
        VolleyHttpClient.getInstance().postJSON(jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("jsonStr", jsonObject.toString());
                hideProgress();
                try {
                    // getInt and getString throw when errcode or errmsg is missing, which skips
                    // both parseJson and the toast; userinfo uses optString, so a missing userinfo
                    // only skips parsing.
                    int errorCode = jsonObject.getInt("errcode");
                    String errMsg = jsonObject.getString("errmsg");
                    String userinfo = jsonObject.optString("userinfo");

                    if(!TextUtils.isEmpty(userinfo))
                    {
                        Log.e("user_info",userinfo);
                        parseJson(userinfo);
                    }
                    // Every errcode, including 0, shows the server's errmsg.
                    switch (errorCode) {
                        case 0:
                            showToast(""+errMsg);
                            break;
                        case -1:
                            showToast(""+errMsg);
                            break;
                        case -2:
                            showToast(""+errMsg);
                            break;
                        default:
                            showToast(""+errMsg);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
                showToast("请求失败，稍后再试");
            }
        });
    }

    /**
     * Parses the userinfo string; regtime and vipdata are treated as epoch milliseconds. A missing
     * field throws and stops at that point, leaving any views already set, but the VIPHelper check
     * after the try still runs.
     */
    private void parseJson(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            long regtime = json.getLong("regtime");
            long vipdata = json.getLong("vipdata");
            int type = json.getInt("type");
            String user = json.getString("user");
            String tel = json.getString("email");
            Date regDate = new Date(regtime);
            Date vipData = new Date(vipdata);
            user_name.setText("用户名:" + user);
            user_phone.setText("邮箱:" + tel);
            // Type 0: normal member; the upgrade container is shown and the VIP flag is cleared in
            // both stores.
            if (type == 0) {
                user_vip_type.setText("会员等级: 普通会员");
                accountContainer.setVisibility(View.VISIBLE);
                accountQQContainer.setVisibility(View.GONE);
                vip_logo.setVisibility(View.GONE);
                dateContainer.setVisibility(View.GONE);
                SharedPreferencesUtil.commenSave("isvip", false);
                FApplication.isVIP = false;
            } else if (type == 1) {
                user_vip_type.setText("会员等级: VIP会员");
                String telserial = json.getString("telserial");
                if (TextUtils.isEmpty(telserial)) {
                    updateSeria(1);
                } else if (!telserial.equals(Util.getUniqueId()) && !telserial.equals(Util.getUniqueIdBefore())) {
                    showToast("VIP购买设备和VIP信息不符，不能享受VIP服务");
                    user_vip_type.setText("");
                    accountContainer.setVisibility(View.GONE);
                    accountQQContainer.setVisibility(View.GONE);
                    vip_logo.setVisibility(View.GONE);
                    dateContainer.setVisibility(View.GONE);
                    SharedPreferencesUtil.commenSave("isvip", false);
                    FApplication.isVIP = false;
                    showDialog();
                    // Returning here skips the VIPHelper check below, so a mismatched device never
                    // triggers updateVIP.
                    return;
                }
                vipAction(vipData);


            } else if (type == 2) {
                String telserial = json.getString("telserial");
                if (TextUtils.isEmpty(telserial)) {
                    updateSeria(2);
                } else if (!telserial.equals(Util.getUniqueId()) && !telserial.equals(Util.getUniqueIdBefore())) {

                    showToast("VIP购买设备和VIP信息不符，不能享受VIP服务");
                    user_vip_type.setText("会员等级: 普通会员");
                    accountContainer.setVisibility(View.GONE);
                    accountQQContainer.setVisibility(View.GONE);
                    vip_logo.setVisibility(View.GONE);
                    dateContainer.setVisibility(View.GONE);
                    SharedPreferencesUtil.commenSave("isvip", false);
                    FApplication.isVIP = false;
                    showDialog();
                    return;
                }
                user_vip_type.setText("会员等级: 至尊VIP会员");
                vipAction(vipData);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached for types 0, 1, 2 and unknown types, and after a JSONException, but not after a
        // device-mismatch return.
        if (VIPHelper.vaildVIP()) {
            updateVIP();
        }
    }



    /**
     * Set to true by showDialog and never cleared in this class.
     */
    boolean cannotback;

    /**
     * Positive button opens RegisterActivity while this screen stays in the back stack; negative
     * button finishes this activity.
     */
    private void showDialog() {
        cannotback = true;
        DialogHelper.showDialog(AccountInfoActivity.this, "VIP购买设备和VIP信息不符，不能享受VIP服务", null, "去注册", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                openActivity(RegisterActivity.class);

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
    }

    /**
     * Grants VIP locally in both stores, shows the date, group and logo views and hides the
     * upgrade container. The expiry label is the fixed permanent text whatever vipDate holds.
     */
    private void vipAction(Date vipDate) {
        SharedPreferencesUtil.commenSave("isvip", true);
        FApplication.isVIP = true;
        accountContainer.setVisibility(View.GONE);
        dateContainer.setVisibility(View.VISIBLE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        String time = "永久有效";
        user_vip_date.setText("过期时间：" + time);
        vip_logo.setVisibility(View.VISIBLE);
        accountQQContainer.setVisibility(View.VISIBLE);



    }

    /**
     * Opens MessageActivity with the extra from=accountinfo.
     */
    public void updateVip(View view) {
        Intent intent = new Intent();
        intent.putExtra("from", "accountinfo");

        intent.setClass(this, MessageActivity.class);
        startActivity(intent);
    }

    /**
     * 上报VIP设备信息
     */
    private void updateVIP() {
        // Reports this device's id with type 1, using the same interface code as updateSeria.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("interfacecode", "87AFD62A-11B2-4F6E-BC3F-18B7599FF3E6");
            jsonObject.put("loginid", SharedPreferencesUtil.getValueFromKey("loginId"));
            jsonObject.put("type", 1);
            jsonObject.put("telserial", Util.getUniqueId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress();
        VolleyHttpClient.getInstance().postJSON(jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("jsonStr", jsonObject.toString());
                hideProgress();
                // Cleared as soon as any response arrives, before errcode is read, so the report
                // is not repeated on the next parse; after a network error the state is left as is
                // and the next parseJson that passes the check sends it again.
                VIPHelper.deletVIP();
                try {
                    int errorCode = jsonObject.getInt("errcode");
                    String errMsg = jsonObject.getString("errmsg");
                    switch (errorCode) {
                        case 0:
                            showToast(errMsg);
                            break;
                        case -1:
                            showToast(errMsg);
                            break;
                        case -2:
                            showToast(errMsg);
                            break;
                        default:
                            showToast(errMsg);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
                showToast("请求失败，稍后再试");
            }
        });
    }

    /**
     * Binds the current device id to the account for the given type; it shows no progress
     * indicator and only logs the response, so the server's errcode is not acted on.
     */
    private void updateSeria(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("interfacecode", "87AFD62A-11B2-4F6E-BC3F-18B7599FF3E6");
            jsonObject.put("loginid", SharedPreferencesUtil.getValueFromKey("loginId"));
            jsonObject.put("type", type);
            jsonObject.put("telserial", Util.getUniqueId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyHttpClient.getInstance().postJSON(jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("jsonStr", jsonObject.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                showToast("请求失败，稍后再试");
            }
        });
    }
}
