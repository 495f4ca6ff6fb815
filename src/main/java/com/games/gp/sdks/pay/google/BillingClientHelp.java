/*
 * Wraps one Play BillingClient per instance, and dealInit must run first because every other call
 * uses the client it creates. Product details are fetched asynchronously and cached by product id
 * for getSkuDetail. A purchase flow stores its callback in a field, and onPurchasesUpdated hands
 * the result back through that field after checking the purchase state and signature. Subscription
 * tokens seen there are remembered so that consumeAsync acknowledges them instead of consuming
 * them. Results reach callers only through the Action callbacks, as a value, or as null plus a
 * reason string.
 */
package com.games.gp.sdks.pay.google;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.pay.OrderSessionInfo;
import com.games.gp.sdks.pay.PaymentConfig;
import com.games.gp.sdks.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Google Play Billing for GooglePay: connects the billing client, queries and caches product
 * details, lists owned purchases, verifies a purchase's signature with the app's licence key
 * (googlePayId), runs purchase and subscription-replacement flows carrying the order session, and
 * acknowledges and consumes.
 */
public class BillingClientHelp implements PurchasesUpdatedListener {

    private final Activity mActivity;
    /**
     * Base64 of the X.509-encoded RSA public key used by verifyValidSignature; an empty value
     * makes every verification fail.
     */
    private final String mBase64PublicKey;
    private BillingClient mClient;
    /**
     * Filled by every details query and keyed by product id, so a later answer for the same id
     * replaces the entry. It is guarded by its own monitor because query answers arrive
     * asynchronously.
     */
    private final HashMap<String, ProductDetails> mDetails = new HashMap<>();
    // Subscriptions are acknowledged, never consumed.
    private final HashSet<String> mSubTokens = new HashSet<>();
    /**
     * Only one flow callback is held: launching a second flow before the first answers replaces
     * it, and the first then never hears back.
     */
    private Action2<Purchase, String> mFlowCallback;
    /**
     * Set on each launch from the product type, and read in onPurchasesUpdated to decide whether
     * the token goes into mSubTokens.
     */
    private boolean mFlowIsSub;

    public BillingClientHelp(Activity activity, String base64PublicKey) {
        mActivity = activity;
        mBase64PublicKey = base64PublicKey;
    }

