/*
 * A plain holder with public fields and no checks, filled by
 * AutoPromotionTools.getLastSimilarAppLoaded from its preferences.
 */
package dorrovio.android.autopromotion;

/**
 * Another app suggested to the player: its package name and the web address of its icon. Both
 * are null when no app is known.
 */
public class AutoPromotionAppInfos {
    public String mAssociatedPackage;
    public String mUrlIcon;
}
