/*
 * Connects the shared payment base class to Google Play Billing through a helper object that
 * dealInit creates, restoring unfinished subscription and one-time purchases once billing setup
 * succeeds. Buying, upgrading, consuming and product-detail lookups all go through that helper, so
 * dealInit must run before them. The static purchaseMap, keyed by product id, collects purchased
 * records from restore queries, buys and upgrades, and doCheckMulMonthValidate reads it to report
 * which subscriptions are active. getPayCheckDatas and getChargeDetailImmediate depend on product
 * details the helper has already cached, and each falls back to placeholder values or null when
 * they are missing.
 */
package com.games.gp.sdks.pay.google;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.pay.BuyInfo;
import com.games.gp.sdks.pay.OrderSessionInfo;
import com.games.gp.sdks.pay.PayBase;
import com.games.gp.sdks.pay.PayCallback;
import com.games.gp.sdks.pay.PayChecker;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class GooglePay extends PayBase<Purchase> {
    /**
     * Shared by every instance and never cleared here; a later purchase for the same product id
     * replaces the earlier one, so only the most recent record per product is kept.
     */
    private static final HashMap<String, Purchase> purchaseMap = new HashMap<>();

    /**
     * Stays null until dealInit runs; dealBuy, doUpgradeMonthCharge and doCheckMulMonthValidate
     * check for that, but dealConsume, getPayCheckDatas and getChargeDetailImmediate use it
     * directly.
     */
    private BillingClientHelp mHelp = null;

    @Override
    protected void dealInit(Activity activity, Action<Map<String, Purchase>> missionOrdersCallback) {
        // The config value defaults to an empty string and is handed to the helper, which later
        // uses it in verifyValidSignature.
        String base64EncodedPublicKey = DataCenter.GetStringFromConfig("googlePayId", "");
        Logger.i("GooglePay doInit");
        mHelp = new BillingClientHelp(activity, base64EncodedPublicKey);
        try {
            // The steps are nested callbacks, so both purchase queries start only after setup
            // reports success and the product-detail query has answered; if setup fails, nothing
            // is restored and missionOrdersCallback is never called.
            mHelp.dealInit(result -> {
                if (!result) {
                    Logger.i("dealInit >> 计费初始化失败");
                    return;
                }
                Logger.i("dealInit >> 计费初始化成功");

                //漏单查询
                mHelp.querySkuDetails(skus -> {
                    Logger.i("dealInit >> 漏单查询");
                    // Each purchased subscription goes into purchaseMap before its signature is
                    // checked, so doCheckMulMonthValidate counts it even when verification fails.
                    // Only records that pass verification go on to the server report and
                    // acknowledgement.
                    mHelp.queryPurchases("subs", list -> {
                        Logger.i("dealInit >> 订阅漏单查询 >>> OnResult >>");
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        for(int i = 0; i < list.size(); i++) {
                            Purchase purchase = list.get(i);
                            if (purchase == null) {
                                continue;
                            }

                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // Only the first product id is used, so a purchase covering
                                // several products is stored under its first one.
                                String productId = purchase.getProducts().get(0);
                                Logger.i("订阅已购买:" + productId + ", "
                                        + purchase.getProducts().size());
                                purchaseMap.put(productId, purchase);
                                Logger.i("订阅已购买:" + purchase);

                                if (!mHelp.verifyValidSignature(purchase.getOriginalJson(),
                                        purchase.getSignature())) {
                                    Logger.i("verifyValidSignature Fail");
                                    continue;
                                }

                                // 补单逻辑
                                try {
                                    // The report is limited to this one app id. It is sent only
                                    // when the parsed session has an empty uid and the order id
                                    // has not yet been flagged in preferences. Once the server
                                    // confirms, the flag is set to 1, so each order is reported
                                    // successfully at most once, and a failed report is retried on
                                    // the next init. The expiry_time field carries the purchase
                                    // time.
                                    if (Utils.getAppId(GlobalHelper.getmCurrentActivity()) == 100100) {
                                        OrderSessionInfo session = getSessionFromPurchase(purchase);
                                        boolean isupdate = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), purchase.getOrderId(), 0) == 1;
                                        if (session != null && (TextUtils.isEmpty(session.uid)) && !isupdate) {
                                            JSONObject json = new JSONObject();
                                            json.put("product_id", productId);
                                            json.put("package_name", purchase.getPackageName());
                                            json.put("purchase_token", purchase.getPurchaseToken());
                                            json.put("subscribe_state", purchase.getPurchaseState());
                                            json.put("expiry_time", purchase.getPurchaseTime());
                                            PayChecker.updateMonthStats(json, new Action2<Boolean, String>() {
                                                @Override
                                                public void onResult(Boolean value, String value2) {
                                                    if (value) {
                                                        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), purchase.getOrderId(), 1);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception ignore) {
                                }

                                // Every verified subscription is acknowledged, whether or not the
                                // server report ran or succeeded, and the acknowledgement result
                                // is ignored.
                                mHelp.acknowledgePurchase(purchase, value -> {
                                });
                            }
                        }
                    });

                    // One-time purchases that are purchased and verified are gathered into
                    // missOrders by product id. When the query returns null or an empty list, the
                    // method returns early and missionOrdersCallback is not called.
                    mHelp.queryPurchases("inapp", list ->{
                        Logger.i("dealInit >> 普通计费点漏单查询 >>> OnResult >>");
                        if (list == null || list.size() == 0) {
                            return;
                        }

                        HashMap<String,Purchase> missOrders = new HashMap<>();

                        for(int i = 0; i < list.size(); i++) {
                            Purchase purchase = list.get(i);
                            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                String productId = purchase.getProducts().get(0);
                                purchaseMap.put(productId, purchase);
                                Logger.i("普通已购买:" + purchase);

                                if (!mHelp.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                    Logger.i("verifyValidSignature Fail");
                                    continue;
                                }

                                // Two purchases of the same product keep only the later one in the
                                // list order.
                                missOrders.put(productId, purchase);
                            }

                        }
                        // Runs once per non-empty query result and can pass an empty map when no
                        // entry passed verification.
                        missionOrdersCallback.onResult(missOrders);
                    });
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getPlatForm() {
        return "gp";
    }

    @Override
    protected void dealBuy(boolean isSubProduct, BuyInfo data, OrderSessionInfo session, PayCallback<Purchase> callback) {
        // Without a helper the buy fails at once with the initialization-failure message and the
        // billing flow is never started.
        if (mHelp == null) {
            if (callback != null) {
                callback.OnFail(data.chargeId, "初始化失败");
            }
            return;
        }
        Logger.i(data.chargeId);

        mHelp.initiatePurchaseFlow(isSubProduct, data.chargeId, session, (purchase, errMsg) -> {
            if (callback == null) {
                return;
            }

            if (purchase == null) {
                callback.OnFail(data.chargeId, errMsg);
            } else {
                // The record is stored under the requested chargeId, not under the product ids
                // inside the purchase, so doCheckMulMonthValidate can find it by the same id.
                purchaseMap.put(data.chargeId, purchase);
                callback.OnSuccess(purchase.getOrderId(), purchase);
            }
        });
    }

    @Override
    protected void dealConsume(Purchase purchaseObj, Action<Boolean> callback) {
        // Only a response code of OK counts as consumed; every other code reports false.
        mHelp.consumeAsync(purchaseObj.getPurchaseToken(), (billingResult, s) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                callback.onResult(true);
            }else{
                callback.onResult(false);
            }
        });
    }

    @Override
    protected OrderSessionInfo getSessionFromPurchase(Purchase purchaseObj) {
        // Never returns null: without account identifiers the caller gets a freshly constructed,
        // unpopulated OrderSessionInfo.
        OrderSessionInfo info = new OrderSessionInfo();
        if (purchaseObj.getAccountIdentifiers() != null) {
            info.parseFromString(purchaseObj.getAccountIdentifiers().getObfuscatedAccountId());
        }

        return info;
    }

    @Override
    protected JSONObject getPayCheckDatas(String skuId, Purchase purchase) {
        // Builds the server verification payload from the raw purchase JSON, its signature, the
        // Play price and the locally cached price for skuId.
        HashMap<String, String> chargeCache = DataCenter.getChargeCache(GlobalHelper.getmCurrentActivity());
        JSONObject params = new JSONObject();
        try {
            params.put("app_id", Utils.getAppId(GlobalHelper.getmCurrentActivity()));
            params.put("RESPONSE_CODE", purchase.getPurchaseState());
            params.put("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
            params.put("INAPP_DATA_SIGNATURE", purchase.getSignature());
            params.put("platOid", purchase.getOrderId());

            // These defaults are kept when no cached product detail exists for skuId, giving
            // currency "-" and amount "0.00".
            String priceCurrencyCode = "-";
            long priceAmountMicros = 0;

            com.android.billingclient.api.ProductDetails pd = mHelp.getSkuDetail(skuId);
            if (pd != null && pd.getProductType().equalsIgnoreCase("subs")) {
                List<com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = pd.getSubscriptionOfferDetails();
                if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                    // For subscriptions the price comes from the first pricing phase of the first
                    // offer.
                    com.android.billingclient.api.ProductDetails.PricingPhase sd = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList().get(0);
                    priceCurrencyCode = sd.getPriceCurrencyCode();
                    priceAmountMicros = sd.getPriceAmountMicros();
                }else {
                    priceCurrencyCode = "-";
                }
            }else if (pd != null){
                com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails sd = pd.getOneTimePurchaseOfferDetails();
                if (sd != null) {
                    priceCurrencyCode = sd.getPriceCurrencyCode();
                    priceAmountMicros = sd.getPriceAmountMicros();
                }else{
                    priceCurrencyCode = "-";
                }
            }

            params.put("currency_symbol", priceCurrencyCode);
            // Converts micros to a two-decimal string, for example 4990000 micros gives 4.99 and
            // becomes "4.99". Locale.US keeps the decimal point as a dot on devices set to other
            // locales.
            String platPrice = String.format(Locale.US, "%.2f", priceAmountMicros * 1.0f / 1000000f);
            params.put("currency_amount", platPrice);

            String ltPrice;
            // The local price comes from the charge cache for this sku and falls back to "0" when
            // it is absent.
            if (chargeCache.containsKey(skuId)) {
                ltPrice = chargeCache.get(skuId);
            } else {
                ltPrice = "0";
            }
            params.put("price", ltPrice);
        } catch (Exception e) {
            // If any put fails, the fields filled so far are still returned.
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected void doUpgradeMonthCharge(BuyInfo oldData, BuyInfo newData, PayCallback<Purchase> callback) {
        if (mHelp == null) {
            if (callback != null) {
                callback.OnFail(newData.chargeId, "初始化失败");
            }
            return;
        }
        // The upgrade passes both the new and the old charge ids, and on success the record is
        // stored under the new id.
        mHelp.initiateMonthPurchaseFlow(newData.chargeId, oldData.chargeId, (purchase, errMsg) -> {
            if (callback == null) {
                return;
            }

            if (purchase == null) {
                callback.OnFail(newData.chargeId, errMsg);
            } else {
                purchaseMap.put(newData.chargeId, purchase);
                callback.OnSuccess(purchase.getOrderId(), purchase);
            }
        });
    }

    @Override
    protected void doCheckMulMonthValidate(List<BuyInfo> infos, Action<String> callback) {
        if (mHelp == null) {
            Logger.i("计费模块初始化失败");
            // When uninitialized, the callback gets an empty string, meaning no active
            // subscriptions.
            callback.onResult("");
            return;
        }
        List<Integer> resultsIds = new ArrayList<>();
        try {
            for (int i = 0; i < infos.size(); i++) {
                BuyInfo bi = infos.get(i);
                if (bi == null) {
                    continue;
                }

                Purchase s;
                // Only records that purchaseMap already holds from restore, buy or upgrade are
                // considered; nothing is queried here.
                if (purchaseMap.containsKey(bi.chargeId)) {
                    s = purchaseMap.get(bi.chargeId);
                } else {
                    s = null;
                }

                if (s != null && s.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Logger.i(s.toString());
                    resultsIds.add(bi.chargeIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Joining happens in finally, so the ids collected before any exception are still
            // delivered. For example, chargeIndex values 3 and 7 give "3|7", and an empty list
            // gives "".
            StringBuilder idsStr = new StringBuilder();
            for (int i = 0; i < resultsIds.size(); i++) {
                if (i == resultsIds.size() - 1) {
                    idsStr.append(resultsIds.get(i));
                }else {
                    idsStr.append(resultsIds.get(i)).append("|");
                }
            }

            callback.onResult(idsStr.toString());
        }
    }

    @Override
    public JSONObject getChargeDetailImmediate(int chargeIndex, String cId) {
        Logger.i("getChargeDetailImmediate: " + cId);
        // Reads only details already cached by the helper; on a miss it starts an async fetch and
        // returns null, so a later call for the same id can succeed.
        ProductDetails pd = mHelp.getSkuDetail(cId);
        if (pd == null) {
            mHelp.querySkuDetailsAsync(cId, false, value -> {
            });
            return null;
        }

        return convertProductDetailToJson(chargeIndex, pd);
    }


    /**
     * Picks the subscription or one-time price in the same way as getPayCheckDatas, but also keeps
     * the store's formatted price and uses an empty price with 0 micros when no offer exists.
     */
    private JSONObject convertProductDetailToJson(int chargeIndex, ProductDetails pd ) {
        String priceCurrencyCode;
        long priceAmountMicros;
        String price;
        if (pd.getProductType().equalsIgnoreCase("subs")) {
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = pd.getSubscriptionOfferDetails();
            if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                ProductDetails.PricingPhase sd = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList().get(0);
                priceCurrencyCode = sd.getPriceCurrencyCode();
                priceAmountMicros = sd.getPriceAmountMicros();
                price = sd.getFormattedPrice();
            } else {
                priceCurrencyCode = "-";
                priceAmountMicros = 0;
                price = "";
            }
        } else {
            ProductDetails.OneTimePurchaseOfferDetails sd = pd.getOneTimePurchaseOfferDetails();
            if (sd != null) {
                priceCurrencyCode = sd.getPriceCurrencyCode();
                priceAmountMicros = sd.getPriceAmountMicros();
                price = sd.getFormattedPrice();
            } else {
                priceCurrencyCode = "-";
                priceAmountMicros = 0;
                price = "";
            }
        }
        JSONObject itemJson = new JSONObject();
        try {
            itemJson.put("cIndex", chargeIndex);
            itemJson.put("productId", pd.getProductId());
            itemJson.put("price_amount_micros", priceAmountMicros);
            itemJson.put("price_currency_code", priceCurrencyCode);
            itemJson.put("price", price);
            itemJson.put("is_sub", "subs".equals(pd.getProductType()) ? 1 : 0);
            itemJson.put("title", pd.getTitle());
            itemJson.put("description", pd.getDescription());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemJson;
    }

    @Override
    public void doGetChargesDetailLogic(List<BuyInfo> infos, Action<String> callback) {
        // Results are keyed by chargeId, so a duplicate id keeps its last entry. Passing null to
        // org.json put removes the key, so products without cached details are left out of the
        // result.
        JSONObject json = new JSONObject();
        for (int i = 0; i < infos.size(); i++) {
            BuyInfo bi = infos.get(i);

            JSONObject itemJson = getChargeDetailImmediate(bi.chargeIndex, bi.chargeId);
            try {
                json.put(bi.chargeId,itemJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Called synchronously with the details cached at that moment; the async fetches started
        // for missing products do not update this result.
        callback.onResult(json.toString());
    }
}
