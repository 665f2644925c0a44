/*
 * Login form that posts the entered user name and password and, when the response carries a
 * non-empty login id, saves it under "loginId" and replaces itself with AccountInfoActivity, which
 * reads that key back for its own request. doLogin rejects passwords shorter than six characters
 * before any request is made; doRegister opens RegisterActivity.
 */
package com.jalbebex.fakelocc.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.base.BaseBackActivity;
import com.jalbebex.fakelocc.http.VolleyHttpClient;
import com.jalbebex.fakelocc.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class  LoginActivity extends BaseBackActivity{
    private EditText useredittext;
    private EditText passwordedittext;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_login);

    }

    @Override
    public void initView() {
        headId = R.id.headerView;


        passwordedittext = (EditText)findViewById(R.id.passwordedittext);

        useredittext = (EditText)findViewById(R.id.useredittext);



    }

    /**
     * Length counts chars with no trimming: "12345" shows the toast and sends nothing, while
     * "123456" calls postLogin.
     */
    public void doLogin(View view)
    {
        if(passwordedittext.getText().toString().length()<6)
        {
            showToast("密码不得小于6位");
        }
        else
        {
            postLogin();

        }


    }


    private void postLogin(){
        // Shown before the body is built and hidden in both callbacks.
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("interfacecode","228905CE-1C8D-4C13-928A-991D1B1A288A");
            jsonObject.put("user",useredittext.getText().toString());
            jsonObject.put("password",passwordedittext.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyHttpClient.getInstance().postJSON(jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideProgress();
                Log.e("jsonStr",jsonObject.toString());
                try {
                    int errorCode = jsonObject.getInt("errcode");
                    String errMsg = jsonObject.getString("errmsg");
                    // The login id is handled before errcode is inspected, so a response with a
                    // non-empty id opens the account screen whatever its errcode.
                    if(jsonObject.has("loginid"))
                    {
                        String loginid = jsonObject.getString("loginid");

                        if(!TextUtils.isEmpty(loginid))
                        {
                            SharedPreferencesUtil.commenSave("loginId", ""+loginid);
                            openNoAnimActivity(AccountInfoActivity.class);
                            finish();
                        }
                    }
                    

                    // errcode 0 closes this screen; any other code keeps the form open and shows
                    // the server's message.
                    switch (errorCode) {
                        case 0:
                            showToast(""+errMsg);
                            finish();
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

    public void doRegister(View view) {
        Intent intent = new Intent();
        intent.setClass(this,RegisterActivity.class);
        startActivity(intent);

    }
}
