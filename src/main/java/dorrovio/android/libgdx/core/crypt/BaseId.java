/*
 * getStatus looks the id up through AccountTools.getAndroidId and hands it to the listener before
 * it returns. With a null listener the call only performs the lookup.
 */
package dorrovio.android.libgdx.core.crypt;

import android.app.Activity;

import dorrovio.android.libgdx.core.user.AccountTools;

/**
 * The id on which the device's requests to the game server are based. getStatus makes sure it
 * exists before any request is made, so all requests carry the same id.
 */
public class BaseId {

    /** Hears the device's id once it is known. */
    public interface ListenerBaseId {

        void onStatus(String id);
    }

    /** Makes sure the device has its id (kept from then on) and gives it to the listener, if any. */
    public static void getStatus(Activity act, ListenerBaseId listener) {
        String id = AccountTools.getAndroidId(act);
        if (listener != null)
            listener.onStatus(id);
    }
}
