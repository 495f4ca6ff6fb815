// Stand-in for the Google Play Billing library (BillingClient): a plain Play account held in memory.
// It connects at once, lists every product it is asked about at the store price below, and a
// purchase flow ends unpaid (the user cancelled) unless a test's own call has set the purchase
// the flow ends with. Purchases the account owns are kept here until consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** The store's price of every one-time product and of every subscription's month (micros, USD). */
    static final long INAPP_PRICE_MICROS = 990000L;
    static final long SUBS_PRICE_MICROS = 4990000L;

    /** Owned purchases by token, with their product type. */
    private static final Map<String, Object[]> owned = new LinkedHashMap<>();
    private static Purchase nextPurchase;

    /** Test's own call: the next purchase flow ends with this purchase (paid) instead of the user cancelling. */
    public static synchronized void setNextPurchase(Purchase purchase) {
        nextPurchase = purchase;
    }

    /** Test's own call: the account owns this purchase (bought earlier, not yet consumed). */
    public static synchronized void addOwnedPurchase(String productType, Purchase purchase) {
        owned.put(purchase.getPurchaseToken(), new Object[]{productType, purchase});
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Neither a null context nor a missing enablePendingPurchases() call is rejected here; the
         * library's build() throws in both cases.
         */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener l) {
        // Setup always finishes OK, and onBillingServiceDisconnected is never called. The
        // library's connection can fail or drop.
        main.post(() -> {
            ready = true;
            l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            boolean sub = ProductType.SUBS.equals(p.type);
            list.add(new ProductDetails(p.id, p.type, sub ? SUBS_PRICE_MICROS : INAPP_PRICE_MICROS));
        }
        BillingResult r = result();
        main.post(() -> l.onProductDetailsResponse(r, r.getResponseCode() == BillingResponseCode.OK ? list : new ArrayList<>()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Object[] o : owned.values()) {
                if (o[0].equals(params.type)) {
                    list.add((Purchase) o[1]);
                }
            }
        }
        BillingResult r = result();
        main.post(() -> l.onQueryPurchasesResponse(r, list));
    }

    /** Shows the (absent) purchase screen: the user cancels, unless a test set the purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult r = result();
        if (r.getResponseCode() != BillingResponseCode.OK) {
            return r;
        }
        Purchase p;
        synchronized (BillingClient.class) {
            String old = params.oldPurchaseToken;
            if (old != null && !owned.containsKey(old)) {
                return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "old subscription not owned");
            }
            p = nextPurchase;
            nextPurchase = null;
            if (p != null) {
                if (old != null) {
                    owned.remove(old);
                }
                owned.put(p.getPurchaseToken(), new Object[]{params.productDetails.getProductType(), p});
            }
        }
        List<Purchase> list = new ArrayList<>();
        if (p != null) {
            list.add(p);
        }
        main.post(() -> listener.onPurchasesUpdated(p == null
                ? new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled") : r, p == null ? null : list));
        return r;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        BillingResult r = ownedResult(params.purchaseToken, null);
        main.post(() -> l.onAcknowledgePurchaseResponse(r));
    }

    /** Consumes an owned one-time product; subscriptions cannot be consumed. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        BillingResult r = ownedResult(params.purchaseToken, ProductType.INAPP);
        if (r.getResponseCode() == BillingResponseCode.OK) {
            synchronized (BillingClient.class) {
                owned.remove(params.purchaseToken);
            }
        }
        main.post(() -> l.onConsumeResponse(r, params.purchaseToken));
    }

    private BillingResult result() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service disconnected");
    }

    private static synchronized BillingResult ownedResult(String token, String type) {
        Object[] o = owned.get(token);
        if (o == null || (type != null && !type.equals(o[0]))) {
            return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
