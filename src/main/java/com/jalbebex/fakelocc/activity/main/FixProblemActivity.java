package com.jalbebex.fakelocc.activity.main;

import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.base.BaseBackActivity;

/**
 * 修复问题说明页：开启开发者选项中的模拟位置、关闭真实定位。内容都在布局里。
 */
public class FixProblemActivity extends BaseBackActivity {

    @Override
    public void setLayout() {
        // BaseBackActivity reads headId and title after initView returns.
        setContentView(R.layout.activity_fixproblem);
        headId = R.id.headerView;
        title = "修复问题";
    }

    @Override
    public void initView() {
    }
}
