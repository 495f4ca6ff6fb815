/*
 * Drives payment through a test BillingClient the way the game does. init loads store details and
 * recovers owned purchases, and Buy runs an order, a purchase and a server check. Subscriptions
 * are validated and upgraded. Purchases are signed with one shared RSA key pair, whose public key
 * a test can put into the packaged config as googlePayId. Flags such as forceOrder and
 * forcePayCheck are set per test in that config and reset after it. Results reach Unity as
 * OnSuccess or OnFail messages, and the server's recorded requests are inspected.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Payment as the game drives it: init and recovery, details, buy, subscriptions. */
public class PaymentTest extends SdkTestBase {
    private static final String COINS = "{\"code\":\"coins_1\",\"name\":\"Coins\",\"price\":\"0.99\",\"cId\":1}";
    /**
     * Generated once and shared by all tests, since creating a 2048-bit RSA key pair is slow.
     */
    private static KeyPair keys;
    private Activity activity;

    @Before
    public void start() throws Exception {
        if (keys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            keys = g.generateKeyPair();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        // The first array lists the one-time product, and the second lists the two subscriptions
        // used below.
        Payment.setProducts(new String[]{"coins_1"}, new String[]{"vip_month", "vip_plus"});
    }

    /** The packaged config is read again after each test. */
    @After
    public void restoreConfig() throws Exception {
        // Clearing mConfig makes DataCenter load the packaged config again, dropping values set
        // through config.
        configField().set(null, null);
    }

    private static Field configField() throws Exception {
        Field f = DataCenter.class.getDeclaredField("mConfig");
        f.setAccessible(true);
        return f;
    }

    /** Sets a value of the packaged config for this test. */
    private static void config(String key, String value) throws Exception {
        // Reading any key first loads mConfig, so the field is non-null before the value is
        // overwritten.
        DataCenter.GetStringFromConfig(key, "");
        ((Properties) configField().get(null)).setProperty(key, value);
    }

    /** Inits payment, with the test's own public key as googlePayId when withKey, and waits for the details. */
    private void init(boolean withKey) throws Exception {
        if (withKey) {
            // googlePayId holds the Base64 X.509 encoding of the public key that purchase
            // signatures are checked against.
            config("googlePayId", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        }
        Payment.InitPay(activity);
        // Details load asynchronously; non-empty immediate details for coins_1 show that init has
        // finished.
        assertTrue(waitFor(() -> !Payment.getChargeDetailImmediate("coins_1").isEmpty(), 5000));
    }

    /** A purchase made by the test, signed with its own key (over other text when badSignature). */
    static Purchase purchase(String product, String token, String accountId, boolean badSignature) throws Exception {
        // The orderId is GPA plus the token, which later tests use to find the server check by
        // platOid.
        JSONObject json = new JSONObject().put("orderId", "GPA." + token).put("packageName", "com.garvitec.tycoongames")
                .put("productId", product).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token);
        if (accountId != null) {
            json.put("obfuscatedAccountId", accountId);
        }
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        // A bad signature is made over the JSON plus a trailing space, so it no longer matches the
        // purchase's own JSON text.
        s.update((json + (badSignature ? " " : "")).getBytes(StandardCharsets.UTF_8));
        return new Purchase(json.toString(), Base64.getEncoder().encodeToString(s.sign()));
    }

    /**
     * Returns the first recorded request on that path whose parameter has that value, or null.
     */
    private static GameServer.Request request(String path, String field, String value) {
        for (GameServer.Request r : server.requests()) {
            if (r.path.endsWith(path) && value.equals(r.param(field))) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void initRecoversAMissedOrder() throws Exception {
        config("forceOrder", "true");
        config("forcePayCheck", "true");
        BuyInfo info = new BuyInfo();
        info.chargeId = "coins_m";
        String[] order = new String[1];
        // The order id asked for here starts the owned purchase's account id, as order|pl|u1. The
        // check that init sends for that missed purchase carries miss_order 1 and the same order
        // id.
        OrderUtils.requestOrder(info, "gp", (ok, id) -> order[0] = id);
        BillingClient.addOwnedPurchase("inapp", purchase("coins_m", "tok-miss", order[0] + "|pl|u1", false));
        init(true);
        assertNotNull(awaitUnity("SDKLinkUI GMGMissionOrders coins_m", 5000));
        GameServer.Request check = request("pay/notifyNew", "product_id", "coins_m");
        assertEquals("1", check.param("miss_order"));
        assertEquals(order[0], check.param("lt_order_id"));
    }

    @Test
    public void detailsAsyncAndImmediateCarryStorePrices() throws Exception {
        init(false);
        // Each cId comes back as cIndex. The subscription reports its price in micros (4990000 for
        // 4.99) and is_sub 1, while immediate details carry cIndex -1.
        Payment.GetChargesDetail("[{\"code\":\"coins_1\",\"cId\":3},{\"code\":\"vip_month\",\"cId\":7}]", "Shop");
        JSONObject all = new JSONObject(awaitUnity("Shop OnSuccess", 5000));
        assertEquals("$0.99", all.getJSONObject("coins_1").getString("price"));
        assertEquals(3, all.getJSONObject("coins_1").getInt("cIndex"));
        assertEquals(4990000, all.getJSONObject("vip_month").getLong("price_amount_micros"));
        assertEquals(1, all.getJSONObject("vip_month").getInt("is_sub"));
        JSONObject one = new JSONObject(Payment.getChargeDetailImmediate("coins_1"));
        assertEquals(-1, one.getInt("cIndex"));
        assertEquals("USD", one.getString("price_currency_code"));
        // a product the game did not set: not known at first, found once its query has answered
        assertEquals("", Payment.getChargeDetailImmediate("gems_x"));
        assertTrue(waitFor(() -> !Payment.getChargeDetailImmediate("gems_x").isEmpty(), 5000));
    }

    @Test
    public void buyFromARunEndsUnpaidAndIsLogged() throws Exception {
        init(true);
        // No next purchase is set, so the buy ends as user canceled, and the pay log records price
        // 0.99 and code 102.
        Payment.Buy(COINS.replace("coins_1", "coins_u"), false, "Shop");
        JSONObject fail = new JSONObject(awaitUnity("Shop OnFail", 5000));
        assertEquals("coins_u", fail.getString("goodsId"));
        assertEquals("user canceled", fail.getString("msg"));
        JSONObject log = PayLogTest.awaitPayLog("coins_u");
        assertEquals("0.99", log.getString("price"));
        assertEquals(102, log.getInt("code"));
    }

    @Test
    public void buyWithATestPurchaseIsCheckedAndConsumed() throws Exception {
        config("forceOrder", "true");
        config("forcePayCheck", "true");
        init(true);
        // The next purchase is the signed coins_1 one, so the buy succeeds with the product code.
        // The server check carries platform gp and an LT-prefixed order id.
        BillingClient.setNextPurchase(purchase("coins_1", "tok-paid", null, false));
        Payment.Buy(COINS, false, "Shop");
        assertEquals("coins_1", awaitUnity("Shop OnSuccess", 5000));
        GameServer.Request check = request("pay/notifyNew", "platOid", "GPA.tok-paid");
        assertEquals("gp", check.param("platform"));
        assertTrue(check.param("lt_order_id").startsWith("LT"));
    }

    @Test
    public void forcedOrderAndForcedPayCheckDecide() throws Exception {
        config("forceOrder", "true");
        config("forcePayCheck", "true");
        init(true);
        // An empty code gets no order, so the buy fails as order fail.
        Payment.Buy("{\"code\":\"\",\"cId\":1}", false, "Shop");
        assertEquals("order fail", new JSONObject(awaitUnity("Shop OnFail", 5000)).getString("msg"));
        // a purchase of another product than the order's: the server refuses it
        BillingClient.setNextPurchase(purchase("coins_2", "tok-m1", null, false));
        Payment.Buy(COINS, false, "Shop");
        assertEquals("product mismatch", new JSONObject(awaitUnity("Shop OnFail", 5000)).getString("msg"));
        // without the forced pay check the same refusal is consumed and reported paid
        config("forcePayCheck", "false");
        BillingClient.setNextPurchase(purchase("coins_2", "tok-m2", null, false));
        Payment.Buy(COINS, false, "Shop");
        assertEquals("coins_1", awaitUnity("Shop OnSuccess", 5000));
    }

    @Test
    public void purchaseSignatureIsCheckedWithTheConfiguredKey() throws Exception {
        // Without a configured key, a correctly signed purchase still fails verification. With the
        // key, one signed over other text fails too.
        init(false);
        BillingClient.setNextPurchase(purchase("coins_1", "tok-s1", null, false));
        Payment.Buy(COINS, false, "Shop");
        assertEquals("signature verify fail", new JSONObject(awaitUnity("Shop OnFail", 5000)).getString("msg"));
        init(true);
        BillingClient.setNextPurchase(purchase("coins_1", "tok-s2", null, true));
        Payment.Buy(COINS, false, "Shop");
        assertEquals("signature verify fail", new JSONObject(awaitUnity("Shop OnFail", 5000)).getString("msg"));
    }

    @Test
    public void ownedSubscriptionIsValidAndUpgrades() throws Exception {
        config("forceOrder", "false");
        BillingClient.addOwnedPurchase("subs", purchase("vip_month", "tok-sub", null, false));
        init(true);
        // Only the owned vip_month is valid, so its cId 7 is returned and vip_none is left out.
        Payment.CheckMulMonthValidate("[{\"code\":\"vip_month\",\"cId\":7},{\"code\":\"vip_none\",\"cId\":8}]", "Vip");
        assertEquals("7", awaitUnity("Vip OnSuccess", 5000));
        BillingClient.setNextPurchase(purchase("vip_plus", "tok-up", null, false));
        // Upgrading from vip_month to the next purchase, vip_plus, answers with the new code.
        Payment.upgradeMonthCharge("{\"code\":\"vip_month\",\"cId\":7}", "{\"code\":\"vip_plus\",\"cId\":9}", "Vip");
        assertEquals("vip_plus", awaitUnity("Vip OnSuccess", 5000));
    }

    @Test
    public void monthStatsReportGoesOverHttpsAndAlwaysAnswers() throws Exception {
        JSONObject sub = new JSONObject().put("product_id", "vip_month").put("purchase_token", "tok-ms");
        List<String> got = new CopyOnWriteArrayList<>();
        PayChecker.updateMonthStats(sub, (ok, msg) -> got.add(ok + msg));
        assertTrue(waitFor(() -> got.size() == 1, 5000));
        // A log line starting with the https URL shows where the report went.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("https://box.pay-api.example/pay/gom.sbr ")));
        // a reply that is not JSON still answers, as a failure
        GameServer.Route gom = server.route("pay/gom.sbr", r -> "busy");
        try {
            PayChecker.updateMonthStats(sub, (ok, msg) -> got.add(ok + msg));
            assertTrue(waitFor(() -> got.size() == 2, 5000));
        } finally {
            server.route("pay/gom.sbr", gom);
        }
        // Each entry is the flag joined to its message, so both messages are empty: true for the
        // JSON reply and false for busy.
        assertEquals(Arrays.asList("true", "false"), got);
    }

    @Test
    public void forcedMonthCheckAsksTheServer() throws Exception {
        config("forceOrder", "true");
        config("forcePayCheck", "true");
        init(true);
        String sub = "[{\"code\":\"vip_srv\",\"cId\":4}]";
        // Before any purchase the forced check fails with an empty message. After buying vip_srv
        // as a subscription it answers cId 4, and an empty code fails with product_id missing.
        Payment.CheckMulMonthValidate(sub, "Vip");
        assertEquals("", awaitUnity("Vip OnFail", 5000));
        BillingClient.setNextPurchase(purchase("vip_srv", "tok-srv", null, false));
        Payment.Buy("{\"code\":\"vip_srv\",\"cId\":4}", true, "Vip");
        assertEquals("vip_srv", awaitUnity("Vip OnSuccess", 5000));
        Payment.CheckMulMonthValidate(sub, "Vip");
        assertEquals("4", awaitUnity("Vip OnSuccess", 5000));
        Payment.CheckMulMonthValidate("[{\"code\":\"\",\"cId\":4}]", "Vip");
        assertEquals("product_id missing", awaitUnity("Vip OnFail", 5000));
    }
}
