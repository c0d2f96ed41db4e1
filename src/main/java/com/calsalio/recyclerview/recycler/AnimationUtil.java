/*
 * Builds and starts a one-shot entrance animation on a view through chained setters. Each setter
 * stores one value and returns the same instance, and start() then either runs a caller-supplied
 * Animator or builds an AnimatorSet from the chosen AnimationType, target view, optional
 * interpolator and duration. A supplied Animator takes priority over the target, and with neither
 * set start() throws.
 */
package com.calsalio.recyclerview.recycler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

public class AnimationUtil {

    private Animator animator;
    private AnimationType animationType = AnimationType.ALPHA;
    private Interpolator interpolator;
    private View target;
    private int duration = 300;

    /**
     * Each case moves one or two view properties from an offset back to the resting value, so the
     * view ends at full alpha, scale 1 or zero translation; for example SLIDE_FROM_LEFT starts one
     * root-view width to the left. The slide distances are read from the target's measured height
     * or root view width at call time, so a target not yet measured or laid out gives a zero
     * distance.
     */
    private void playAnimation(AnimationType type) {
        AnimatorSet animatorSet = new AnimatorSet();
        switch (type) {

            case ALPHA:
                animatorSet.play(ObjectAnimator.ofFloat(target, "alpha", 0.7f, 1));
                break;
            case SCALE:
                animatorSet.playTogether(ObjectAnimator.ofFloat(target, "scaleX", 0.6f, 1),
                        ObjectAnimator.ofFloat(target, "scaleY", 0.6f, 1));
                break;
            case SLIDE_FROM_BOTTOM:
                animatorSet.play(ObjectAnimator.ofFloat(target, "translationY", target.getMeasuredHeight(), 0));
                break;
            case SLIDE_FROM_LEFT:
                animatorSet.play(ObjectAnimator.ofFloat(target, "translationX", -target.getRootView()
                        .getWidth(), 0));
                break;
            case SLIDE_FROM_RIGHT:
                animatorSet.play(ObjectAnimator.ofFloat(target, "translationX", target.getRootView()
                        .getWidth(), 0));
                break;
        }
        if (interpolator != null) animatorSet.setInterpolator(interpolator);
        // The set's duration applies to each child animation; it defaults to 300 ms.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public AnimationUtil setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
        return this;
    }

    public AnimationUtil setAnimator(Animator animator) {
        this.animator = animator;
        return this;
    }

    public AnimationUtil setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public AnimationUtil setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public AnimationUtil setTarget(View target) {
        this.target = target;
        return this;
    }

    public void start() {
        // On this path the duration, interpolator and animation type are not applied.
        if (animator != null) {
            animator.start();
        } else if (target != null) {
            playAnimation(animationType);
        } else {
            throw new IllegalArgumentException("You must set a target view!");
        }
    }

}
