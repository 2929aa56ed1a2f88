/*
 * Stand-in for Google Play billing (in-app products and subscriptions), which cannot be had here.
 * It answers as a store where nothing is paid: nothing is owned and no purchase completes (a
 * purchase answers ERROR). Only a test may mark a product or subscription owned (markOwned); a
 * purchase of an owned one answers ITEM_ALREADY_OWNED, and consuming a product makes it not owned
 * again. Kept in memory for the process.
 */
package billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayBillingStandIn {
    public static final int ERROR = 6;
    public static final int ITEM_ALREADY_OWNED = 7;

    /** The owned product ids, each with whether it is a subscription. */
    private static final LinkedHashMap<String, Boolean> sOwned = new LinkedHashMap<String, Boolean>();

    private PlayBillingStandIn() {
    }

    /** For tests only: the product (or subscription) is owned from now on. */
    public static synchronized void markOwned(String productId, boolean subscription) {
        sOwned.put(productId, subscription);
    }

    /** The subscriptions owned. */
    public static synchronized ArrayList<String> getOwnedSubscriptions() {
        ArrayList<String> subscriptions = new ArrayList<String>();
        for (Map.Entry<String, Boolean> owned : sOwned.entrySet())
            if (owned.getValue()) subscriptions.add(owned.getKey());
        return subscriptions;
    }

    /** Starts a purchase, which is never paid here. */
    public static synchronized int purchase(String productId) {
        return sOwned.containsKey(productId) ? ITEM_ALREADY_OWNED : ERROR;
    }

    public static synchronized void consume(String productId) {
        // Removes subscriptions too, unlike Play billing, where only in-app products can be
        // consumed.
        sOwned.remove(productId);
    }
}
