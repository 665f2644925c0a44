/*
 * Help screen that picks its title and body text from the launching intent, all within setLayout;
 * initView does nothing.
 */
package com.jalbebex.fakelocc.activity.settings;

import android.text.TextUtils;
import android.widget.TextView;

import com.jalbebex.fakelocc.FApplication;
import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.base.BaseBackActivity;

public class HelpActivity extends BaseBackActivity {
    private TextView helpinfotext;
    @Override
    public void setLayout() {
        setContentView(R.layout.activity_help);
        headId = R.id.headerView;
        helpinfotext = (TextView) findViewById(R.id.helpinfotext);
        // Precedence runs as follows. Type "type" shows the FAQ title with the msg extra, or the
        // bundled content_msg when msg is empty. Type "data" takes both title and text from
        // extras. Otherwise isauto selects the auto-mock help, and anything else falls back to the
        // general title with FApplication.helpMessage.
        if (getIntent()!=null){
            String msg=getIntent().getStringExtra("msg");
            String type=getIntent().getStringExtra("type");
            if (type!=null&&type.equals("type")){
                title="微商常见问题";
                if (!TextUtils.isEmpty(msg)) {
                    helpinfotext.setText(msg);
                } else {
                    helpinfotext.setText(getResources().getString(R.string.content_msg));
                }
                return;
            }else if (type!=null&&type.equals("data")){
                // title is null when the intent carries no title extra, and the text stays at its
                // layout value when msg is empty.
                title=getIntent().getStringExtra("title");
                if (!TextUtils.isEmpty(msg)) {
                    helpinfotext.setText(msg);
                }
               return;
            }
        }

        if (getIntent() != null) {
            boolean isauto = getIntent().getBooleanExtra("isauto", false);
            if (isauto) {
                title = "软件自动定位使用方法";
                helpinfotext.setText(getResources().getString(R.string.autohelp));
                return;
            }
        }
        title = "软件使用方法";
        // When helpMessage is empty, the text view keeps its layout text.
        if (!TextUtils.isEmpty(FApplication.helpMessage)) {
            helpinfotext.setText(FApplication.helpMessage);
        }
    }

    @Override
    public void initView() {

    }
}
