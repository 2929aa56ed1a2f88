/*
 * Exercises the shop, rewarded videos, owned items and their use on a ranking, free ad removal,
 * the Bonus screen and ads under Robolectric, against a game server reached with post and a store
 * driven through PlayBillingStandIn. Shop's tabs are not started by its TabHost: tab reads the
 * intent each tab was given and builds that activity, so the tests drive ShopAllItems and
 * ShopYourItems directly. Rows are found by productId with tap or by position with tapRow, and
 * dialogs are read and answered through the latest ShadowDialog. Server state such as scores, the
 * suggested app and ad removal is set with post, and waitFor polls until an asynchronous reply has
 * changed the screen, preferences or server.
 */
package bramevel.calculmental;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import app.App;
import billing.PlayBillingStandIn;
import bramevel.calculmental.activities.*;
import bramevel.calculmental.objects.PopupCustom;
import bramevel.calculmental.shop.CustomAdapterItems;
import bramevel.calculmental.shop.ItemsExtends;
import bramevel.calculmental.tools.AdsToolsExtends;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.crypt.Encrypt;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.user.UserGamer;

/**
 * The shop (coins, money purchases, rewarded videos, owned items and their use on a ranking), the
 * free removal of ads, the Bonus screen and the ads, each run from the main menu as a player would.
 */
public class ShopAndBonusTest extends GameTestBase {

    // Job 14
    @Test
    public void shopSellsForCoinsAndRefusesWithoutEnough() throws Exception {
        Activity main = launch(null);
        // 40000 coins pays for correction (40000 − 5000 = 35000) and then remove_ads_subscription
        // (35000 − 35000 = 0).
        MApplication.getCurrentUser(main).incrementCoins(40000);
        click(main, R.id.layoutShop);
        Shop shop = next(main, Shop.class);
        ShopAllItems all = tab(shop, 0, ShopAllItems.class).get();
        assertEquals("40000", balance(all));
        // The help menu shows the welcome text in a dialog.
        menu(shop, R.id.help);
        assertEquals(shop.getString(R.string.welcomeShop), dialogText());
        // ItemsExtends built on the same activity reads the ownership the taps record.
        ItemsExtends items = new ItemsExtends(all);

        tap(all, "correction");
        assertEquals("35000", balance(all));
        assertEquals(all.getString(R.string.youBoughtANewItem), ShadowToast.getTextOfLatestToast());
        assertTrue(items.isBought("correction"));
        // A second tap on an owned item is refused with a toast and charges nothing.
        tap(all, "correction");
        assertEquals(all.getString(R.string.youAlreadyHaveThisItem), ShadowToast.getTextOfLatestToast());
        assertEquals("35000", balance(all));
        tap(all, "remove_ads_subscription");
        assertEquals("0", balance(all));
        assertTrue(items.isBought("remove_ads_subscription"));

        // Once consumed, correction can be bought again, but with 0 coins the shop refuses and
        // offers the 5000coins pack, which is named in the dialog text.
        items.consume("correction");
        tap(all, "correction");
        assertEquals(all.getString(R.string.youHaveNotEnoughCoins), ShadowToast.getTextOfLatestToast());
        assertTrue(dialogText().contains("productId=5000coins"));
        assertFalse(items.isBought("correction"));
        assertEquals(0, MApplication.getCurrentUser(all).getCoins());
    }

    @Test
    public void suggestedAppPaysOnceInstalled() throws Exception {
        // The server is given a suggested app. The first shop visit fetches it into the
        // AUTOPROMOTION preferences, and only a shop tab opened after that lists the similarApp
        // row, which opens that package's store page.
        post("apps/getAppInfos.php", "id", "other", "package", "com.example.other");
        Activity main = launch(null);
        click(main, R.id.layoutShop);
        Shop shop = next(main, Shop.class);
        ShopAllItems first = tab(shop, 0, ShopAllItems.class).get();
        waitFor(() -> first.getSharedPreferences("AUTOPROMOTION", 0).contains("package"));
        ActivityController<ShopAllItems> again = tab(shop, 0, ShopAllItems.class);
        tap(again.get(), "similarApp");
        assertEquals("market://details?id=com.example.other", shadowOf(again.get()).getNextStartedActivity().getDataString());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.other";
        shadowOf(main.getPackageManager()).installPackage(installed);
        // installed while the shop shows the offer: the list is drawn again without it, each row
        // showing its own item
        ListView list = again.get().findViewById(R.id.listItems);
        int rows = list.getAdapter().getCount();
        ((CustomAdapterItems) list.getAdapter()).updateLessonsList(null);
        idle();
        assertEquals(rows - 1, list.getAdapter().getCount());
        // Each visible row's productId view must match its own data item, so no row keeps the
        // content of the removed one.
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(((HashMap<?, ?>) list.getItemAtPosition(i)).get("productId"),
                    ((TextView) list.getChildAt(i).findViewById(R.id.productId)).getText().toString());
        // The install paid 5000 coins, and two pause/resume cycles leave that unchanged, so the
        // reward is paid only once.
        for (int resumed = 0; resumed < 2; resumed++) {
            again.pause().resume();
            assertEquals("5000", balance(again.get()));
        }
    }

