/*
 * Static helpers that build a view animation, set its duration and easing, and start it on the
 * view right away. Slides are TranslateAnimations measured as fractions of the view's or parent's
 * width, fade is an AlphaAnimation, and startEffect loads any animation resource. None sets
 * fillAfter, so the view returns to its own state when the animation ends.
 */
package dorrovio.android.themes;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Ready-made view animations. Each starts the animation on the view.
 */
public class Animations {

    /** The view slides in from its right side, faster and faster, to its place. */
    public static Animation accelerateToLeft(View view, int durationMs) {
        // The start X is 1.0 of the view's own width, so a 200 px wide view starts 200 px to the
        // right and ends at its layout position.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        // Accelerating means the slide starts slowly and arrives at full speed. The animation is
        // returned so the caller can attach a listener.
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(durationMs);
        view.startAnimation(animation);
        return animation;
    }

    /** The view comes in from the right of its parent to the left and bounces into place. */
    public static void bounceToLeft(View view, int durationMs) {
        // The start X is 1.0 of the parent's width, so the view enters from the parent's right
        // edge however narrow the view is.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setInterpolator(new BounceInterpolator());
        animation.setDuration(durationMs);
        view.startAnimation(animation);
    }

    /** Fades the view in over durationMs. */
    public static void fade(View view, long durationMs) {
        // Alpha goes from fully transparent to opaque over the duration.
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(durationMs);
        view.startAnimation(animation);
    }

    /**
     * Plays the animation resource on the view for durationMs, repeated repeatCount times (or
     * Animation.INFINITE), going back and forth.
     */
    public static void startEffect(int animationRes, View view, int durationMs, int repeatCount) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animationRes);
        animation.setDuration(durationMs);
        animation.setRepeatCount(repeatCount);
        // REVERSE makes each repeat play backwards, so repeatCount 1 plays forward then back and
        // takes 2 × durationMs in all.
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
