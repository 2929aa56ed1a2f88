/*
 * InAppTools.purchaseAndConsumeItem calls exactly one of these per call, always with
 * isUserCancelled false.
 */
package dorrovio.android.googlegms.inapp.listeners;

/**
 * Hears the end of a purchase of a consumable product: bought and consumed, or failed.
 */
public interface ListenerInAppPurchaseAndConsume {
    void onPurchasedAndConsumed(String itemId);

    void onError(String itemId, boolean isUserCancelled);
}
