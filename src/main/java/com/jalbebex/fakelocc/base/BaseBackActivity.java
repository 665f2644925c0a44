package com.jalbebex.fakelocc.base;

import android.os.Bundle;
import android.view.View;

/**
 * 带返回标题栏的页面：子类在 setLayout/initView 中设置 headId 与 title。
 */
public abstract class BaseBackActivity extends BaseActivity {
    protected int headId;
    protected String title;
    protected CommomHeader headerView;

    public abstract void setLayout();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: headId and title must be set by the end of initView, because the header
        // is looked up only afterwards.
        setLayout();
        initView();
        // A headId of 0 means the layout has no header to wire.
        if (headId != 0) {
            headerView = (CommomHeader) findViewById(headId);
            if (headerView != null) {
                if (title != null && headerView.title != null) {
                    headerView.title.setText(title);
                }
                if (headerView.backll != null) {
                    headerView.backll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Back in the header closes this screen.
                            finish();
                        }
                    });
                }
            }
        }
    }
}
