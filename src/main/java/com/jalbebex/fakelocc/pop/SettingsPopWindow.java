/*
 * Builds a popup menu from the settingdialog layout and configures it from remote config strings
 * in FApplication.sParams. The "settingpop" JSON controls an optional ad row, which is shown only
 * when "ad" is "1" and forced off for VIP users. The "wechatjson" JSON supplies a download row's
 * URL, visibility and label. Other rows stop both mock services, save the current spot through
 * mapLocActivity, open favorites, launch an external app's launcher activity, or open a web page.
 * When sParams is null nothing is wired and no content view is set.
 */
package com.jalbebex.fakelocc.pop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbebex.fakelocc.FApplication;
import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.ToolsUtils;
import com.jalbebex.fakelocc.activity.AboutDetailWebViewActivity;
import com.jalbebex.fakelocc.activity.main.FavoriteActivity;
import com.jalbebex.fakelocc.activity.main.MapLocActivity;
import com.jalbebex.fakelocc.service.AutoMockService;
import com.jalbebex.fakelocc.service.MockService;

import org.json.JSONException;
import org.json.JSONObject;

/********************
 * 设置菜单
 *****************/
public class SettingsPopWindow extends PopupWindow {

    private View.OnClickListener listener;
    private Context context;
    private MapLocActivity mapLocActivity;
    private Activity activity;

    /**
     * Filled in initView only when sParams is non-null; the click listeners read jumpurl at click
     * time.
     */
    private String shouldad, title, jumpurl;
    /**
     * Starting as "" keeps the equals check on canwechatdownload working when the config is
     * missing or malformed.
     */
    String downloadurl = "", canwechatdownload = "";

    public SettingsPopWindow(Context context, Activity activity,
                             View.OnClickListener listener, MapLocActivity mapLocActivity) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        this.mapLocActivity = mapLocActivity;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.settingdialog, null);


        // Width is half the display plus 50 px; on a 1080 px wide display that gives 590.
        int h = this.activity.getWindowManager().getDefaultDisplay().getHeight();
        int w = this.activity.getWindowManager().getDefaultDisplay().getWidth();

        if (FApplication.sParams != null) {
            String settingpopjson = FApplication.sParams.getString("settingpop");
            shouldad = "";
            title = "";
            jumpurl = "";
            // Keys are read in order, so a missing key keeps the earlier ones. If "url" is absent,
            // shouldad and title are set and jumpurl stays "".
            if (!TextUtils.isEmpty(settingpopjson)) {
                try {
                    JSONObject jsonObject = new JSONObject(settingpopjson);
                    shouldad = jsonObject.getString("ad");
                    title = jsonObject.getString("title");
                    jumpurl = jsonObject.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // VIP overrides whatever the config said, which hides the ad row below.
            if (FApplication.isVIP) {
                shouldad = "0";
            }

            String wechatStrJson = FApplication.sParams.getString("wechatjson");
            String wechatname = "";
            // Either caught failure leaves the download URL and flag at their prior values and
            // wechatname empty, so the label keeps its layout text.
            try {
                JSONObject jsonObject = new JSONObject(wechatStrJson);
                downloadurl = jsonObject.getString("wechatdownload");
                canwechatdownload = jsonObject.getString("canwechatdownload");
                wechatname = jsonObject.getString("wechatdownloadtext");

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {

            }
            TextView wechattext = (TextView) mMenuView.findViewById(R.id.wechattext);
            if (!TextUtils.isEmpty(wechatname)) {

                wechattext.setText(wechatname);
            }

            LinearLayout stopwechat = (LinearLayout) mMenuView
                    .findViewById(R.id.stopwechat);
            stopwechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "已经停止伪装", Toast.LENGTH_SHORT).show();
                    Intent i_service_stop = new Intent(context, MockService.class);
                    // Both services are stopped, so the timer-driven one cannot start MockService
                    // again after this.
                    context.stopService(i_service_stop);
                    context.stopService(new Intent(context, AutoMockService.class));
                    dismiss();
                }
            });

            LinearLayout downloadwechat = (LinearLayout) mMenuView.findViewById(R.id.downloadwechat);
            downloadwechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolsUtils.jumpWebView(activity, downloadurl);
                }
            });

            // The row is shown only for the exact value "yes"; any other value, including "",
            // hides it.
            if (canwechatdownload.equals("yes")) {
                downloadwechat.setVisibility(View.VISIBLE);
            } else {
                downloadwechat.setVisibility(View.GONE);
            }

            LinearLayout collec = (LinearLayout) mMenuView
                    .findViewById(R.id.collec);
            collec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mapLocActivity.save();
                    dismiss();
                }
            });

            mMenuView.findViewById(R.id.collection).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, FavoriteActivity.class);
                    // The popup stays open after opening favorites, unlike the other rows.
                    activity.startActivity(intent);
                }
            });

            LinearLayout startwechat = (LinearLayout) mMenuView.findViewById(R.id.startwechat);
            startwechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent intent = new Intent();
                        // Targets an explicit package and launcher activity; if that app is not
                        // installed, startActivity throws ActivityNotFoundException and the toast
                        // is shown instead.
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // NEW_TASK is set because context may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "启动失败，你没有安装微信", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(context, "启动失败，你没有安装微信", Toast.LENGTH_SHORT).show();
                    }
                    dismiss();
                }
            });

            RelativeLayout setting_pop_ad = (RelativeLayout) mMenuView
                    .findViewById(R.id.setting_pop_ad11);
            TextView setting_pop_ad_text = (TextView) mMenuView.findViewById(R.id.setting_pop_ad_text);
            // Hidden by default and shown only when shouldad is exactly "1".
            setting_pop_ad.setVisibility(View.GONE);
            if (shouldad.equals("1")) {
                setting_pop_ad.setVisibility(View.VISIBLE);
            }

            // The title is applied even when the row stays hidden.
            setting_pop_ad_text.setText(title);

            setting_pop_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, AboutDetailWebViewActivity.class);
                    intent.putExtra("url", jumpurl);
                    context.startActivity(intent);
                    dismiss();
                }
            });

            // 设置弹出窗体的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(w / 2 + 50);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为透明
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
        }

    }

}