    // Job 15
    @Test
    public void moneyPurchasesGrantNothingUnpaid() throws Exception {
        // With no purchase confirmed by the store, coin packs only show a dialog naming the
        // product. Neither the subscription row nor Bonus' viewRemoveAds opens a new dialog, and
        // nothing is granted: the balance stays 0, the subscription is not owned and ads are not
        // removed.
        Activity main = launch(null);
        click(main, R.id.layoutShop);
        ShopAllItems all = tab(next(main, Shop.class), 0, ShopAllItems.class).get();
        for (String pack : new String[] {"1000coins", "5000coins"}) {
            tap(all, pack);
            assertTrue(dialogText().contains("productId=" + pack));
        }
        Dialog last = ShadowDialog.getLatestDialog();
        tap(all, "remove_ads_subscription");
        click(main, R.id.layoutBonus);
        Bonus bonus = next(main, Bonus.class);
        click(bonus, R.id.viewRemoveAds);
        // The latest dialog is still the 5000coins one, so neither tap since opened anything.
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals("0", balance(all));
        assertFalse(new ItemsExtends(all).isBought("remove_ads_subscription"));
        assertFalse(MApplication.getCurrentUser(all).isAdsRemoved());
    }

    @Test
    public void whatTheStoreSaysIsPaidIsGranted() throws Exception {
        // What the store reports as owned before launch is granted at start. Tapping 1000coins
        // twice still leaves 1000, so that purchase is credited once.
        PlayBillingStandIn.markOwned("1000coins", false);
        PlayBillingStandIn.markOwned("remove_ads_subscription", true);
        try {
            Activity main = launch(null);
            click(main, R.id.layoutShop);
            ShopAllItems all = tab(next(main, Shop.class), 0, ShopAllItems.class).get();
            assertTrue(new ItemsExtends(all).isBought("remove_ads_subscription"));
            assertTrue(MApplication.getCurrentUser(all).isAdsRemoved());
            for (int bought = 0; bought < 2; bought++) {
                tap(all, "1000coins");
                assertEquals("1000", balance(all));
            }
        } finally {
            // Clears the store's record in finally so that later tests start with nothing owned.
            PlayBillingStandIn.consume("1000coins");
            PlayBillingStandIn.consume("remove_ads_subscription");
        }
    }

    // Job 16
    @Test
    public void rewardedVideosPayOnScoreAndInShop() throws Exception {
        // Sharing from Score after a rally plays a rewarded video that pays 200 coins, shown at
        // once in Score's coins view. The shop's video1000coins row then adds 500, for coins + 700
        // in total.
        Score score = endRally(startRally(launch(null)).get());
        long coins = MApplication.getCurrentUser(score).getCoins();
        click(score, R.id.layoutShareAndSend);
        assertEquals(coins + 200, MApplication.getCurrentUser(score).getCoins());
        assertEquals("" + (coins + 200), ((TextView) score.findViewById(R.id.layoutImproveYourScore).findViewById(R.id.coins)).getText());
        click(score, R.id.layoutBonusMalus);
        ShopAllItems all = tab(next(score, Shop.class), 0, ShopAllItems.class).get();
        tap(all, "video1000coins");
        assertEquals("" + (coins + 700), balance(all));
    }

