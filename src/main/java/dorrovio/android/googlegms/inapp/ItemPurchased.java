/*
 * Holds only the id of one owned product, in a public field.
 */
package dorrovio.android.googlegms.inapp;

/**
 * A product the user owns on Google Play.
 */
public class ItemPurchased {
    public String productId;

    public ItemPurchased(String productId) {
        this.productId = productId;
    }
}
