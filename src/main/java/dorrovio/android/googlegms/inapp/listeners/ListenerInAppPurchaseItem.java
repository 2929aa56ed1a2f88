/*
 * InAppTools.purchaseItem calls onAlreadyPurchased or onError once per call, and neither when its
 * listener is null.
 */
package dorrovio.android.googlegms.inapp.listeners;

/**
 * Hears the end of a purchase of a product or subscription: bought (with the purchase's
 * reference), already owned, or failed.
 */
public interface ListenerInAppPurchaseItem {
    void onPurchased(String productId, String reference);

    void onAlreadyPurchased(String productId);

    void onError(String error);
}
