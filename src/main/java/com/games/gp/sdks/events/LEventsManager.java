/*
 * Broadcasts an Activity's onActivityResult to every registered listener in list order. While a
 * dispatch runs, the isDealing flag diverts add and remove calls into addTmps and rmTmps. This
 * lets a listener change the list from inside its callback without disturbing the loop, and the
 * queued changes are applied once the loop ends.
 */
package com.games.gp.sdks.events;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LEventsManager {
	private static final List<OnActivityResultListener> __activityResultListeners
	= Collections.synchronizedList(new ArrayList<OnActivityResultListener>());
	private static final AtomicBoolean isDealing = new AtomicBoolean(false);
	private static final List<OnActivityResultListener> addTmps = new ArrayList<OnActivityResultListener>();
	private static final List<OnActivityResultListener> rmTmps = new ArrayList<OnActivityResultListener>();
	
	public static synchronized void addOnActivityResultListener(OnActivityResultListener l){
		Logger.i("addOnActivityResultListener:");
		if(isDealing.get()){
			addTmps.add(l);
		}else{
			__activityResultListeners.add(l);
		}
	}
	public static synchronized void rmOnActivityResultListener(OnActivityResultListener l){
		Logger.i("rmOnActivityResultListener:");
		if(isDealing.get()){
			rmTmps.add(l);
		}else{
			__activityResultListeners.remove(l);
		}
	}
	public static synchronized void sendOnActivityResult(Activity a, int requestCode, int resultCode, Intent data){
		Logger.i("sendOnActivityResult:");
		// A nested call made from inside a listener takes the class lock again on the same thread,
		// finds the flag already set and is dropped rather than queued.
		if(isDealing.getAndSet(true)){
			return;
		}
		try{
			for(int i=0; i<__activityResultListeners.size();i++){
				OnActivityResultListener l = __activityResultListeners.get(i);
				if(l != null){
					l.onActivityResult(a, requestCode, resultCode, data);
				}
			}
		}catch(Exception e){
			// a failing listener stops the dispatch of the remaining ones
		}finally{
			isDealing.set(false);
		}
		// apply the changes queued while dispatching
		__activityResultListeners.addAll(addTmps);
		__activityResultListeners.removeAll(rmTmps);
		addTmps.clear();
		rmTmps.clear();
	}
	
}
