package com.jalbebex.fakelocc.views.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.jalbebex.fakelocc.views.InOutImageButton;

/**
 * 展开(0)/收起(1) 包裹布局中的 InOutImageButton：按钮从左下角的开关按钮处滑出，或滑回后隐藏。
 */
public class ComposerButtonAnimation {
    private static final int DURATION = 300;

    /**
     * mode 0 expands. Any other value collapses.
     */
    public static void startAnimations(ViewGroup wrapper, int mode) {
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            View child = wrapper.getChildAt(i);
            if (!(child instanceof InOutImageButton)) {
                continue;
            }
            final View button = child;
            // 开关按钮相对本按钮的位移：向左 leftMargin，向下 bottomMargin
            float dx = 0, dy = 0;
            if (button.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
                // Example: leftMargin 120 and bottomMargin 80 start an expanding button 120px to
                // the left and 80px down. Params without margins give no movement.
                dx = -lp.leftMargin;
                dy = lp.bottomMargin;
            }
            Animation anim;
            if (mode == 0) {
                // Made visible first, because a GONE button would not draw the slide.
                button.setVisibility(View.VISIBLE);
                button.setClickable(true);
                anim = new TranslateAnimation(dx, 0, dy, 0);
            } else {
                // Taps are ignored from now on, while the button is still sliding back.
                button.setClickable(false);
                anim = new TranslateAnimation(0, dx, 0, dy);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing drops the held end position before the button is hidden.
                        button.clearAnimation();
                        button.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            anim.setDuration(DURATION);
            // Holds the end position after the animation. This moves the drawing only, not the
            // touch area.
            anim.setFillAfter(true);
            button.startAnimation(anim);
        }
    }
}
