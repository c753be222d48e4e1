// Stand-in for the app-store billing service, written for this project: there is no store here, so every
// purchase answers unpaid. Only a test's own code may mark a sku as bought (markPurchasedForTest).
package billing;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class BillingStandIn {
    // Skus marked bought, kept in memory only; nothing in the app adds to it.
    private static final Set<String> sPurchased = new HashSet<String>();

    private BillingStandIn() {
    }

    /**
     * Asks the store to buy the sku: true only when that sku was bought, so the app stays unpaid.
     */
    public static synchronized boolean purchase(Context context, String sku) {
        // Buying never adds the sku here, so the call returns true only after markPurchasedForTest
        // marked it.
        return sPurchased.contains(sku);
    }

    public static synchronized boolean isPurchased(Context context, String sku) {
        return sPurchased.contains(sku);
    }

    /**
     * For tests only: a test's own code calls this to act as the store confirming a purchase.
     * The app never calls it.
     */
    public static synchronized void markPurchasedForTest(String sku) {
        sPurchased.add(sku);
    }
}
