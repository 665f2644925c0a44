/*
 * VIP purchase screen. It shows the purchase description with the price taken from
 * Constants.money, reads an advert title and link from server parameters, and starts a payment
 * through the PayConnect SDK. A successful payment callback marks the user as VIP locally, under
 * preferences key isvip and in FApplication.isVIP. It then reports the upgrade to the server
 * through updateVIP. Buying needs a stored loginId; without one the user is sent to LoginActivity.
 */
package com.jalbebex.fakelocc.activity.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.fakelocc.FApplication;
import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.ToolsUtils;
import com.jalbebex.fakelocc.activity.login.LoginActivity;
import com.jalbebex.fakelocc.base.BaseBackActivity;
import com.jalbebex.fakelocc.http.VolleyHttpClient;
import com.jalbebex.fakelocc.util.Constants;
import com.jalbebex.fakelocc.util.SharedPreferencesUtil;
import com.jalbebex.fakelocc.util.Util;
import com.wanpu.pay.PayConnect;
import com.wanpu.pay.PayResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseBackActivity {

    private TextView user_msg;
    private TextView vipqq_text;
    private String userMsg;
    private final static String price_tips = "38元";
    String content = "";

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_message);
        headId = R.id.headerView;
        title = "VIP会员功能说明";
    }

    @Override
    public void initView() {
        user_msg = (TextView) findViewById(R.id.user_msg);
        userMsg = getString(R.string.buy_info);
        user_msg.setText(userMsg);
        vipqq_text = (TextView) findViewById(R.id.vipqq_text);
        // Replaces the literal price in the bundled text with Constants.money cut to whole yuan;
        // for example, 25.9 shows as 25元. If the text does not contain 38元, it is shown unchanged.
        userMsg = userMsg.replace(price_tips, ((int) Constants.money) + "元");
        user_msg.setText(userMsg);
        // person_ads holds a JSON object string with title and url. On a parse error both fields
        // keep their empty defaults, so the label shows an empty string and VIPQQ passes an empty
        // url. When sParams is null the label is left untouched.
        if (FApplication.sParams != null) {
            String url = FApplication.sParams.getString("person_ads");
            if (!TextUtils.isEmpty(url)) {
                try {
                    JSONObject jsonObject = new JSONObject(url);
                    str_title = jsonObject.getString("title");
                    str_url = jsonObject.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            vipqq_text.setText("" + str_title);
        }
    }

    /**
     * Login is judged by whether loginId is present in preferences. price, goodsName and goodsDesc
     * must be set before buy() reads them.
     */
    public void money(View view) {
        if (TextUtils.isEmpty(SharedPreferencesUtil.getValueFromKey("loginId"))) {
            showLongToast("请登录后再购买");
            openNoAnimActivity(LoginActivity.class);
        } else {

            price = Constants.money;
            goodsName = "购买VIP";
            goodsDesc = "购买VIP";
            buy();
        }
    }

    public void goVip(View view) {
    }

    public void goSVip(View view) {

    }

    private String str_title = "";
    private String str_url = "";

    public void VIPQQ(View view) {
        ToolsUtils.jumpWebView(this, str_url);
    }

    /**
     * 充值金额，单位为元
     **/
    private float price;
    /**
     * 商品名称
     **/
    private String goodsName;
    /**
     * 商品描述
     **/
    private String goodsDesc;

    /**
     * 订单号
     **/
    private String orderId;

    /**
     * 用户id
     **/

    private String userId;

    /**
     * 订单结果通知url
     **/
    private String notifyUrl;

    private void buy() {
        // The order id is the current time in milliseconds as a string, so two purchases started
        // in the same millisecond would share an id.
        orderId = System.currentTimeMillis() + "";
        PayConnect.getInstance(this).pay(this, orderId, userId, price, goodsName, goodsDesc, notifyUrl,
                new MyPayResultListener());
    }

    private class MyPayResultListener implements PayResultListener {

        /**
         * 订单结果回调接口
         */
        @Override
        public void onPayFinish(Context payViewContext, String orderId, int resultCode, String resultString,
                                int payType, float amount, String goodsName) {
            // A result code of 0 is treated as success. The pay view is closed and the order
            // confirmed with the SDK. VIP is then granted locally before the server is told, so
            // the local flag holds whatever updateVIP's request returns.
            if (0 == resultCode) {
                Toast.makeText(MessageActivity.this.getApplicationContext(), resultString + "：" + amount + "元", Toast.LENGTH_LONG).show();
                PayConnect.getInstance(MessageActivity.this).closePayView(payViewContext);
                PayConnect.getInstance(MessageActivity.this).confirm(orderId, payType);
                SharedPreferencesUtil.commenSave("isvip", true);
                FApplication.isVIP = true;
                updateVIP();
            } else {
                Toast.makeText(MessageActivity.this.getApplicationContext(), resultString, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 充值完成后升级接口
     */
    private void updateVIP() {

        // The request body holds the interface code, loginid, type 1 and a device id from
        // Util.getUniqueId(). A JSONException would leave out the keys after it, but the request
        // is still sent.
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
                try {
                    int status = jsonObject.getInt("errcode");
                    String msg = jsonObject.getString("errmsg");
                    // errcode -1 and -2 show the server's errmsg in a toast; 1 and any other code
                    // pass without a message.
                    switch (status) {

                        case -1:
                            showToast("" + msg);
                            break;
                        case -2:
                            showToast("" + msg);
                            break;
                        case 1:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request calls updateVIP again at once, which shows the progress
                // indicator again and posts a freshly built body. This repeats for as long as
                // requests keep failing.
                hideProgress();
                updateVIP();
                showToast("请求失败，稍后再试");
            }
        });
    }
}
