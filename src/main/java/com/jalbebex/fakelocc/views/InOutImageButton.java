package com.jalbebex.fakelocc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** 弹出菜单中的按钮，由 ComposerButtonAnimation 展开/收起 */
public class InOutImageButton extends ImageButton {

    /**
     * Marker type: ComposerButtonAnimation moves only children of this class.
     */
    public InOutImageButton(Context context) {
        super(context);
    }

    public InOutImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
