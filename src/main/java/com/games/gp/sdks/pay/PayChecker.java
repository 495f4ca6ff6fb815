/*
 * Sends payment records to the server for verification and keeps those that got no reply in
 * checker.log, a JSON array in the app's files directory, for later retries. doCheck posts a
 * record. On an empty reply it hands the record to writeToFile, which stamps an id, a retry count
 * and a creation time. flushLogs later replays every stored record through doCheck, which drops or
 * rewrites its entry by that id. Two separate calls query and update subscription status.
 */
package com.games.gp.sdks.pay;

import android.content.Context;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付检测日志, 丢进来即可, 如果服务器没有收到,会暂存在本地, 在下次初始化时, 调用flushLogs 发往服务器检测
 * 
 * 
 * 1. 支付检测 
 * 2. 支付检测日志本地化
 * 3. 月卡检测
 * 
 * */
public class PayChecker{
	
	/**
	 * 把本地暂存的检测日志重新发往服务器检测, 可以在初始化中调用
	 * 
	 * 
	 * 参数flushOld 为是否把老的日志规范上报, 
	 * */
	
	public static void flushLogs(final boolean flushOld){
		
		JSONArray logs = null;
		try{
			logs = readLogs();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Nothing is replayed when the file is missing, unreadable or empty.
		if((logs == null || logs.length() == 0) || !PayLogManager.issendlog() ){
			return;
		}
		
		Logger.i("logs.length=="+logs.length());
		
		for(int i=0; i < logs.length(); ++i){
			try {
				// Each stored record still carries its "id", so doCheck treats it as a retry and
				// removes or replaces that entry.
				final JSONObject json = logs.getJSONObject(i);
				Logger.i("logs.i=="+i);
				Logger.i("logs.json=="+json.toString());
				ThreadPool.getThreadPool().execute(new Runnable() {
					
					@Override
					public void run() {
						try{
							if(flushOld){
								json.put("flush",1);
							}
							// No callback is passed, so a replay only updates the file. The
							// platform saved in the record is sent again.
							doCheck(json,json.optString("platform"),null);
							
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
	 * 会员正常提交后同时上报检测
	 * */
	public static void updateMonthStats(final JSONObject postData, final Action2<Boolean,String> callback){

		// Posts to a fixed subscription endpoint on the thread pool, and the callback runs on that
		// pool thread. An empty reply gives (false, "").
		ThreadPool.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				boolean isSuccess = false;
				String errorMsg = "";
				try{
					String ret = GPHttp.postString("https://box.pay-api.example/pay/gom.sbr","",postData);

					if(!TextUtils.isEmpty(ret)){
						JSONObject jsonData = new JSONObject(ret);
						int status = jsonData.optInt("status",0);
						if(status == 1){
							isSuccess = true;
						}else{
							isSuccess = false;
							errorMsg = jsonData.optString("msg","");
						}
					}
				}catch(Throwable t){
					t.printStackTrace();
				}
				if(callback != null){
					callback.onResult(isSuccess,errorMsg);
				}
			}
		});

	}
	//是否还有 会员权益
	public static void doCheckMonthStats(final JSONObject postData,final Action2<Boolean,String> callback){
		// Runs synchronously on the caller's thread. Success needs both status 1 and
		// data.month_status 1. Status 1 with month_status 0 gives (false, "").
		boolean isSuccess = false;
		String errorMsg = "";
		try{
			JSONObject params = postData == null ? new JSONObject() : postData;
			String ret = GPHttp.postString(GlobalHelper.getUserImpl().getCheckMonthStatsUrl(),"",params);

			if(!TextUtils.isEmpty(ret)){
				JSONObject jsonData = new JSONObject(ret);
				int status = jsonData.optInt("status",0);
				if(status == 1){//success

					// getJSONObject throws if data is absent, and the catch then reports failure.
					JSONObject  data = jsonData.getJSONObject("data");

					int month_status = data.optInt("month_status");

					if (month_status == 1){
						isSuccess = true;
					}else {
						isSuccess = false;
					}

				}else{
					isSuccess = false;
					errorMsg = jsonData.optString("msg","");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if(callback != null){
			callback.onResult(isSuccess, errorMsg);
		}
	}
	
	/**
	 * 对json进行 支付检测, 如果携带了 "id"字段, 表示是之前检测失败的. 
	 * @param platForm 平台标识, 可为空
	 * */
	public static void doCheck(JSONObject json,String platForm,Action2<Boolean,String> callback){
		
		boolean isSuccess = false;
		String errorMsg = "";
		try{
			//1. 检测
			
			if(json == null){
				json = new JSONObject();
			}
			
			// A positive id means the record came from checker.log. It is taken out before posting
			// and put back only if the record must be stored again.
			long id = json.optLong("id",-1);
			if(id > 0){
				json.remove("id");
			}
			
			// times is only logged here. writeToFile does the increment.
			int times = json.optInt("times",0);
			
			json.put("platform",platForm);
			
			IUser iuser = GlobalHelper.getUserImpl();
			
			String ret = "";
			
			// With forceOrder set, app 100100 still uses the user check URL and other apps use a
			// fixed notify endpoint.
			if(DataCenter.forceOrder()){
				if(100100==Utils.getAppId(GlobalHelper.getmCurrentActivity())){
					ret = GPHttp.postString(iuser.getPayCheckUrl(),"",json);
				}else{
					ret = GPHttp.postString("https://api.pay-api.example/pay/notifyNew","",json);
				}
				
			}else{
				ret = GPHttp.postString(iuser.getPayCheckUrl(),"",json);
			}
			
			Logger.e("检测日志: "+id+"/ "+times+", ret=>"+ret);
			Logger.e("params"+json);
			// Any non-empty reply, whatever its status, counts as delivered and deletes the stored
			// retry. Only an empty reply stores the record.
			if(!TextUtils.isEmpty(ret)){
				JSONObject jsonData = new JSONObject(ret);
				int status = jsonData.optInt("status",0);
				if(status == 1){//success
					isSuccess = true;
				}else{
					errorMsg = jsonData.optString("msg","");
				}

				if(id > 0){
					removeLog(id);
				}
			}else{
				if(id > 0){
					// The old entry is removed before the rewrite, so one id keeps a single entry,
					// now with times raised by one.
					removeLog(id);
					try {
						json.put("id", id);
					} catch (Exception e) {
					}
					writeToFile(json); 
				}else{
					writeToFile(json); 
				}
				
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		if(callback != null){
			callback.onResult(isSuccess,errorMsg);
		}
	}
	
	/**
	 * Synchronized on the class together with removeLog, so their read-modify-write cycles on
	 * checker.log don't interleave. Trace: a new record with times 0 is stored with times 1, and
	 * later failed retries raise it to 2, 3, 4 and 5. A record at 5 is dropped, so a record is
	 * stored at most five times.
	 */
	private static synchronized void writeToFile(JSONObject json){
		try{
			int times = json.optInt("times",0);
			if(times >= 5){
				Logger.i("发送次数太多, 不在尝试重新请求: "+json);
				return;
			}
			
			
			long id = json.optLong("id", -1);
			
			if(id <0){
				// The id is the time of the first failure and stays the same through every
				// rewrite.
				id = System.currentTimeMillis();
				json.put("id",id);
			}
			
			json.put("times",times+1);
			
			if(!json.has("create_time")){
				// Set only once, so it keeps the time of the first storing.
				json.put("create_time",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			}
			
			String path = getLogPath();
			// With no current activity there is no path, and the record is not kept.
			if(TextUtils.isEmpty(path)){
				return;
			}
			
			JSONArray jsonArr = readLogs();
			if(jsonArr == null){
				jsonArr = new JSONArray();
			}
			
			jsonArr.put(json);
			FileUtil.writeJSONArray(path, jsonArr);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps every entry whose id differs from logTime. An entry without an id reads as 0.
	 */
	private static synchronized void removeLog(long logTime){
		try{
			JSONArray arr = readLogs();
			
			if(arr == null){
				return;
			}
			JSONArray list = new JSONArray();
			for(int i=0; i < arr.length(); ++i){
				try {
					JSONObject json = arr.getJSONObject(i);
					long bt = json.optLong("id");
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
		}
	}
	
	private static JSONArray readLogs(){
		try{
			String path = getLogPath();
			if(TextUtils.isEmpty(path)){
				return null;
			}
			
			// Returns null when there is no path or the read throws.
			return FileUtil.readJSONArray(new File(path));
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	
	private static String getLogPath(){
		Context context = GlobalHelper.getmCurrentActivity();
		if(context == null){
			return "";
		}
		// An empty path is returned when no activity is current, and the callers treat it as "no
		// file".
		return context.getFilesDir() + "/checker.log";
	}

}
