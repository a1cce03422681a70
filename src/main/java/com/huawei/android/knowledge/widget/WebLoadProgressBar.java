/*
 * Fakes page-load progress. beginLoad animates from the current progress to 90 over four seconds
 * on an accelerating curve, setProgressValue lets real progress jump ahead of that animation, and
 * endLoad runs a one-second animation to 100. animateFlag decides whether an end or cancel hides
 * the bar: cancels that hand over to real progress or to the finishing run set it true, and the
 * finishing run sets it false so the bar hides when it completes.
 */
package com.huawei.android.knowledge.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.widget.ProgressBar;

/**
 * 网页加载进度条，模拟加载进度
 */
public class WebLoadProgressBar extends ProgressBar {
	private static final int ANIMATION_DURATION_STEP_1 = 4000;
	private static final int ANIMATION_DURATION_STEP_2 = 1000;
	private int simulateMax = 90;// 模拟最大进度
	private ValueAnimator animator;

	private boolean animateFlag ;
	public WebLoadProgressBar(Context context) {
		super(context);
	}

	public void beginLoad() {
		animator = createSimulateAnimator(getProgress(), simulateMax);
		if (animator != null) {
		    animateFlag = true;
			animator.start();
		}
	}

	/**
	 * Returns null when there is nothing to animate, e.g. a start of 95 and an end of 90;
	 * beginLoad then leaves the bar as it is.
	 */
	private ValueAnimator createSimulateAnimator(int startValue, int endValue) {
		ValueAnimator animator;
		if (startValue >= endValue) {
			animator = null;
		} else {
			animator = ValueAnimator.ofInt(startValue, endValue);
			animator.setDuration(ANIMATION_DURATION_STEP_1);
			animator.setRepeatCount(0);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator anim) {
					int simulateVaule = (Integer) anim.getAnimatedValue();
					setProgress(simulateVaule);
				}
			});
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator anim) {
				    setVisibility(VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator anim) {

				}

				@Override
				public void onAnimationEnd(Animator anim) {
				    if(!animateFlag) {
				        setVisibility(GONE);
				    }
				}

				@Override
				public void onAnimationCancel(Animator anim) {
				    if(!animateFlag) {
				        setVisibility(GONE);
				    }
				}
			});

			animator.setInterpolator(new AccelerateInterpolator());
		}
		return animator;
	}

	public void setProgressValue(int progressValue) {
		// 100 is ignored here and left to endLoad.
		if (progressValue != 100) {
			if (animator != null && animator.isRunning()) {
				int currentValue = (Integer) animator.getAnimatedValue();
				// With the animation at 40, a report of 55 sets 55 and cancels it, and the bar
				// stays visible because animateFlag is true; a report of 30 is dropped.
				if (progressValue > currentValue) {
					setProgress(progressValue);
					animateFlag = true;
					animator.cancel();
				}
			} else {
				setProgress(progressValue);
			}
		}
	}

	public void endLoad() {
		if (animator != null) {
			int currentValue;
			if (animator.isRunning()) {
				currentValue = (Integer) animator.getAnimatedValue();
				animateFlag = true;
				animator.cancel();
			} else {
			    // setProgressValue may have moved the bar past the animator's last value, so the
			    // larger one is used.
			    currentValue = Math.max(getProgress(), (Integer) animator.getAnimatedValue());
			}
			ValueAnimator animatortmp = createSimulateAnimator(currentValue, 100);
			// When currentValue is already 100 no new animator is made, and the old one is reused
			// just to end.
			if (animatortmp != null) {
				animator = animatortmp;
			}
			animator.setDuration(ANIMATION_DURATION_STEP_2);
			if(currentValue!= 100) {
			    animateFlag= false;
			    animator.start();
			} else {
			    //如果已经到100了，此处直接调用end
			    animateFlag= false;
			    // end jumps to the final value and fires onAnimationEnd, which hides the bar
			    // because animateFlag is now false.
			    animator.end();
			}
		}
	}
}