    public void dealInit(final Action<Boolean> callback) {
        // The client reports purchase updates to this object's onPurchasesUpdated.
        mClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
        mClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                Logger.i("onBillingSetupFinished " + result.getResponseCode());
                // The callback gets true only for an OK setup; a later disconnection is only
                // logged and calls nothing back.
                callback.onResult(result.getResponseCode() == BillingClient.BillingResponseCode.OK);
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.i("onBillingServiceDisconnected");
            }
        });
    }

    /** Details of all the products the game set (one-time first, then subscriptions). */
    public void querySkuDetails(final Action<List<ProductDetails>> callback) {
        // The subscription query starts only after the one-time answer arrives, and the callback
        // gets one list with the one-time details first. A null or empty id array adds nothing, so
        // with no products set the callback gets an empty list.
        queryDetails(PaymentConfig.mAllNormalProducts, BillingClient.ProductType.INAPP, normal ->
                queryDetails(PaymentConfig.mAllMonthProducts, BillingClient.ProductType.SUBS, month -> {
                    List<ProductDetails> all = new ArrayList<>(normal);
                    all.addAll(month);
                    callback.onResult(all);
                }));
    }

    public void querySkuDetailsAsync(String productId, boolean isSub, final Action<ProductDetails> callback) {
        // Asks for a single id, so the callback gets that product's details, or null when the
        // answer list is empty.
        queryDetails(new String[]{productId}, isSub ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP,
                list -> callback.onResult(list.isEmpty() ? null : list.get(0)));
    }

    private void queryDetails(String[] ids, String type, final Action<List<ProductDetails>> callback) {
        // Answers at once without calling the client, so the caller's nested callbacks still run.
        if (ids == null || ids.length == 0) {
            callback.onResult(new ArrayList<>());
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : ids) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        mClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, list) -> {
                    Logger.i("queryProductDetails " + type + " " + result.getResponseCode() + " " + list.size());
                    // Entries are cached whatever the response code; only the details actually
                    // returned are stored.
                    synchronized (mDetails) {
                        for (ProductDetails pd : list) {
                            mDetails.put(pd.getProductId(), pd);
                        }
                    }
                    callback.onResult(list);
                });
    }

    public ProductDetails getSkuDetail(String productId) {
        synchronized (mDetails) {
            return mDetails.get(productId);
        }
    }

    public void queryPurchases(String productType, final Action<List<Purchase>> callback) {
        mClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                (result, list) -> callback.onResult(
                        result.getResponseCode() == BillingClient.BillingResponseCode.OK ? list : null));
    }

    /** Whether signature is the licence key's RSA (SHA1) signature of signedData. */
    public boolean verifyValidSignature(String signedData, String signature) {
        if (TextUtils.isEmpty(mBase64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Logger.e("verifyValidSignature: no key or no signed data");
            return false;
        }
        try {
            // The key is decoded from Base64 into an X.509 spec and checked against the UTF-8
            // bytes of signedData; any decode or crypto exception yields false.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mBase64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return false;
        }
    }

    public void acknowledgePurchase(Purchase purchase, final Action<Boolean> callback) {
        // The callback gets true only on an OK response.
        mClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                result -> callback.onResult(result.getResponseCode() == BillingClient.BillingResponseCode.OK));
    }

    public void initiatePurchaseFlow(boolean isSub, String productId, OrderSessionInfo session,
                                     final Action2<Purchase, String> callback) {
        querySkuDetailsAsync(productId, isSub, pd -> {
            if (pd == null) {
                callback.onResult(null, "product not found: " + productId);
                return;
            }
            launch(pd, session.join(), null, callback);
        });
    }

    /** Replaces the owned subscription oldProductId by newProductId. */
    public void initiateMonthPurchaseFlow(String newProductId, String oldProductId, final Action2<Purchase, String> callback) {
        queryPurchases(BillingClient.ProductType.SUBS, list -> {
            String oldToken = null;
            // If several owned subscriptions contain oldProductId, the last one's token wins. A
            // null list from a failed query leaves oldToken null.
            for (int i = 0; list != null && i < list.size(); i++) {
                if (list.get(i).getProducts().contains(oldProductId)) {
                    oldToken = list.get(i).getPurchaseToken();
                }
            }
            // Without an owned token there is nothing to replace, so no flow is started.
            if (oldToken == null) {
                callback.onResult(null, "subscription not owned: " + oldProductId);
                return;
            }
            final String token = oldToken;
            querySkuDetailsAsync(newProductId, true, pd -> {
                if (pd == null) {
                    callback.onResult(null, "product not found: " + newProductId);
                    return;
                }
                // A replacement sets no account id, and the old token goes into the subscription
                // update params.
                launch(pd, null, token, callback);
            });
        });
    }

    private void launch(ProductDetails pd, String accountId, String oldToken, Action2<Purchase, String> callback) {
        BillingFlowParams.ProductDetailsParams.Builder p = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(pd);
        List<ProductDetails.SubscriptionOfferDetails> offers = pd.getSubscriptionOfferDetails();
        // Only the first offer's token is used; a product with no offers gets no offer token.
        if (offers != null && !offers.isEmpty()) {
            p.setOfferToken(offers.get(0).getOfferToken());
        }
        BillingFlowParams.Builder flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(p.build()));
        if (accountId != null) {
            flow.setObfuscatedAccountId(accountId);
        }
        if (oldToken != null) {
            flow.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldToken).build());
        }
        // The callback and the sub flag are stored before launching, because the result arrives
        // later in onPurchasesUpdated.
        mFlowCallback = callback;
        mFlowIsSub = BillingClient.ProductType.SUBS.equals(pd.getProductType());
        BillingResult result = mClient.launchBillingFlow(mActivity, flow.build());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // A non-OK launch clears the stored callback so that no later update reaches it, and
            // reports the code and debug message at once.
            mFlowCallback = null;
            callback.onResult(null, "billing error " + result.getResponseCode() + ": " + result.getDebugMessage());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // The callback is taken and cleared first, so each launched flow is answered once and
        // updates with no flow pending are dropped.
        Action2<Purchase, String> callback = mFlowCallback;
        mFlowCallback = null;
        if (callback == null) {
            return;
        }
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            // USER_CANCELED is reported as "user canceled"; any other non-OK code, or an OK with
            // no purchases, is reported with its code and debug message.
            callback.onResult(null, result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED
                    ? "user canceled" : "billing error " + result.getResponseCode() + ": " + result.getDebugMessage());
            return;
        }
        // Only the first purchase of the update is examined.
        Purchase purchase = purchases.get(0);
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            // A purchase that is not yet PURCHASED is reported as a failure, not as a success.
            callback.onResult(null, "purchase pending");
            return;
        }
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            callback.onResult(null, "signature verify fail");
            return;
        }
        if (mFlowIsSub) {
            // Recording the token here lets consumeAsync later acknowledge it instead of consuming
            // it.
            mSubTokens.add(purchase.getPurchaseToken());
        }
        // Success is signalled by a non-null purchase and an empty reason string.
        callback.onResult(purchase, "");
    }

    /** Consumes a one-time product; a subscription bought here is acknowledged instead. */
    public void consumeAsync(String purchaseToken, final ConsumeResponseListener listener) {
        // Only tokens recorded by this instance's purchase flows are treated as subscriptions; any
        // other token goes to consumeAsync.
        if (mSubTokens.contains(purchaseToken)) {
            // The listener gets the acknowledge result and the token, in the same form as a
            // consume answer.
            mClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                    result -> listener.onConsumeResponse(result, purchaseToken));
            return;
        }
        mClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), listener);
    }
}
