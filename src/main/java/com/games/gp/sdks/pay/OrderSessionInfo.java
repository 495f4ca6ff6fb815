/*
 * Carries an order's id, developer payload and user id through a purchase, packing them into one
 * pipe-separated string with join and unpacking it with parseFromString.
 */
package com.games.gp.sdks.pay;

import android.text.TextUtils;

/*
 * 流程中需要的订单信息
 * 
 * 
 * */
public class OrderSessionInfo{
	
	public String orderId;
	public String developerPayload;
	public String uid;
	
	public  String join(){
		return orderId + "|" + developerPayload+"|"+uid;
	}
	
	public void parseFromString(String str){
		if(TextUtils.isEmpty(str)){
			return;
		}
		
		if(!str.contains("|")){
			return;
		}
		
		//保留末尾的空字段, 以便 uid 为空时也能解析
		String part[] = str.split("\\|", -1);
		
		// A string that contains a pipe always splits into at least two parts, and "a|b|" gives
		// uid as an empty string.
		orderId = part[0];
		developerPayload = part[1];
		if(part.length > 2){
			uid = part[2];
		}
	}
}
