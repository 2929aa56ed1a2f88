/*
 * InAppTools.getSubscriptionsPurchased calls onSuccess only with a non-empty list, and onNoItem
 * when no listed product is owned.
 */
package dorrovio.android.googlegms.inapp.listeners;

import java.util.ArrayList;

import dorrovio.android.googlegms.inapp.ItemPurchased;

/**
 * Hears the products the user owns: some, none, or an error.
 */
public interface ListenerInAppPurchasedItems {
    void onSuccess(ArrayList<ItemPurchased> itemsPurchased);

    void onNoItem();

    void onError();
}
