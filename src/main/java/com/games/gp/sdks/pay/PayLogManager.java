/*
 * Records one payment attempt at a time as a single JSON object in tmp.log: startSession creates
 * it, and each later step rereads it, adds its fields and writes it back. endSession appends the
 * finished record to pay.log, clears tmp.log and calls flush. flush first moves any leftover
 * session into pay.log, then uploads each pay.log entry on the thread pool and deletes it by its
 * "bt" value once the server accepts it. Two locks serialize access to the two files.
 */
package com.games.gp.sdks.pay;

import android.content.Context;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 支付日志 收集.
 * 
 * 
 * 
 * 1. 输入 起始信息 startSession.
 * 
 * 2. 里面可以增加 各种内容. 
 * 3. 多个地方都可以调进来.
 * 
 * 
 * */
public class PayLogManager {
	
	
	/**
	 * Always true, so every guard in this class passes and readTmpJson never returns null.
	 */
	public static  boolean issendlog() {
		return true;
	}
	
	/**
	 * mLogLock covers pay.log and mTmpLogLock covers tmp.log. Each is held for a single read or
	 * write, not across a read-modify-write cycle.
	 */
	private static final Lock mLogLock = new ReentrantLock();
	
	private static final Lock mTmpLogLock = new ReentrantLock();
	
	/**
	 * Set when the class is first loaded. startSession reports "st" as the seconds since then.
	 */
	public static long gameStartTime = System.currentTimeMillis();
	
	public static enum PayResultCode{
		SUCCESS(100),INITIALIZE_FAIL(101),OTHERS(102);
		
		/**
		 * This number is what addRetStatus writes as "code".
		 */
		int code;
		PayResultCode(int code){
			this.code = code;
		}
	}
	
