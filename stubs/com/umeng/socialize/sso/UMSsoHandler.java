// Stand-in for the Umeng share SDK's login handlers of a platform: the stand-in logs in nowhere.
package com.umeng.socialize.sso;

import android.content.Context;

public class UMSsoHandler {
    public UMSsoHandler(Context context, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }
}
