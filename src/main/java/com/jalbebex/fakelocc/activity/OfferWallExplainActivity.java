/*
 * Shows a fixed explanation layout under a back header whose id and title are set in setLayout;
 * initView and gotoOffer have empty bodies.
 */
package com.jalbebex.fakelocc.activity;

import android.view.View;

import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.base.BaseBackActivity;

public class OfferWallExplainActivity extends BaseBackActivity {

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_offerwallexplain);
        headId=R.id.headerView;
        title="积分功能说明";
    }

    @Override
    public void initView() {
    }

    public void gotoOffer(View v){

    }
}
