/*
 * Public static entry points for the payment module, each forwarding its arguments unchanged to
 * the package-private PaymentAPI, which parses the JSON strings and reports results as messages to
 * the named callback object. InitPay must run first so later calls find a registered payment
 * implementation.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;

public class Payment {

    public static void InitPay(Activity context) {
        PaymentAPI.InitPay(context);
    }

    public static String getChargeDetailImmediate(String cId) {
        return PaymentAPI.getChargeDetailImmediate(cId);
    }
    public static void CheckMulMonthValidate(String goodsInfos, String callbackName) {
        PaymentAPI.CheckMulMonthValidate(goodsInfos, callbackName);
    }

    public static void GetChargesDetail(String goodsInfos, String callbackName) {
        PaymentAPI.GetChargesDetail(goodsInfos, callbackName);
    }

    /**
     * The isMonth argument replaces any month flag carried in productInfo.
     */
    public static void Buy(String productInfo, boolean isMonth, String callbackName) {
        PaymentAPI.Buy(productInfo, isMonth, callbackName);
    }

    public static void upgradeMonthCharge(String oldGoodsInfo, String newGoodsInfo, String callbackName) {
        PaymentAPI.upgradeMonthCharge(oldGoodsInfo, newGoodsInfo, callbackName);
    }

    public static void setProducts(String[] normalProducts, String[] monthProducts) {
        PaymentAPI.setProducts(normalProducts, monthProducts);
    }
}
