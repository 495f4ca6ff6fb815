/*
 * Parses JSON product descriptions from the game and routes each request to the payment
 * implementation registered for the product's type. Outcomes go back to the game through
 * UnityHelper messages sent to a caller-named object as OnSuccess or OnFail. InitPay fills the
 * shared static payLogics map, so every other call fails or returns empty until it has run. A
 * purchase is a fixed chain: optional server order creation, platform purchase, a server-side
 * check on a thread-pool thread, consume, then reporting plus analytics and PayLogManager session
 * logging. Subscription checks and price queries follow shorter lookup-then-delegate paths.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PaymentAPI {

    /**
     * The single platform implementation, also asked for the platform name when orders are
     * requested and receipts are checked.
     */
    private final static PayPlatImpl mImpl = new PayPlatImpl();
    /**
     * Keyed by the "type" field of parsed product JSON; it stays empty until InitPay succeeds, so
     * lookups return null before then.
     */
    private final static HashMap<String, PayBase<Object>> payLogics = new HashMap<>();

    /**
     * Always uses the "gp" entry with index -1, and returns an empty string when no implementation
     * is registered or it has no detail for cId.
     */
    public static String getChargeDetailImmediate(String cId) {
        PayBase<Object> pay = getPayLogic("gp");
        if (pay == null) {
            return "";
        }
        JSONObject json = pay.getChargeDetailImmediate(-1, cId);
        if (json == null) {
            return "";
        }
        return json.toString();
    }

    /**
     * Returns null for any type InitPay did not register, which callers turn into OnFail, "not
     * impl" or empty results.
     */
    private static PayBase<Object> getPayLogic(String type) {
        if (payLogics.containsKey(type)) {
            return payLogics.get(type);
        }
        return null;
    }

    public static void InitPay(Activity activity) {
        try {
            // A null implementation leaves the map empty, so every later request behaves as
            // uninitialised.
            PayBase gpPay = mImpl.getImpl();
            if (gpPay == null) {
                return;
            }
            gpPay.InitPay(activity);
            // The three keys share one instance, so products typed gp, samsung or rustore all
            // reach the same implementation.
            payLogics.put("gp", gpPay);
            payLogics.put("samsung", gpPay);
            payLogics.put("rustore", gpPay);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Only logs an error when the googlePayId config value is missing; initialisation is not
        // aborted.
        String base64EncodedPublicKey = DataCenter.GetStringFromConfig("googlePayId", "");
        if (TextUtils.isEmpty(base64EncodedPublicKey)) {
            Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
        }
    }

    /**
     * An unparsable goodsInfo yields an empty list, which CheckMonthsValidate reports as OnFail.
     */
    public static void CheckMonthValidate(String goodsInfo, String callbackName) {
        ArrayList<BuyInfo> infos = new ArrayList<>();
        BuyInfo b = parse(goodsInfo);
        if (b != null) {
            b.isMonth = true;
            infos.add(b);
        }
        CheckMonthsValidate(infos, callbackName);
    }

    public static void CheckMulMonthValidate(String goodsInfos, String callbackName) {
        ArrayList<BuyInfo> infos = new ArrayList<>();
        try {
            // A malformed array parses nothing, and a malformed element ends the loop there;
            // entries already parsed are still checked.
            JSONArray array = new JSONArray(goodsInfos);
            for (int i = 0; i < array.length(); i++) {
                BuyInfo b = parse(array.getJSONObject(i).toString());
                if (b != null) {
                    b.isMonth = true;
                    infos.add(b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CheckMonthsValidate(infos, callbackName);
    }


    /**
     * Missing fields fall back to defaults, so {"code":"gem_100","price":"0.99","cId":3} gives
     * payType "gp", chargeIndex 3 and isMonth false. ext must hold JSON text whose payload member
     * becomes p.ext; an unparsable ext leaves p.ext unset. Returns null only when info itself is
     * not a JSON object, because p is assigned after that parse.
     */
    private static BuyInfo parse(String info) {
        BuyInfo p = null;
        try {
            JSONObject json = new JSONObject(info);
            p = new BuyInfo();
            p.payType = json.optString("type", "gp");
            p.chargeId = json.optString("code", "");
            p.chargeName = json.optString("name", "");
            p.chargePrice = json.optString("price", "0");
            p.chargeIndex = json.optInt("cId", -1);
            p.isMonth = json.optInt("month", 0) == 1;
            String ext = json.optString("ext", "");
            if (TextUtils.isEmpty(ext)) {
                return p;
            }
            try {
                p.ext = new JSONObject(ext).optString("payload", "");
            } catch (Exception ignored) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    private static void CheckMonthsValidate(List<BuyInfo> goodsInfo, String callbackName) {
        Logger.e("CheckMonthValidate");
        // An empty value is sent as OnFail and anything else as OnSuccess, so the empty-list and
        // missing-implementation paths below both report failure.
        Action<String> callback = value -> {
            Logger.d("CheckMonthValidate onResult " + value);
            if (TextUtils.isEmpty(value)) {
                UnityHelper.UnitySendMessage(callbackName, "OnFail", "");
            } else {
                UnityHelper.UnitySendMessage(callbackName, "OnSuccess", value);
            }
        };
        if (goodsInfo == null || goodsInfo.size() == 0) {
            callback.onResult("");
            return;
        }
        // The first entry's type picks the implementation for the whole list.
        PayBase<Object> pay = getPayLogic(goodsInfo.get(0).payType);
        if (pay == null) {
            callback.onResult("");
            return;
        }
        // With forced orders the server check replaces the implementation's check: only the first
        // product's id is sent, and success reports that product's chargeIndex, so cId 3 sends "3"
        // to OnSuccess.
        if (DataCenter.forceOrder()) {
            try {
                JSONObject json = new JSONObject();
                Logger.d("product_id" + goodsInfo.get(0).chargeId);
                json.put("product_id", goodsInfo.get(0).chargeId);
                ThreadPool.getThreadPool().execute(() -> {
                    try {
                        PayChecker.doCheckMonthStats(json, (value, value2) -> {
                            if (value) {
                                callback.onResult("" + goodsInfo.get(0).chargeIndex);
                            } else {
                                // Server failure goes straight to OnFail with the server message,
                                // bypassing callback, which would have sent an empty string.
                                UnityHelper.UnitySendMessage(callbackName, "OnFail", value2);
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Only JSON-building failures land here; exceptions inside the background task are
                // printed and send nothing to the game.
                callback.onResult("");
            }
            return;
        }
        pay.CheckMulMonthValidate(goodsInfo, callback);
    }


    public static void GetChargesDetail(String goodsInfos, String callbackName) {
        ArrayList<BuyInfo> infos = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(goodsInfos);
            for (int i = 0; i < array.length(); i++) {
                BuyInfo b = parse(array.getJSONObject(i).toString());
                if (b != null) {
                    infos.add(b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always answers OnSuccess, with an empty string when there is no data, so an empty
        // payload is the only failure signal.
        Action<String> callback = value -> {
            String s = value == null ? "" : value;
            Logger.d("GetChargesDetail onresult " + s);
            UnityHelper.UnitySendMessage(callbackName, "OnSuccess", s);
        };
        if (infos.size() == 0) {
            callback.onResult(null);
            return;
        }
        PayBase<Object> pay = getPayLogic(infos.get(0).payType);
        if (pay == null) {
            callback.onResult("");
        } else {
            pay.doGetChargesDetail(infos, callback);
        }
    }

    public static void Buy(String goodInfo, String callbackName) {
        Buy(goodInfo, false, callbackName);
    }

    public static void Buy(final String productInfo, boolean isMonth, final String callbackName) {
        final BuyInfo data = parse(productInfo);
        data.isMonth = isMonth;
        // The session carries the game's payload, the user id and, with forced orders, the server
        // order id into the platform purchase and the later check.
        final OrderSessionInfo session = new OrderSessionInfo();
        session.developerPayload = data.ext;
        session.uid = GlobalHelper.getGameUser().getUserId();
        PayBase<Object> pay = getPayLogic(data.payType);
        if (pay == null) {
            UnityHelper.UnitySendMessage(callbackName, "OnFail", "not impl");
            return;
        }
        // Single exit for every purchase outcome: a non-empty orderId reports the chargeId as
        // success, an empty one reports JSON with goodsId and msg as failure. The failure branch
        // also ends the PayLogManager session, so a platform failure before any check still closes
        // it.
        Action2<String, String> wrapper = (orderId, message) -> {
            if (!TextUtils.isEmpty(orderId)) {
                Logger.d("Buy OnSuccess productId=[" + data.chargeId + "], orderId=[" + orderId + "]");
                PayLogManager.addRetStatus(PayLogManager.PayResultCode.SUCCESS, orderId);
                FirebaseEventsHelper.SendEvent("Payment", "sucess");
                UnityHelper.UnitySendMessage(callbackName, "OnSuccess", data.chargeId);
                AppLog.reportSDKEvents("_paySuccess", data.chargeId);
            } else {
                Logger.d("Buy OnFail " + data.chargeId + "__" + message);
                JSONObject json = new JSONObject();
                try {
                    json.put("goodsId", data.chargeId);
                    json.put("msg", message);
                } catch (Exception ignored) {

                }
                PayLogManager.addRetStatus(PayLogManager.PayResultCode.OTHERS, message);
                PayLogManager.addError(message);
                PayLogManager.endSession();
                FirebaseEventsHelper.SendEvent("Payment", "fail");
                UnityHelper.UnitySendMessage(callbackName, "OnFail", json.toString());
                AppLog.reportSDKEvents("_payFail", data.chargeId);
            }
        };
        PayCallback<Object> callback = new PayCallback<Object>() {
            @Override
            public void OnSuccess(String orderId, Object purseObj) {
                final boolean forcePayCheck = DataCenter.forcePayCheck();
                // Order id "1" on channel 9999999 succeeds without server verification
                if ("1".equals(orderId) && "9999999".equals(Utils.getChannelId(GlobalHelper.getmCurrentActivity()))) {
                    wrapper.onResult(orderId, "");
                    return;
                }
                // The rest of the check runs on the thread pool rather than on the thread that
                // delivered the purchase result.
                PayLogManager.startCheck();
                FirebaseEventsHelper.SendEvent("Payment", "check");
                ThreadPool.getThreadPool().execute(() -> {
                    JSONObject _ext = pay.getPayCheckDatas(data.chargeId, purseObj);
                    // A null from the implementation becomes an empty object so the order and
                    // product fields can still be added.
                    final JSONObject extParam = _ext == null ? new JSONObject() : _ext;
                    try {
                        extParam.put("lt_order_id", session.orderId);
                        extParam.put("product_id", data.chargeId);
                        if (!TextUtils.isEmpty(session.developerPayload)) {
                            extParam.put("lt_developerPayload", session.developerPayload);
                        }
                        // Both month keys carry the same flag, "1" for subscriptions and "0"
                        // otherwise.
                        extParam.put("month_status", data.isMonth ? "1" : "0");
                        extParam.put("is_monthly", data.isMonth ? "1" : "0");
                        Logger.i("ext == " + extParam);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PayChecker.doCheck(extParam, mImpl.getImpl().getPlatForm(), (value, value2) -> {
                        PayLogManager.endCheck(value, value2);
                        // When forcePayCheck is off, a failed server check still leads to consume
                        // and success; only a failed consume then fails the purchase.
                        boolean isPaySuccess = forcePayCheck ? value : true;
                        if (isPaySuccess) {
                            // A failed consume reports failure with the server message value2.
                            pay.Consume(purseObj, consumeResult -> {
                                if (consumeResult) {
                                    wrapper.onResult(orderId, "");
                                } else {
                                    wrapper.onResult("", value2);
                                }
                            });
                        } else {
                            wrapper.onResult("", value2);
                        }

                        if (value) {
                            FirebaseEventsHelper.SendEvent("Payment", "check_success");
                            // Analytics prefer the server's platOid, currency_symbol and
                            // currency_amount; if the symbol is empty or the amount is 0 they use
                            // USD and the parsed price, so price "0.99" logs 0.99 USD.
                            String uploadOID = extParam.optString("platOid", orderId);
                            String symbol = extParam.optString("currency_symbol", "");
                            double amount = extParam.optDouble("currency_amount", 0);
                            if (TextUtils.isEmpty(symbol) || amount == 0) {
                                symbol = "USD";
                                amount = Float.parseFloat(data.chargePrice);
                            }
                            if (data.isMonth) {
                                FacebookHelper.logSubscribeEvent(uploadOID, symbol, amount);
                            } else {
                                FacebookHelper.logPurchaseEvent(symbol, (float) amount);
                            }
                        } else {
                            FirebaseEventsHelper.SendEvent("Payment", "check_fail");
                        }

                        JSONObject actionJson = null;
                        try {
                            // Copies extParam through its text form so adding result and
                            // server_msg leaves extParam unchanged; if the copy fails, "-" is
                            // reported instead.
                            actionJson = new JSONObject(extParam.toString());
                            actionJson.put("result", value);
                            if (!TextUtils.isEmpty(value2)) {
                                actionJson.put("server_msg", value2);
                            }
                        } catch (Exception ignored) {

                        }
                        AppLog.reportSDKEvents("_PayCheck", actionJson == null ? "-" : actionJson.toString());
                        PayLogManager.endSession();
                    });
                });
            }

            @Override
            public void OnFail(String productId, String failMessage) {
                wrapper.onResult("", failMessage);
            }
        };

        // The log session starts before any order or platform call, so every later PayLogManager
        // call for this purchase falls inside it.
        PayLogManager.startSession(GlobalHelper.getmCurrentActivity(), data.chargeIndex, data.chargeId, data.chargePrice, data.payType);
        FirebaseEventsHelper.SendEvent("Payment", "start");

        boolean forceOrder = DataCenter.forceOrder();
        Logger.i("forceOrder == " + forceOrder);
        // Forced orders first request a server order id on a background thread and start the
        // platform purchase only after storing it in session.orderId, which later fills
        // lt_order_id; a refused order fails through callback with "order fail".
        if (forceOrder) {
            ThreadPool.getThreadPool().execute(() -> {
                OrderUtils.requestOrder(data, mImpl.getImpl().getPlatForm(), (orderOk, orderId) -> {
                    if (orderOk) {
                        session.orderId = orderId;
                        pay.Buy(isMonth, data, session, callback);
                    } else {
                        callback.OnFail("", "order fail");
                    }
                });
            });
        } else {
            pay.Buy(isMonth, data, session, callback);
        }
    }

    /**
     * Both products are marked as subscriptions regardless of their month field, and the new
     * product's type selects the implementation.
     */
    public static void upgradeMonthCharge(String oldGoodsInfo, String newGoodsInfo, String callbackName) {
        final BuyInfo oldInfo = parse(oldGoodsInfo);
        oldInfo.isMonth = true;
        final BuyInfo newInfo = parse(newGoodsInfo);
        newInfo.isMonth = true;
        PayCallback<Object> callback = new PayCallback<Object>() {
            @Override
            public void OnSuccess(String goodsId, Object purseObj) {
                Logger.d("UpGrade OnSuccess " + newInfo.chargeId);
                // Success reports the new product's chargeId, not the goodsId passed in.
                UnityHelper.UnitySendMessage(callbackName, "OnSuccess", newInfo.chargeId);
            }

            @Override
            public void OnFail(String goodsId, String failMessage) {
                Logger.d("UpGrade OnFail " + goodsId + "__" + failMessage);
                JSONObject json = new JSONObject();
                try {
                    json.put("goodsId", goodsId);
                    json.put("msg", failMessage);
                } catch (Exception ignored) {

                }
                UnityHelper.UnitySendMessage(callbackName, "OnFail", json.toString());
            }
        };
        PayBase<Object> pay = getPayLogic(newInfo.payType);
        if (pay == null) {
            callback.OnFail("", "not impl");
        } else {
            pay.upgradeMonthCharge(oldInfo, newInfo, callback);
        }
    }

    /**
     * Overwrites the shared PaymentConfig product lists; null is accepted and only logged.
     */
    public static void setProducts(String[] normalProducts, String[] monthProducts) {
        PaymentConfig.mAllNormalProducts = normalProducts;
        PaymentConfig.mAllMonthProducts = monthProducts;
        // These log "true" when the corresponding list is null.
        Logger.i("mAllNormalProducts setProducts " + (PaymentConfig.mAllNormalProducts == null));
        Logger.i("mAllMonthProducts setProducts " + (PaymentConfig.mAllMonthProducts == null));
        if (PaymentConfig.mAllNormalProducts != null) {
            Logger.i(Arrays.deepToString(PaymentConfig.mAllNormalProducts));
        }
        if (PaymentConfig.mAllMonthProducts != null) {
            Logger.i(Arrays.deepToString(PaymentConfig.mAllMonthProducts));
        }
    }

}
