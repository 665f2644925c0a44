// Stand-in for the Umeng share SDK's UMSocialService: openShare opens Android's share chooser
// (ACTION_SEND, text/plain) with the share text and the app's web site.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
    private String content = "";
    private String webSite = "";
    private final Config config = new Config();

    UMSocialService() {
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setAppWebSite(String webSite) {
        this.webSite = webSite;
    }

    /** The stand-in shares through Android's chooser only, so platform contents are not used. */
    public void setShareMedia(BaseShareContent media) {
    }

    public Config getConfig() {
        return config;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, content + " " + webSite);
        activity.startActivity(Intent.createChooser(send, "分享到"));
    }

    /** The share settings: the platforms offered. */
    public static class Config {
        /**
         * Does nothing in this stub; Umeng's share board leaves out the named platforms.
         */
        public void removePlatform(SHARE_MEDIA... platforms) {
        }
    }
}
