/*
 * Answers billing queries synchronously through PlayBillingStandIn. mConnected is only a flag
 * guarding connect: onConnected fires once after construction and again only after unbindService
 * clears the flag. The query and purchase methods run whatever its value. Ownership answers are
 * filtered by mItemsIDList, so ids must be added with addItemIDInItemsIDList before
 * getSubscriptionsPurchased is called.
 */
package dorrovio.android.googlegms.inapp;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import billing.PlayBillingStandIn;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppConnected;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppPurchaseAndConsume;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppPurchaseItem;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppPurchasedItems;

/**
 * Google Play billing for one activity: connects (at construction while AUTO_CONNECT is true, else
 * on connect()), tells which products the user owns, and buys products and subscriptions. The
 * listeners hear the answers before the calls return.
 */
public class InAppTools {
    /** Whether a new InAppTools connects at once. */
    public static boolean AUTO_CONNECT = true;

    /**
     * Told of each new connection; may be null, so every call on it is guarded.
     */
    private final ListenerInAppConnected mListener;
    /** The product ids the activity sells, the ones whose ownership it asks about. */
    private final ArrayList<String> mItemsIDList = new ArrayList<String>();
    /**
     * Set by connect and cleared by unbindService; its only effect is to stop a repeated connect
     * from notifying again.
     */
    private boolean mConnected = false;

    /**
     * @param listener may be null
     */
    public InAppTools(Activity activity, ListenerInAppConnected listener) {
        // Stored before connect runs, so the automatic connect can already notify it.
        mListener = listener;
        // Read at construction, so changing AUTO_CONNECT later affects only instances made
        // afterwards.
        if (AUTO_CONNECT)
            connect();
    }

    public void addItemIDInItemsIDList(String productId) {
        // Duplicates are kept, but contains treats them as one, so results never repeat because of
        // them.
        mItemsIDList.add(productId);
    }

    /** Does nothing when already connected. */
    public void connect() {
        if (mConnected)
            return;
        mConnected = true;
        if (mListener != null)
            mListener.onConnected();
    }

    public void unbindService() {
        mConnected = false;
    }

    /** The subscriptions of the items id list that the user owns. */
    public void getSubscriptionsPurchased(ListenerInAppPurchasedItems listener) {
        ArrayList<ItemPurchased> items = new ArrayList<ItemPurchased>();
        // Keeps owned ids that are also listed, in owned order: list {"a","b"} with owned
        // {"b","c"} gives onSuccess([b]); owned {"c"} gives onNoItem. The listener must not be
        // null.
        for (String productId : PlayBillingStandIn.getOwnedSubscriptions())
            if (mItemsIDList.contains(productId))
                items.add(new ItemPurchased(productId));
        if (items.isEmpty())
            listener.onNoItem();
        else
            listener.onSuccess(items);
    }

    public void purchaseSubscription(String productId, ListenerInAppPurchaseItem listener) {
        purchaseItem(productId, listener);
    }

    /**
     * @param listener may be null
     */
    public void purchaseItem(String productId, ListenerInAppPurchaseItem listener) {
        // The purchase request runs even when no listener will hear its result.
        int response = PlayBillingStandIn.purchase(productId);
        if (listener == null)
            return;
        // Only ITEM_ALREADY_OWNED is matched; every other response goes to onError, with its
        // number in the message.
        if (response == PlayBillingStandIn.ITEM_ALREADY_OWNED)
            listener.onAlreadyPurchased(productId);
        else
            listener.onError("Purchase of " + productId + " not completed (response " + response + ")");
    }

    /** An owned product (left unconsumed) is consumed and counts as bought. */
    public void purchaseAndConsumeItem(String productId, ListenerInAppPurchaseAndConsume listener) {
        // Consumes before reporting, so the listener hears of a product that is no longer owned.
        // The listener must not be null, and isUserCancelled is always false from here.
        if (PlayBillingStandIn.purchase(productId) == PlayBillingStandIn.ITEM_ALREADY_OWNED) {
            PlayBillingStandIn.consume(productId);
            listener.onPurchasedAndConsumed(productId);
        } else {
            listener.onError(productId, false);
        }
    }

    /** The purchases here answer at once and open no screen, so no result is theirs. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
