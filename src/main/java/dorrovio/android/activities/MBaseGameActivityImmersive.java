/*
 * Gives the Play Games screen base the same behaviour as MActivityImmersive: each focus gain hides
 * the navigation bar again, after the base focus handling.
 */
package dorrovio.android.activities;

import dorrovio.android.themes.ThemesNew;

/**
 * An MBaseGameActivity in immersive mode: the system bars are hidden each time the screen gets
 * the focus.
 */
public class MBaseGameActivityImmersive extends MBaseGameActivity {

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            ThemesNew.hideNavigationBar(this);
    }
}
