/*
 * Registration form: register looks up the device id, checks that the password has at least six
 * characters, then posts the user name, password, a fixed email value and the device id. errcode 0
 * shows the server message and closes the screen; other codes and network failures leave the form
 * open with a toast.
 */
package com.jalbebex.fakelocc.activity.login;

import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.base.BaseBackActivity;
import com.jalbebex.fakelocc.http.VolleyHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseBackActivity{
    private EditText useredittext;
    private EditText  passwordedittext;
    @Override
    public void setLayout() {
        setContentView(R.layout.activity_register);

    }

    @Override
    public void initView() {
        headId = R.id.headerView;

        passwordedittext = (EditText)findViewById(R.id.passwordedittext);

        useredittext = (EditText)findViewById(R.id.useredittext);

    }

    public void register(View view)
    {
        String Imei = "";
        // getDeviceId can throw, for example a SecurityException without the phone-state
        // permission; the exception is swallowed and Imei keeps its initial value, so registration
        // still proceeds.
        try
        {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE );
            Imei =  tm.getDeviceId();
        }
        catch (Exception e )
        {
        }
        // Same six-character minimum as LoginActivity; the device id lookup above has already run
        // even when the password is rejected here.
        if(passwordedittext.getText().toString().length()<6)
        {
            showToast("密码不得小于6位");
        }
        else
        {
            // A JSONException from put is only logged, and the request is still sent with whatever
            // fields were added.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("interfacecode","7C707121-B4F4-4B85-B762-4946ED29E240");
                jsonObject.put("user",useredittext.getText().toString());
                jsonObject.put("email","user@mail.example");
                jsonObject.put("imei",Imei);
                jsonObject.put("password",passwordedittext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showProgress();
            VolleyHttpClient.getInstance().postJSON(jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    hideProgress();
                    Log.e("jsonStr",jsonObject.toString());
                    try {
                        int errorCode = jsonObject.getInt("errcode");
                        String errMsg = jsonObject.getString("errmsg");
                        // Only errcode 0 closes the screen; every code shows the server's errmsg.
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
    }
}
