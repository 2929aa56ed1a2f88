/*
 * Application class that runs startup setup: multidex, developer and package identity for URLs, a
 * coin-gift local notification, ad popup behaviour and the user's language. It also hands out
 * network helpers and one shared, lazily built encryption helper for scores.
 */
package app;

import android.content.Context;
import android.support.multidex.MultiDex;

import java.util.HashMap;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.crypt.Encrypt;
import dorrovio.android.libgdx.core.crypt.Hash;
import dorrovio.android.libgdx.core.net.CheckAppInfos;
import dorrovio.android.net.InternetTools;
import dorrovio.android.objects.Notif;
import dorrovio.android.objects.listeners.ListenerLocalNotification;

import bramevel.calculmental.R;
import bramevel.calculmental.activities.MainActivity;
import bramevel.calculmental.tools.AdsToolsExtends;

public class App extends MApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate runs, lets classes from secondary dex files load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Url.setDevId("Example Developer");
        Url.setPackageName(getPackageName());

        setLocalNotificationListener(new ListenerLocalNotification() {
            @Override
            public void onNotif() {
                // Each notification offers a 1000-coin gift: the label text and the "coins" extra
                // both carry that amount, so change them together.
                Notif.displayDefaultLocalNotifWithGift(App.this, MainActivity.class, "1000 "+getString(R.string.coins), new HashMap<String, String>(){{
                    put("coins", "1000");
                }});
            }
        });

        AdsToolsExtends.displayPopupAfterClickedOnAd(this, true);
        updateLanguage(this, getCurrentUser(this).getAppLanguage());
    }

    public static InternetTools getInternetTools(Context context){
        // A new instance is made on every call; nothing is cached.
        return new InternetTools(context);
    }

    private static Encrypt encryptTools;
    /**
     * Built on the first call, then kept for the process. The key comes from the package name and
     * the IV from the time string read at that first call.
     */
    public static Encrypt getEncryptToolsForScores(){
        if(encryptTools == null){
            encryptTools = new Encrypt();
            encryptTools.setKey(Hash.base64encode(CheckAppInfos.getInstance(getAppContext()).getPackageName()));
            encryptTools.setIv(Hash.base64encode(MyTime.getTimeInString()));
        }

        return encryptTools;
    }
}
