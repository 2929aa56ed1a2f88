/*
 * Abstract click listener that gives its subclasses a fade helper but leaves onClick to them, so
 * the fade only runs when a subclass calls it.
 */
package dorrovio.android.themes;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * A click listener whose subclasses start their onClick with fade(view): a short fade-in of the
 * clicked view, as visual feedback.
 */
public abstract class OnClickListenerNew implements View.OnClickListener {

    private static final long FADE_MS = 200;

    public void fade(View view) {
        // Starting at 0.3 instead of 0 keeps the view partly visible, so the click flashes it
        // without making it vanish.
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(FADE_MS);
        view.startAnimation(animation);
    }
}