    // Job 17
    @Test
    public void yourItemsSpendOneOnARanking() throws Exception {
        Activity main = launch(null);
        // Two rival scores for sprint 10 with difficulty "10": Ann at 10000 ms and Bob at 10500
        // ms.
        postScore("ann", "Ann", "10000", "10");
        postScore("bob", "Bob", "10500", "10");
        ItemsExtends items = new ItemsExtends(main);
        items.buy("correction");
        items.buy("remove_ads_subscription");
        items.buy("decrease1");
        click(main, R.id.layoutShop);
        ShopYourItems yours = tab(next(main, Shop.class), 1, ShopYourItems.class).get();
        // Three items are owned but only two rows are listed: correction and the subscription.
        // decrease1 is reached below through openActivityConsumeItem.
        assertEquals(2, ((ListView) yours.findViewById(R.id.listItems)).getAdapter().getCount());
        tap(yours, "correction");
        // correction is not spent from this screen; tapping it only shows a toast.
        assertEquals("=)", ShadowToast.getTextOfLatestToast());

        tap(yours, "remove_ads_subscription");
        // Using the subscription on a ranking row is refused with a message starting "Code : -1",
        // and the item stays owned.
        pickRow(next(yours, ConsumeItem.class), 0);
        assertTrue(dialogText().startsWith("Code : -1"));
        assertTrue(items.isBought("remove_ads_subscription"));

        yours.openActivityConsumeItem(null, "decrease1");
        ConsumeItem consume = next(yours, ConsumeItem.class);
        // another difficulty tapped without loading its ranking: the item is spent on the one shown
        assertEquals("Ann [FRA]: new score 0:11:000 (+0:01:000), new rank 2 (-1). Use this item?", pickRow(consume, 0, R.id.medium));
        // Ann's 0:10:000 plus the 0:01:000 shown in the confirmation gives 0:11:000, which is
        // behind Bob's 0:10:500, so her rank drops from 1 to 2. The item counts as spent once the
        // server has taken the change, and the server's ranking then lists Bob before Ann.
        waitFor(() -> !items.isBought("decrease1"));
        assertTrue(post("games/bramevel.calculmental/getScores.php", "typeGame", "sprint", "serie", "10", "difficulty", "10", "date", "1")
                .matches(".*Bob.*0:10:500.*Ann.*0:11:000.*"));
        // After the item is spent, the GO layout is hidden.
        assertFalse(consume.findViewById(R.id.layoutButtonLayoutGo).isShown());
    }

    @Test
    public void consumeItemRefusesWhatItCannotDo() throws Exception {
        Activity main = launch(null);
        // Row 1 of the ranking is Dan, 800 ms behind Cat's best of 10000 ms.
        postScore("cat", "Cat", "10000", "20");
        postScore("dan", "Dan", "10800", "20");
        ItemsExtends items = new ItemsExtends(main);
        items.buy("improve1");
        click(main, R.id.layoutShop);
        ShopYourItems yours = tab(next(main, Shop.class), 1, ShopYourItems.class).get();
        yours.openActivityConsumeItem(null, "improve1");
        ConsumeItem consume = next(yours, ConsumeItem.class);
        click(consume, R.id.medium);
        click(consume, R.id.layoutGo);
        waitFor(() -> consume.findViewById(R.id.listItems).isShown());
        tapRow(consume, 1);
        // The item is refused with youCannotBeatBestScore and stays owned.
        assertEquals(main.getString(R.string.youCannotBeatBestScore), dialogText());
        assertTrue(items.isBought("improve1"));

        // improve1rally is not owned: its screen hides GO and the sprint choice, and shows the
        // rally length imgsoixante.
        yours.openActivityConsumeItem(null, "improve1rally");
        ConsumeItem notOwned = next(yours, ConsumeItem.class);
        assertFalse(notOwned.findViewById(R.id.layoutGo).isShown());
        assertFalse(notOwned.findViewById(R.id.imgsprint).isShown());
        assertTrue(notOwned.findViewById(R.id.imgsoixante).isShown());
    }

