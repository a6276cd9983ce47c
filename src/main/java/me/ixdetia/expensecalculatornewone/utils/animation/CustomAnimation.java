package me.ixdetia.expensecalculatornewone.utils.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Entrance animations for the home screen cards. They are view animations, which change only how
 * the view is drawn while they run: the view itself stays visible at scale 1 and alpha 1.
 */
public class CustomAnimation {

    /**
     * Grows the view from half size with a small overshoot while it fades in.
     */
    public static void BouncerIn(View view, int duration) {
        growIn(view, 0.5f, new OvershootInterpolator(), duration);
    }

    /**
     * Fades the view in while it grows slightly to full size.
     */
    public static void RevealIn(View view, int duration) {
        growIn(view, 0.9f, new DecelerateInterpolator(), duration);
    }

    private static void growIn(View view, float fromScale, Interpolator interpolator, int duration) {
        view.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(fromScale, 1f, fromScale, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setInterpolator(interpolator);
        set.setDuration(duration);
        view.startAnimation(set);
    }
}
