/*
 * Fades a view in or out with an AlphaAnimation, switching visibility and clickability at the
 * animation's edges. A null view or a negative duration skips the call, while 0 runs an instant
 * animation. Because fill-after is set, the final alpha stays in effect afterwards.
 */
package com.dalsaria.euthenia.ui.style.h5;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

// h5出现/移除效果
public class ViewFader {

    ViewFader() {
    }

    /**
     * The view stops taking clicks as soon as the fade begins and becomes GONE when it ends, so it
     * no longer takes up layout space.
     */
    public void fadeOut(final View view, int duration) {
        if (null == view || duration < 0) return;

        AlphaAnimation animaFadeOut = new AlphaAnimation(1.0f, 0.0f);
        animaFadeOut.setDuration(duration);
        animaFadeOut.setFillAfter(true);
        animaFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(animaFadeOut);
    }

    /**
     * The view becomes VISIBLE when the fade starts but only clickable once it has finished, so
     * taps during the fade are not enabled by this method.
     */
    void fadeIn(final View view, int duration) {
        if (null == view || duration < 0) return;

        AlphaAnimation animaFadeIn = new AlphaAnimation(0.0f, 1.0f);
        animaFadeIn.setDuration(duration);
        animaFadeIn.setFillAfter(true);
        animaFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setClickable(true);
            }
        });
        view.startAnimation(animaFadeIn);
    }
}