	//用户点击
	public static void startSession(Context con, int cId,String productId, String price,String pay_type) {
		
		if(!issendlog() ){
			return;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("cid", cId);
			json.put("product", productId);
			json.put("price", price);
			json.put("payT",pay_type);
			// The start time in milliseconds. Every later duration is measured from it, and flush
			// uses it to identify the entry in pay.log.
			json.put("bt", System.currentTimeMillis());
			json.put("st", (System.currentTimeMillis()-gameStartTime)/1000);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		writeToTmpFile(json);
	}
	
	//记录支付返回状态
	public static void addRetStatus(PayResultCode retCode,String retMsg){
		if(!issendlog() ){
			return;
		}
		JSONObject json = readTmpJson();
		try {
			json.put("code", retCode.code);
			json.put("cMsg", retMsg);
			// Example: bt 1000000 and now 1045500 give rt 45, because integer division truncates.
			// With no bt, the value becomes seconds since the epoch.
			json.put("rt", (System.currentTimeMillis()-json.optLong("bt",0))/1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeToTmpFile(json);
	}
	
	
	public static void startCheck(){
		if(!issendlog() ){
			return;
		}
		JSONObject json = readTmpJson();
		try {
			json.put("ck", (System.currentTimeMillis()-json.optLong("bt",0))/1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		writeToTmpFile(json);
	}
	
	public static void endCheck(boolean crRet,String resMsg){
		if(!issendlog() ){
			return;
		}
		JSONObject json = readTmpJson();
		try {
			// Stored as the string "1" or "0", not as a boolean.
			json.put("cr", crRet?"1":"0");
			json.put("ct", (System.currentTimeMillis()-json.optLong("bt",0))/1000);
			json.put("crm",resMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeToTmpFile(json);
	}
	
	
	
	//在 详细日志上, 记录下, 什么步骤出错了, 以便错误排查
	public static void addError(String errInfo){
		if(!issendlog() ){
			return;
		}
		JSONObject json = readTmpJson();
		
		try {
			// Errors accumulate: adding "a" and then "b" leaves "a#b".
			String errorOld = json.optString("err");
			if("".equals(errorOld)){
				errorOld = errInfo;
			}else{
				errorOld = errorOld+"#"+errInfo;
			}
			json.put("err", errorOld);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		writeToTmpFile(json);
	}
	
	
	public static void endSession(){
		if(!issendlog() ){
			return;
		}
		JSONObject json = readTmpJson();
		try {
			json.put("end", (System.currentTimeMillis()-json.optLong("bt",0))/1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			// The record is appended before tmp.log is cleared. A stop between the two steps
			// leaves the session in both files, and the next flush would then add it again with
			// flag 1.
			writeToFile(json);
			clearTmpFile();
			flush(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void flush(final boolean flushOld){
		if(!issendlog() ){
			return;
		}
		// Runs first, so a session never ended is moved into pay.log and sent in the same pass.
		checkTmp();
		
		
		JSONArray logs = null;
		
		// The lock covers only the read. Uploads run after it is released, and each removal takes
		// the lock again.
		mLogLock.lock();
		
		try{
			logs = readLogs();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mLogLock.unlock();
		}
		if((logs == null || logs.length() == 0)|| !issendlog() ){
			return;
		}
		
		Logger.i("logs.length=="+logs.length());
		
		for(int i=0; i < logs.length(); ++i){
			try {
				JSONObject json = logs.getJSONObject(i);
				ThreadPool.getThreadPool().execute(new Runnable() {
					
					@Override
					public void run() {
						try{
							JSONObject postData = new JSONObject();
							if(flushOld){
								json.put("flush",1);
							}
							
							// send_time is refreshed on each attempt, and pay_data carries the
							// whole record as a string.
							json.put("send_time", System.currentTimeMillis());
							postData.put("pay_data",json.toString());
							String retData = GPHttp.postString(LogUrlConfig.URL_SDK_PAY_LOG,"",AloneParams.getBasicParams(postData));
							
							JSONObject retJson = null;
							if(retData != null && !"".equals(retData)){
								retJson = new JSONObject(retData);
							}

							// Any non-zero status counts as accepted. Removal matches on bt, so
							// entries sharing a bt go together, and an entry that failed to send
							// stays for the next flush.
							if(retJson != null && retJson.optInt("status",0)!= 0){
								PayLogManager.removeLog(json.optLong("bt",0));
							}
							
						}catch(Throwable t){
							t.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * 检查临时空间的 日志
	 * */
	private static void checkTmp(){
		if(!issendlog() ){
			return;
		}
		JSONObject json = readTmpJson();
		// Only a record begun by startSession has "cid". flag 1 marks a session that reached
		// pay.log without endSession.
		if(json == null || !json.has("cid")){
			return;
		}
		try {
			json.put("flag", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		writeToFile(json);
		
		clearTmpFile();
	}

	
	private static Context getContext(){
		return GlobalHelper.getmCurrentActivity();
	}
	
	private static String getTmpPath(){
		return getContext().getFilesDir() + "/tmp.log";
	}
	
	private static String getLogPath(){
		return getContext().getFilesDir() + "/pay.log";
	}
	
	private static void writeToTmpFile(JSONObject json){
		if(!issendlog() ){
			return;
		}
		mTmpLogLock.lock();
		try{
			FileUtil.writeJSONObject(getTmpPath(), json);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mTmpLogLock.unlock();
		}
	}
	
	/**
	 * Returns an empty object when the file is missing or the read fails, so callers can always
	 * add fields.
	 */
	private static JSONObject readTmpJson(){
		if(!issendlog() ){
			return null;
		}
		mTmpLogLock.lock();
		try {
			 JSONObject json = FileUtil.readJSONObject(new File(getTmpPath()));
			 if(json == null){
				 json = new JSONObject();
			 }
			 return json;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mTmpLogLock.unlock();
		}
		return new JSONObject();
	}
	
	/**
	 * Deleting the file makes the next readTmpJson start from an empty object.
	 */
	private static void clearTmpFile(){
		if(!issendlog() ){
			return;
		}
		mTmpLogLock.lock();
		try{
			File file = new File(getTmpPath());
			if (file.exists()) {
				file.delete();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mTmpLogLock.unlock();
		}
	}
	
	
	
	/**
	 * Appends under mLogLock. An unreadable or missing pay.log is replaced by a new array holding
	 * only this record.
	 */
	private static void writeToFile(JSONObject json){
		if(!issendlog() ){
			return;
		}
		mLogLock.lock();
		try{
			Logger.e("writeToFile");
			JSONArray jsonArr = readLogs();
			if(jsonArr == null){
				jsonArr = new JSONArray();
			}
			
			jsonArr.put(json);
			
			FileUtil.writeJSONArray(getLogPath(), jsonArr);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mLogLock.unlock();
		}
	}
	
	private static JSONArray readLogs(){
		if(!issendlog() ){
			return null;
		}
		try{
			return FileUtil.readJSONArray(new File(getLogPath()));
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Keeps entries whose bt differs from logTime. An entry without a bt reads as 0.
	 */
	private static void removeLog(long logTime){
		if(!issendlog() ){
			return;
		}
		
		mLogLock.lock();
		try{
			JSONArray arr = readLogs();
			
			if(arr == null){
				return;
			}
			JSONArray list = new JSONArray();
			for(int i=0; i < arr.length(); ++i){
				try {
					JSONObject json = arr.getJSONObject(i);
					long bt = json.optLong("bt");
					if(bt != logTime){
						list.put(json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			FileUtil.writeJSONArray(getLogPath(), list);
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mLogLock.unlock();
		}
	}

}
