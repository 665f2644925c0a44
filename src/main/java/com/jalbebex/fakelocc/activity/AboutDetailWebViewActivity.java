/*
 * Shows a web page in a WebView inside a screen with a back header. The header title starts from
 * the "name" extra, or a fixed default when it is null or empty, and the WebChromeClient then
 * replaces it with the page's own title. The address comes from the "url" extra; when it is
 * missing a toast is shown, but loadUrl still runs.
 */
package com.jalbebex.fakelocc.activity;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.base.BaseBackActivity;

public class AboutDetailWebViewActivity extends BaseBackActivity {

    private WebView webView;
    private String url;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_about_detail);
    }

    @Override
    public void initView() {
        headId = R.id.headerView;
        String name=getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)){
            title=name;
        }else {
            title="详情页";
        }
        url=getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)){
            showCenterToast("加载错误..");
        }
        webView=(WebView)findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                headerView.title.setText(title);
            }
        });
        // A plain WebViewClient keeps link clicks loading inside this WebView instead of passing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