    // Job 18
    @Test
    public void removeAdsForFree() throws Exception {
        // The test runs the free ad removal prompts in sequence. A negative answer shows a review
        // toast, a positive one opens the app's store page, and a negative one on the third tap
        // starts an ACTION_SENDTO intent and records a request on the server. Checking from Bonus
        // answers "no" until the server grants it. The first check after the grant thanks the
        // player and records removeadforfree as owned; later checks report that ads are removed.
        Activity main = launch(null);
        String id = AccountTools.getAndroidId(main);
        assertEquals(main.getString(R.string.no), checkRemoveAds(main));

        click(main, R.id.layoutShop);
        ShopAllItems all = tab(next(main, Shop.class), 0, ShopAllItems.class).get();
        tap(all, "removeadforfree");
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(all.getString(R.string.review), ShadowToast.getTextOfLatestToast());
        tap(all, "removeadforfree");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=bramevel.calculmental", shadowOf(all).getNextStartedActivity().getDataString());
        tap(all, "removeadforfree");
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(all).getNextStartedActivity().getAction());
        // The request reaches the server asynchronously, so the server state is polled until it
        // reads "requested".
        waitFor(() -> post("ads/removeAdForFree.php", "id", id, "action", "get").contains("requested"));
        assertEquals(main.getString(R.string.no), checkRemoveAds(main));

