// Game-server stand-in: the paths of the pay area (orders, pay checks, pay logs, month stats).
// Orders live in memory; a pay check passes only for a known order whose product matches both the
// request and the purchase data sent, and an order is paid by one purchase only.
package gameserver;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PayRoutes {

    static void register(GameServer s) {
        s.route("sdk/order", r -> {
            String product = r.param("product_id");
            if (product.isEmpty()) {
                return fail("product_id missing");
            }
            Map<String, JSONObject> orders = orders(s);
            synchronized (orders) {
                String id = "LT" + System.currentTimeMillis() + "_" + orders.size();
                orders.put(id, new JSONObject().put("product_id", product).put("price", r.param("chargePrice"))
                        .put("plat", r.param("plat")));
                return ok().put("data", new JSONObject().put("lt_order_id", id));
            }
        });
        GameServer.Route check = r -> {
            Map<String, JSONObject> orders = orders(s);
            String product = r.param("product_id");
            JSONObject purchase;
            try {
                purchase = new JSONObject(r.param("INAPP_PURCHASE_DATA"));
            } catch (Exception e) {
                return fail("no purchase data");
            }
            JSONArray ids = purchase.optJSONArray("productIds");
            String bought = ids != null ? ids.optString(0) : purchase.optString("productId");
            synchronized (orders) {
                JSONObject order = orders.get(r.param("lt_order_id"));
                if (order == null) {
                    return fail("unknown order");
                }
                if (!order.optString("product_id").equals(product) || !bought.equals(product)) {
                    return fail("product mismatch");
                }
                String platOid = r.param("platOid");
                String paid = order.optString("platOid");
                if (!paid.isEmpty() && !paid.equals(platOid)) {
                    return fail("order already paid");
                }
                order.put("platOid", platOid).put("monthly", "1".equals(r.param("is_monthly")));
                return ok();
            }
        };
        s.route("sdk/paycheck", check);
        s.route("pay/notifyNew", check);
        s.route("sdk/checkMonthStats", r -> {
            String product = r.param("product_id");
            if (product.isEmpty()) {
                return fail("product_id missing");
            }
            int active = 0;
            Map<String, JSONObject> orders = orders(s);
            synchronized (orders) {
                for (JSONObject o : orders.values()) {
                    if (o.optString("product_id").equals(product) && o.has("platOid") && o.optBoolean("monthly")) {
                        active = 1;
                    }
                }
            }
            return ok().put("data", new JSONObject().put("month_status", active));
        });
        s.route("pay/gom.sbr", r -> {
            if (r.param("product_id").isEmpty() || r.param("purchase_token").isEmpty()) {
                return fail("product_id or purchase_token missing");
            }
            return ok();
        });
        s.route("sdk_pay_log", r -> {
            try {
                new JSONObject(r.param("pay_data"));
            } catch (Exception e) {
                return fail("pay_data is not a record");
            }
            return ok();
        });
    }

    private static Map<String, JSONObject> orders(GameServer s) {
        return s.state("pay.orders", LinkedHashMap::new);
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", 1);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("status", 0).put("msg", msg);
    }
}
