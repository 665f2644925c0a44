/*
 * Reusable header bar. Each of the three constructors inflates the commenheader layout into this
 * RelativeLayout and then looks up its child views. Those views are kept in public fields, so
 * screens can set the title text and wire the back, left, right and add controls directly.
 */
package com.jalbebex.fakelocc.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbebex.fakelocc.R;

public class CommomHeader extends RelativeLayout {

    public RelativeLayout middleRe;
    public TextView title;
    public LinearLayout backll;
    public LinearLayout setadd;
    public TextView tvRight;
    public TextView tvLeft;
    public View headerView;

    public CommomHeader( Context context){
        super(context);
        initView();
    }
    public CommomHeader(Context context, AttributeSet attrs){
        super(context,attrs);
        initView();
    }

    public CommomHeader(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        initView();
    }

    private void initView(){
        // Passing this as root attaches the inflated layout as a child and returns this header
        // itself. The findViewById calls below therefore search inside the header.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.commenheader, this);
        middleRe = headerView.findViewById(R.id.middleRe);
        title = headerView.findViewById(R.id.headertitle);
        backll= headerView.findViewById(R.id.backll);
        setadd= headerView.findViewById(R.id.setadd);
        tvRight= headerView.findViewById(R.id.tvRight);
        tvLeft= headerView.findViewById(R.id.tvLeft);
    }
}
