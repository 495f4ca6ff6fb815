/*
 * Plain holder for one in-app product's id, name, price, extra payload and payment type.
 */
package com.games.gp.sdks.pay;

/**
 * 内购商品信息
 * */
public class BuyInfo{

	public String chargeId;
	public String chargeName;
	public String chargePrice;
	
	public String ext;
	public int chargeIndex = 0;
	
	public boolean isMonth;
	public String payType;
	

}
