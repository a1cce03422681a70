/*
 * LinearLayout that shows or hides itself, with optional enter and exit animations taken from XML
 * attributes. init loads the two animations and attaches listeners so that visibility changes at
 * the right edge of each: the view becomes visible when the show animation starts and gone when
 * the hide animation ends. show and hide record the requested state in isShowing at once. They
 * fall back to a plain visibility change when no animation was configured or the caller asks for
 * none.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.huawei.android.knowledge.R;

public class AnimationLinearLayout extends LinearLayout {
    /**
     * Stays null when the layout gives no show-animation attribute, and show then switches
     * visibility directly.
     */
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Holds the state from the last show or hide call; it changes before any animation has
     * finished.
     */
    private boolean isShowing;

    public AnimationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AnimationLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.animationLinearLayout);
            // Index 0 of the styleable array is read as the show animation and index 1 as the hide
            // animation; -1 marks an attribute that was not set.
            int showAnimationId = typedArray.getResourceId(0, -1);
            int hideAnimationId = typedArray.getResourceId(1, -1);
            if (showAnimationId != -1) {
                showAnimation = AnimationUtils.loadAnimation(context, showAnimationId);
                showAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The view becomes visible only as the animation starts, because show sets
                        // it GONE first.
                        setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
            }
            if (hideAnimationId != -1) {
                hideAnimation = AnimationUtils.loadAnimation(context, hideAnimationId);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The view stays visible while the hide animation plays and is removed
                        // from layout only when it ends.
                        setVisibility(View.GONE);
                    }
                });
            }
            // The TypedArray goes back to the framework here and must not be read afterwards.
            typedArray.recycle();
        }
    }

    public void show(boolean isAnimation) {
        isShowing = true;
        if (isAnimation) {
            // Setting GONE and clearing any running animation, such as a hide still in progress,
            // makes the show animation begin from the hidden state.
            setVisibility(View.GONE);
            clearAnimation();
            if (showAnimation != null) {
                startAnimation(showAnimation);
            } else {
              setVisibility(View.VISIBLE);
            }
        } else {
            clearAnimation();
            setVisibility(View.VISIBLE);
        }
    }

    public void hide(boolean isAnimation) {
        isShowing = false;
        if (isAnimation) {
            // Mirrors show: the view is forced visible so the hide animation plays from the shown
            // state.
            setVisibility(View.VISIBLE);
            this.clearAnimation();
            if (hideAnimation != null) {
                startAnimation(hideAnimation);
            } else {
                setVisibility(View.GONE);
            }
        } else {
            clearAnimation();
            setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return isShowing;
    }
}
