/*
 * Screen for a fan-clearing feature whose button only shows a dialog saying the feature is
 * unavailable; initView sets nothing up.
 */
package com.jalbebex.fakelocc.activity.settings;

import android.view.View;

import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.base.BaseBackActivity;

public class ClearDeadFansActivity extends BaseBackActivity {
    @Override
    public void setLayout() {
        setContentView(R.layout.acitivity_clear_dead_fans);
        headId = R.id.headerView;
        title = "清死粉功能";
    }

    @Override
    public void initView() {

    }
    public void gotoClear(View view) {

        showAlertDialog("由于微信临时关闭了数据接口，暂不能使用此功能，等数据接口正常后，会第一时间对用户开放！");
    }
}
