/*
 * Static entry points that move from a calling Activity to another screen, or open a link, a mail
 * or a store page. Most screen switches go through NavigationHelper.goTo with no extras. Calcul
 * forwards the extras of an intent, and SettingsPage builds its own intent. External actions go
 * through the object that App.getInternetTools returns for the activity. No state is kept, so each
 * call stands alone and needs no particular order.
 */
package bramevel.calculmental.tools;

import android.app.Activity;
import android.content.Intent;

import app.App;
import app.UrlExtends;

import dorrovio.android.activities.NavigationHelper;
import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.libgdx.core.app.Url;

import bramevel.calculmental.activities.Bonus;
import bramevel.calculmental.activities.Calcul;
import bramevel.calculmental.activities.Credits;
import bramevel.calculmental.activities.MainActivity;
import bramevel.calculmental.activities.Multiplayer;
import bramevel.calculmental.activities.PlaySettings;
import bramevel.calculmental.activities.Records;
import bramevel.calculmental.activities.Shop;
import bramevel.calculmental.activities.TypeLevelsActivity;
import bramevel.calculmental.activities.help.ScreenSlidePagerActivity;

public class StartActivity {

    public static void Main(Activity context) {
        NavigationHelper.goTo(context, MainActivity.class, null);
    }

    public static void Help(Activity context) {
        NavigationHelper.goTo(context, ScreenSlidePagerActivity.class, null);
    }

    public static void Shop(Activity context) {
        NavigationHelper.goTo(context, Shop.class, null);
    }

    public static void Bonus(Activity context) {
        NavigationHelper.goTo(context, Bonus.class, null);
    }

    public static void Multiplayer(Activity context) {
        NavigationHelper.goTo(context, Multiplayer.class, null);
    }

    public static void PlaySettings(Activity context) {
        NavigationHelper.goTo(context, PlaySettings.class, null);
    }

    public static void Progression(Activity context) {
        NavigationHelper.goTo(context, TypeLevelsActivity.class, null);
    }

    public static void Records(Activity context) {
        NavigationHelper.goTo(context, Records.class, null);
    }

    /**
     * The extras of the given intent are forwarded so the Calcul screen gets the same game
     * parameters; intent must not be null, since getExtras is called on it.
     */
    public static void Calcul(Activity context, Intent intent) {
        NavigationHelper.goTo(context, Calcul.class, intent.getExtras());
    }

    /**
     * Starts the settings screen directly with startActivity instead of NavigationHelper, so it
     * can attach fixed boolean extras: music is false and the other five are true.
     */
    public static void SettingsPage(Activity context) {
        context.startActivity(new Intent(context, SettingsActivity.class)
                .putExtra("music", false)
                .putExtra("sound", true)
                .putExtra("vibrate", true)
                .putExtra("notifications", true)
                .putExtra("newsletter", true)
                .putExtra("effects", true));
    }

    public static void Credits(Activity context) {
        NavigationHelper.goTo(context, Credits.class, null);
    }

    public static void OpenIntent(Activity context, String link) {
        App.getInternetTools(context).openIntent(link);
    }

    /**
     * The recipient is always the fixed UrlExtends.MAIL address; only the subject and body come
     * from the caller.
     */
    public static void SendMail(Activity context, String subject, String message) {
        App.getInternetTools(context).sendMail(UrlExtends.MAIL, subject, message);
    }

    /**
     * Opens the HTTPS store link for this app so the user can leave a rating.
     */
    public static void Review(Activity context) {
        App.getInternetTools(context).openIntent(Url.APP_MARKET_LINK_HTTPS());
    }

    public static void MyApps(Activity context) {
        App.getInternetTools(context).openIntent(Url.DEV_MARKET_LINK_HTTPS());
    }

}
