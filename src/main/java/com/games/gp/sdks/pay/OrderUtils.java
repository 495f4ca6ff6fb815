/*
 * Asks the server to create an order for a product before payment. The request runs synchronously
 * on the caller's thread and its outcome goes to the callback as success plus order id.
 */
package com.games.gp.sdks.pay;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

public class OrderUtils{

	public static void requestOrder(BuyInfo data,String plat,Action2<Boolean,String> callback){
		
		String orderId = "";
		boolean isOrderOk = false;
		
		try{
			JSONObject postData = new JSONObject();
			// Both chargeIndex and product_id carry chargeId.
			postData.put("chargeIndex",data.chargeId);
			postData.put("product_id",data.chargeId);
			postData.put("chargeName",data.chargeName);
			postData.put("chargePrice",data.chargePrice);
			postData.put("lt_developerPayload",data.ext);
			postData.put("plat",plat);
			
			String ret = GPHttp.postString(GlobalHelper.getUserImpl().getOrderUrl(),"",postData);
			Logger.e("下单:  ret=>"+ret);
			
			// Success needs a non-empty reply with status 1. A reply whose data object is missing
			// ends in the catch.
			if(!TextUtils.isEmpty(ret)){
				JSONObject jsonData = new JSONObject(ret);
				int status = jsonData.optInt("status",0);
				if(status == 1){//success
					JSONObject itemData = jsonData.optJSONObject("data");
					orderId = itemData.optString("lt_order_id","");	
					Logger.e("下单:  orderId=>"+orderId);
					isOrderOk = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Logger.e("下单:  orderId 111=>"+orderId);
		
		// The callback runs exactly once, and every failure path reports (false, "").
		if(callback != null){
			callback.onResult(isOrderOk,orderId);
		}
		
	}
	
}
