// Stand-in for MPAndroidChart (com.github.mikephil.charting.animation.Easing): the curves the app uses.
package com.github.mikephil.charting.animation;

public final class Easing {
    private Easing() {
    }

    /**
     * Unlike MPAndroidChart's, this interface does not extend TimeInterpolator.
     */
    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction Linear = input -> input;

    public static final EasingFunction EaseInOutQuad = input -> {
        float t = input * 2f;
        if (t < 1f) {
            return 0.5f * t * t;
        }
        t -= 1f;
        return -0.5f * (t * (t - 2f) - 1f);
    };
}
