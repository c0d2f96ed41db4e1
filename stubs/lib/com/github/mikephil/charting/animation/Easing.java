// Stand-in for MPAndroidChart (com.github.mikephil.charting.animation.Easing). The app's obfuscated caller uses the
// constant e (an ease-in-out curve).
package com.github.mikephil.charting.animation;

public final class Easing {
    private Easing() {
    }

    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction Linear = input -> input;

    /** Ease in-out (quadratic). */
    public static final EasingFunction e = input -> {
        float t = input * 2f;
        if (t < 1f) {
            return 0.5f * t * t;
        }
        t -= 1f;
        return -0.5f * (t * (t - 2f) - 1f);
    };
}
