/*
 * Base for each payment platform. The public entry points hand work to abstract subclass hooks:
 * the thread pool for month checks, the UI thread for the rest. InitPay drives the recovery flow:
 * the subclass reports purchases still held on the platform, and each one is sent to
 * PayChecker.doCheck. Depending on DataCenter.forcePayCheck, it is then consumed through Consume.
 * After a successful consume the game is told through Unity and the saved "lt_order_" preference
 * for that product is deleted.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 
 * 支付接口, 所有 不同平台支付都实现这个接口. 
 * 
 * 1. 初始化,
 * 2. 支付.
 * 3. 消耗.
 * 
 * 
 * */
public abstract class PayBase<T> {
	
	
	/**
	 * The map's keys are used as product ids, both in the check data and in the Unity message. An
	 * empty or null map ends the flow with nothing checked.
	 */
	public void InitPay(final Activity context){
		
		GlobalHelper.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {

				dealInit(context,new Action<Map<String,T>>() {
					
					@Override
					public void onResult(final Map<String,T> purchases) {
						if(purchases == null || purchases.size() == 0){
							return;
						}
						
						// Read once per callback, so every purchase in this batch follows the same
						// rule.
						final boolean forcePayCheck = DataCenter.forcePayCheck();
						
						
						for(final String key : purchases.keySet()){
							final T purchase = purchases.get(key);
							
							final JSONObject checkDatas = getPayCheckDatas(key,purchase);
							try {
								//加入订单信息
								OrderSessionInfo sessionInfo = getSessionFromPurchase(purchase);
								if(sessionInfo != null){
									checkDatas.put("lt_order_id",sessionInfo.orderId);
									checkDatas.put("lt_developerPayload",sessionInfo.developerPayload);
								}
								
								
								checkDatas.put("product_id",key);
								checkDatas.put("month_status","0");
								checkDatas.put("is_monthly","0");
								// These fields mark each record sent from this path as a missed
								// order and as not monthly, overriding any values the subclass put
								// there.
								checkDatas.put("miss_order","1");
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							
							
							PayChecker.doCheck(checkDatas,getPlatForm(), new Action2<Boolean, String>() {
								
								@Override
								public void onResult(final Boolean isSuccess, String msg) {
									
									PayLogManager.endCheck(isSuccess, msg);
									
									// With forcePayCheck false, a purchase is consumed even when
									// the check fails. With it true, only a verified purchase is
									// consumed.
									boolean needConsume = true;
									if(forcePayCheck){
										needConsume = isSuccess;
									}
									
									//check ok, then consume it!
									if(needConsume){
										Consume(purchase, new Action<Boolean>() {
											
											@Override
											public void onResult(Boolean r) {
												if(r){//consume ok
													// App id 100100 receives a JSON object such as
													// {"pack_a":1}. Other apps receive the bare product
													// id.
													if(Utils.getAppId(GlobalHelper.getmCurrentActivity())==100100){
														JSONObject json =new JSONObject();
														try {
															json.put(key, 1);
														} catch (Exception e) {
														}
														
														UnityHelper.UnitySendMessage("SDKLinkUI", "GMGMissionOrders",json.toString());
													}else{
														UnityHelper.UnitySendMessage("SDKLinkUI", "GMGMissionOrders",key);
													}
													
													GPSharePreSaver.del(GlobalHelper.getmCurrentActivity(), "lt_order_"+key);
													
												}
											}
										});
									}
									
									if(isSuccess){
										JSONObject  obj = null;
										try {
											// The report is built on a copy made from the string
											// form, so checkDatas itself gains no result fields.
											obj = new JSONObject(checkDatas.toString());
											obj.put("result",isSuccess);
											if(!TextUtils.isEmpty(msg)){
												obj.put("server_msg",msg);
											}
										} catch (Exception e) {
											
										}
										// Only successful checks are reported as _MissOrderCheck
										// events.
										AppLog.reportSDKEvents("_MissOrderCheck", obj.toString());
									}
									
								}
							});
							
						}
					}
				});
				
			}
		});
		
	}
	
	/*
	 * 购买接口
	 * 
	 * */
	public void Buy(final boolean isSubProduct,final BuyInfo data,final OrderSessionInfo orderSessionInfo,final PayCallback<T> purchaseActionCallBack){
		// The result comes back only through the subclass calling purchaseActionCallBack from
		// dealBuy.
		GlobalHelper.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				dealBuy(isSubProduct,data,orderSessionInfo,purchaseActionCallBack);
			}
		});
		
	}
	
	//消耗
	public void Consume(final T purchase,final Action<Boolean> callback){
		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				dealConsume(purchase,callback);
			}
		});
	}
	
	
	
	//有效期限的检测, 按照月订阅检测
	public void CheckMulMonthValidate(final List<BuyInfo> datas,final Action<String> callback){
		// Unlike the other entry points, this runs on the thread pool rather than the UI thread.
		ThreadPool.getThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				doCheckMulMonthValidate(datas,callback);
			}
		});
	}
	
	
	/**
	 * Final, so every request reaches doGetChargesDetailLogic on the UI thread. Subclasses
	 * override the logic method instead.
	 */
	public final void doGetChargesDetail(final List<BuyInfo> datas,final Action<String> callback){
		Logger.e("doGetChargesDetail");
		GlobalHelper.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				doGetChargesDetailLogic(datas, callback);
			}
		});
		
		
	}
	
	/**
	 * The default answers null, so callers on platforms without charge details still get a
	 * callback.
	 */
	public void doGetChargesDetailLogic(final List<BuyInfo> datas,final Action<String> callback){
		if(callback != null){
			callback.onResult(null);
		}
	}

	/**
	 * The default has no cached details and returns null.
	 */
	public JSONObject getChargeDetailImmediate(int cIndex,String cId){
		return null;
	}

	//升级月订阅需要重写
	public void upgradeMonthCharge(final BuyInfo data,final BuyInfo realData,final PayCallback<T> purchaseActionCallBack){
		GlobalHelper.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				doUpgradeMonthCharge(data,realData,purchaseActionCallBack);
			}
		});

	}

	
	protected abstract void doUpgradeMonthCharge(final BuyInfo data,final BuyInfo realData,final PayCallback<T> purchaseActionCallBack);
	
	
	
	/**
	 * 内部实现, 子类实现
	 * */
	protected abstract void doCheckMulMonthValidate(List<BuyInfo> datas,Action<String> callback);
	
	/**
	 * 内部实现, 子类实现
	 * */
	protected abstract void dealInit(final Activity context,final Action<Map<String,T>> callback);
	
	/**
	 * 内部实现, 子类实现
	 * */
	protected abstract void dealBuy(final boolean isSubProduct,final BuyInfo buyInfo,final OrderSessionInfo orderSessionInfo,final PayCallback<T> purchaseActionCallBack);
	
	/**
	 * 内部实现, 子类实现
	 * */
	protected abstract void dealConsume(T purchase,final Action<Boolean> callback);
	
	/**
	 * 内部实现, 子类实现
	 * 
	 * 返回 平台标识符
	 * 
	 * */
	protected abstract String getPlatForm();
	
	
	//获取检查订单 所需要的 数据
	protected  abstract JSONObject getPayCheckDatas(String productId,T purchase);
	
	
	//获取检查内容需要的 sessionInfo
	protected  abstract OrderSessionInfo getSessionFromPurchase(T purchase);
}
