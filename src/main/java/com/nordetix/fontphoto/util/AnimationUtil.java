/*
 * Plays pop-in and pop-out animations on a view: translation between given pixel offsets, scale on
 * both axes and alpha run together for 300 ms. Opening grows and fades the view in from nothing;
 * closing shrinks and fades it out, then sets it GONE.
 */
package com.nordetix.fontphoto.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

public class AnimationUtil {
    public static void doAnimateOpen(Context context, final View view,int translationX_from,int translationX_to,int translationY_from,int translationY_to) {
        // Forced visible first so the animation is on screen even if the view was hidden before.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        AnimatorSet animatorSet = new AnimatorSet();

        // All five animators start together; scaling uses the view's pivot, its center unless
        // changed, so the view grows from its middle while it moves.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X,new float[]{translationX_from,translationX_to}),
                ObjectAnimator.ofFloat(view,View.TRANSLATION_Y,new float[]{translationY_from,translationY_to}),
                ObjectAnimator.ofFloat(view,View.SCALE_X,new float[]{0.0f,1.0f}),
                ObjectAnimator.ofFloat(view,View.SCALE_Y,new float[]{0.0f,1.0f}),
                ObjectAnimator.ofFloat(view,View.ALPHA,0f,1f)
        );
        animatorSet.setDuration(300).start();
    }

    public static void doAnimateClose(Context context, final View view,int translationX_from,int translationX_to,int translationY_from,int translationY_to) {
        // Made visible too, so a hidden view still shows its shrink before being hidden.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X,new float[]{translationX_from,translationX_to}),
                ObjectAnimator.ofFloat(view,View.TRANSLATION_Y,new float[]{translationY_from,translationY_to}),
                ObjectAnimator.ofFloat(view,View.SCALE_X,new float[]{1.0f,0.0f}),
                ObjectAnimator.ofFloat(view,View.SCALE_Y,new float[]{1.0f,0.0f}),
                ObjectAnimator.ofFloat(view,View.ALPHA,1f,0f)
        );
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs at the end of the set, including after a cancel, so the view ends up GONE
                // either way.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(300).start();
    }
}