        post("ads/removeAdForFree.php", "id", id, "action", "grant");
        assertEquals(main.getString(R.string.adsRemovedThanks), checkRemoveAds(main));
        assertTrue(new ItemsExtends(main).isBought("removeadforfree"));
        assertEquals(main.getString(R.string.adsRemoved), checkRemoveAds(main));
    }

    @Test
    public void removeAdsForFreeOnNetworkErrorAndGivenUp() throws Exception {
        Activity main = launch(null);
        String id = AccountTools.getAndroidId(main);
        post("ads/removeAdForFree.php", "id", id, "action", "grant");
        String url = System.getProperty("website.apps");
        // website.apps is pointed at an unreachable local port for one check, which gives
        // networkError and leaves ads displayable. The property is restored in finally so that the
        // next checks reach the server.
        System.setProperty("website.apps", "http://127.0.0.1:1/");
        try {
            assertEquals(main.getString(R.string.networkError), checkRemoveAds(main));
        } finally {
            System.setProperty("website.apps", url);
        }
        assertTrue(AdsToolsExtends.canDisplayAds(main));
        assertEquals(main.getString(R.string.adsRemovedThanks), checkRemoveAds(main));
        assertFalse(AdsToolsExtends.canDisplayAds(main));

        click(main, R.id.layoutShop);
        ShopYourItems yours = tab(next(main, Shop.class), 1, ShopYourItems.class).get();
        // Giving up the item from Your items with a positive answer brings ads back, empties the
        // list and resets the server's record to "none".
        tap(yours, "removeadforfree");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AdsToolsExtends.canDisplayAds(main));
        assertEquals(0, ((ListView) yours.findViewById(R.id.listItems)).getAdapter().getCount());
        waitFor(() -> post("ads/removeAdForFree.php", "id", id, "action", "get").contains("none"));
    }

    // Job 19
    @Test
    public void bonusOpensTablesAndLinks() throws Exception {
        // The similar-app view stays hidden until the suggested app has been fetched into
        // AUTOPROMOTION; only a Bonus opened after that links to it. Tables open in a WebView from
        // the assets, and back closes them without leaving Bonus. Each link view starts an intent
        // carrying its own data. Two more visits leave the balance at 300, so the Bonus payment is
        // not repeated.
        post("apps/getAppInfos.php", "id", "other", "package", "com.example.other");
        Activity main = launch(null);
        click(main, R.id.layoutBonus);
        Bonus first = next(main, Bonus.class);
        assertFalse(first.findViewById(R.id.viewSimilarApp).isShown());
        waitFor(() -> first.getSharedPreferences("AUTOPROMOTION", 0).contains("package"));
        first.onBackPressed();
        main = next(first, MainActivity.class);
        click(main, R.id.layoutBonus);
        Bonus bonus = next(main, Bonus.class);

        click(bonus, R.id.layoutTables);
        WebView tables = bonus.findViewById(R.id.webviewTables);
        assertTrue(tables.isShown());
        assertEquals("file:///android_asset/tables_full.html", shadowOf(tables).getLastLoadedUrl());
        // The first back only closes the tables view; the activity stays open.
        bonus.onBackPressed();
        assertFalse(tables.isShown());
        assertFalse(bonus.isFinishing());

        String store = "https://play.google.com/store/apps/";
        String[] links = {store + "details?id=bramevel.calculmental", store + "developer?id=Example%20Developer",
                "mailto:YOUR%20EMAIL%20HERE", store + "developer?id=Example%20Developer", "market://details?id=com.example.other"};
        int[] views = {R.id.viewReview, R.id.viewFacebook, R.id.viewTranslate, R.id.viewDrGames, R.id.viewSimilarApp};
        // views[i] must open links[i], so the two arrays are kept in the same order.
        for (int i = 0; i < views.length; i++) {
            click(bonus, views[i]);
            assertEquals(links[i], shadowOf(bonus).getNextStartedActivity().getDataString());
        }
        for (int liked = 0; liked < 2; liked++) {
            click(main, R.id.layoutBonus);
            next(main, Bonus.class);
            assertEquals(300, MApplication.getCurrentUser(main).getCoins());
        }
    }

    @Test
    public void bonusProfileIsChangedAndKept() throws Exception {
        // Nickname, country and voice language set from Bonus' menu appear at the end of their
        // menu titles. Picking French as the app language finishes Bonus and opens it again in
        // French. A new UserGamer built on main then reads back all four values.
        Activity main = launch(null);
        click(main, R.id.layoutBonus);
        Bonus bonus = next(main, Bonus.class);
        menu(bonus, R.id.changeNickname);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Zed");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(bonus.getMenu().findItem(R.id.changeNickname).getTitle().toString().endsWith(": Zed"));
        menu(bonus, R.id.changeCountryCode);
        pick("France");
        assertTrue(bonus.getMenu().findItem(R.id.changeCountryCode).getTitle().toString().endsWith(": FRA"));
        // German is added to the languages the shadow reports as available, and onInit(SUCCESS) is
        // called by hand on the last engine instance before the language is picked.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        menu(bonus, R.id.voiceLanguageCode);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        pick("Deutsch (Deutschland)");
        assertTrue(bonus.getMenu().findItem(R.id.voiceLanguageCode).getTitle().toString().endsWith(": de"));

        // The default locale is saved here and restored in finally, around the app language
        // change.
        Locale locale = Locale.getDefault();
        try {
            menu(bonus, R.id.appLanguageCode);
            pick("français");
            assertTrue(bonus.isFinishing());
            Bonus french = next(bonus, Bonus.class);
            assertEquals("fr", french.getResources().getConfiguration().getLocales().get(0).getLanguage());
            UserGamer kept = new UserGamer(main);
            assertEquals("Zed", kept.getNickname());
            assertEquals("FRA", kept.getUserCountryCode());
            assertEquals("de", kept.getValue("voiceLanguageCode", ""));
            assertEquals("fr", kept.getAppLanguage());
        } finally {
            Locale.setDefault(locale);
        }
    }

    // Job 21
    @Test
    public void adsShowWhereAndAsOftenAsAsked() throws Exception {
        // Over six rallies with banners, an interstitial shows after the third and the sixth only.
        // At progression level 1 there is a banner, and an interstitial is loaded for each of
        // three returns from its game but not after them. On the sprint ranking, one pass with a
        // single seeRanking leaves an interstitial loaded on back, while the next pass with two
        // does not.
        assertEquals("[false, false, true, false, false, true]", interstitialsOfRallies(launch(null), 6, true));

        Activity main = launch(null);
        LevelsActivity levels = levelOne(main);
        assertTrue(banner(levels));
        for (int back = 1; back <= 3; back++) {
            assertTrue(interstitialLoaded(levels));
            // RESULT_CANCELED comes back as if the level's game were left, and the row is then
            // tapped again.
            shadowOf(levels).receiveResult(shadowOf(levels).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
            tapRow(levels, 0);
        }
        assertFalse(interstitialLoaded(levels));

        // countOpenRanking is a static counter read by reflection and zeroed so that this count
        // starts from nothing, whatever earlier tests opened.
        Field count = Ranking.class.getDeclaredField("countOpenRanking");
        count.setAccessible(true);
        count.set(null, 0);
        for (int opened = 1; opened <= 3; opened += 2) {
            click(main, R.id.layoutRecords);
            Records records = next(main, Records.class);
            click(records, R.id.rankingsSprint);
            Ranking ranking = next(records, Ranking.class);
            assertTrue(banner(ranking));
            for (int i = 0; i < (opened == 1 ? 1 : 2); i++)
                click(ranking, R.id.seeRanking);
            ranking.onBackPressed();
            assertEquals(opened == 1, interstitialLoaded(ranking));
            // Each pass disconnects so that the next Ranking starts from the same signed-out
            // state.
            ranking.getApiClient().disconnect();
        }
    }

    @Test
    public void noAdsOnceRemoved() throws Exception {
        // With removeadforfree owned, a rally shows no banner on Calcul or Score, and level 1 has
        // no banner and no mInterstitialAdmob at all.
        Activity main = launch(null);
        new ItemsExtends(main).buy("removeadforfree");
        interstitialsOfRallies(main, 1, false);
        LevelsActivity levels = levelOne(main);
        assertFalse(banner(levels));
        assertNull(field(levels, "mInterstitialAdmob"));
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the tab's activity with the intent Shop gave its tab. */
    static <T extends Activity> ActivityController<T> tab(Shop shop, int index, Class<T> cls) {
        // TabHost tags count from 1, so index 0 is "Tab 1". The tab's intent must name cls, and
        // setup then creates, starts and resumes the activity built from it.
        TabHost.TabSpec spec = shadowOf((TabHost) shop.findViewById(android.R.id.tabhost)).getSpecByTag("Tab " + (index + 1));
        Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c;
    }

    static String balance(ShopAllItems all) {
        return ((TextView) all.findViewById(R.id.soldeCoins)).getText().toString();
    }

    /** Taps the shop row of that product. */
    @SuppressWarnings("unchecked")
    static void tap(Activity a, String productId) {
        // Rows are HashMaps keyed by "productId"; the test fails when no row carries that id.
        ListView list = a.findViewById(R.id.listItems);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (productId.equals(((HashMap<String, String>) list.getAdapter().getItem(i)).get("productId"))) {
                tapRow(a, i);
                return;
            }
        fail("no row " + productId);
    }

    static void tapRow(Activity a, int row) {
        ListView list = a.findViewById(R.id.listItems);
        // performItemClick needs a view, so getView builds the row fresh; both position and id are
        // the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    static String dialogText() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // If the latest dialog has no android.R.id.message view, such as a list or custom dialog,
        // this returns "" instead of failing.
        return message == null ? "" : message.getText().toString();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Picks the item of that text in the latest list dialog. */
    static void pick(String text) {
        // Items are compared by toString, so the text must match exactly, including case and
        // accents.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (text.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        fail("no item " + text);
    }

    /** Bonus, menu "check remove ads": the answer shown (toast or dialog message). */
    static String checkRemoveAds(Activity main) throws Exception {
        click(main, R.id.layoutBonus);
        Bonus bonus = next(main, Bonus.class);
        // Both shadows are reset first so that an older toast or dialog is not read as the answer.
        ShadowToast.reset();
        ShadowDialog.reset();
        menu(bonus, R.id.checkRemoveAds);
        // the loader, then the server's answer (it may be in already)
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                || ShadowDialog.getLatestDialog() != null && !dialogText().isEmpty());
        // When both exist, the toast is taken over the dialog message.
        return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : dialogText();
    }

    /**
     * GO on ConsumeItem, the filters given tapped once the ranking is shown, then the ranking's row
     * and OK on its confirmation, whose text it answers.
     */
    static String pickRow(ConsumeItem consume, int row, int... filters) throws Exception {
        // The confirmation is kept before OK so that the wait can tell when a new dialog appears
        // or the GO layout hides.
        click(consume, R.id.layoutGo);
        waitFor(() -> consume.findViewById(R.id.listItems).isShown());
        for (int filter : filters)
            click(consume, filter);
        tapRow(consume, row);
        Dialog confirm = ShadowDialog.getLatestDialog();
        String text = dialogText();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm || !consume.findViewById(R.id.layoutButtonLayoutGo).isShown());
        return text;
    }

    /** From the main menu: training, rally of 10 s, GO. */
    static ActivityController<Calcul> startRally(Activity main) {
        click(main, R.id.layoutSolo);
        PlaySettings settings = next(main, PlaySettings.class);
        click(settings, R.id.imgrally);
        click(settings, R.id.imgdixrally);
        click(settings, R.id.imggo);
        // Calcul is built from the exact intent PlaySettings started, so it keeps the chosen mode
        // and length.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Calcul.class.getName(), intent.getComponent().getClassName());
        ActivityController<Calcul> calcul = Robolectric.buildActivity(Calcul.class, intent).setup();
        idle();
        return calcul;
    }

    /** Plays the rally without answering, then OK on the end-of-game popup opens Score. */
    static Score endRally(Calcul calcul) throws Exception {
        // Tapping mLayout starts the countdown: 4 s covers it and 11 s more ends the 10-second
        // rally. The end popup is reached through field.
        click(calcul, R.id.mLayout);
        advance(4000);
        advance(11000);
        ((PopupCustom) field(calcul, "popupCustom")).getButtonOk().performClick();
        idle();
        return next(calcul, Score.class);
    }

    /**
     * Plays rallies one after the other (Retry on Score) and answers, for each, whether an
     * interstitial was shown at its end; checks whether Calcul and Score have their banner.
     */
    static String interstitialsOfRallies(Activity main, int games, boolean banners) throws Exception {
        final List<Boolean> shown = new ArrayList<Boolean>();
        // Each game first adds false, and onInterstitialShown turns the last entry true, so the
        // list records for each game whether an interstitial showed. For example, three games with
        // one interstitial at the third give [false, false, true].
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            public void onInterstitialLoaded(boolean precache) {}
            public void onInterstitialFailedToLoad() {}
            public void onInterstitialShown() { shown.set(shown.size() - 1, true); }
            public void onInterstitialClicked() {}
            public void onInterstitialClosed() {}
        });
        ActivityController<Calcul> calcul = startRally(main);
        assertEquals(banners, banner(calcul.get()));
        Score score = null;
        for (int game = 1; game <= games; game++) {
            // From the second game on, Retry on Score starts Calcul again, and its intent is
            // handed to the same Calcul through newIntent.
            if (score != null) {
                click(score, R.id.buttonRecommencer);
                calcul.newIntent(shadowOf(score).getNextStartedActivity());
            }
            shown.add(false);
            score = endRally(calcul.get());
            assertEquals(banners, banner(score));
        }
        return shown.toString();
    }

    /** Progression, addition, level 1: its game is started. */
    static LevelsActivity levelOne(Activity main) {
        click(main, R.id.layoutProgression);
        TypeLevelsActivity types = next(main, TypeLevelsActivity.class);
        tapRow(types, 0);
        LevelsActivity levels = next(types, LevelsActivity.class);
        tapRow(levels, 0);
        return levels;
    }

    static boolean banner(Activity a) {
        // A banner counts only when adViewBottom is shown and holds exactly one shown child.
        ViewGroup bottom = a.findViewById(R.id.adViewBottom);
        return bottom.isShown() && bottom.getChildCount() == 1 && bottom.getChildAt(0).isShown();
    }

    static boolean interstitialLoaded(Activity a) throws Exception {
        // Follows mInterstitialAdmob and then its mInterstitialAd by reflection, and reports
        // whether that ad is loaded.
        return ((InterstitialAd) field(field(a, "mInterstitialAdmob"), "mInterstitialAd")).isLoaded();
    }

    static Object field(Object o, String name) throws Exception {
        // Searches the class and then each superclass, so fields declared in a base activity are
        // found. The first field with that name wins, and NoSuchFieldException is thrown when no
        // class declares it.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f.get(o);
                }
        throw new NoSuchFieldException(name);
    }

    /** Posts a sprint 10 score as another player, encrypted as the app does. */
    static void postScore(String id, String nickname, String ms, String difficulty) throws Exception {
        // Score and nickname are encrypted with the scores Encrypt tool, and its current IV, read
        // after both are encrypted, is sent along.
        Encrypt encrypt = App.getEncryptToolsForScores();
        post("games/bramevel.calculmental/addScore.php", "id", id, "package", "bramevel.calculmental",
                "score", encrypt.encryptMessage(ms), "nickname", encrypt.encryptMessage(nickname), "iv", encrypt.getCurrentIv(),
                "countryCode", "FRA", "typeGame", "sprint", "serie", "10", "difficulty", difficulty, "date", "20");
    }

    /** Posts the form fields to the game server as another client would, and answers the reply. */
    static String post(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Builds a form body with raw keys and UTF-8 URL-encoded values, joined by "&". For
        // example, ("id", "a b") gives "id=a+b". Arguments come in key/value pairs, and an odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2)
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // setDoOutput makes HttpURLConnection send the request as a POST with the form as its
        // body.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter reads the whole reply as one token, and an empty reply gives "".
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }
}
