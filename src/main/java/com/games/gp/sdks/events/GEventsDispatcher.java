/*
 * Keeps a class-wide registry that maps event names to lists of listeners, each wrapped with a
 * numeric id, and delivers a JSON payload to every listener registered under a name. Registration
 * returns the id, and removal can use that id instead of the listener reference. All four methods
 * synchronize on the class, so registration, removal and dispatch never interleave. An event name
 * whose list becomes empty is dropped from the map.
 */
package com.games.gp.sdks.events;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class GEventsDispatcher {
	private static HashMap<String, ArrayList<GEventWrapper>> eventMaps = new HashMap<String, ArrayList<GEventWrapper>>();
	/**
	 * Ids come from addAndGet, so the first registration gets 2. Ids only grow and are never
	 * reused, which leaves -1 free to mean a rejected duplicate.
	 */
	private static AtomicInteger idCreator = new AtomicInteger(1);
	
	public static synchronized int registerEvents(String event, GEvents e){
		if(!eventMaps.containsKey(event)){
			eventMaps.put(event, new ArrayList<GEventWrapper>());
		}else{
			ArrayList<GEventWrapper> es = eventMaps.get(event);
			for(int i=0; i<es.size();i++){
				// Duplicates are matched by reference and only within one event name, so the same
				// listener registered under another name is accepted with a new id.
				if(es.get(i).mEvent == e){
					Log.w("GEVENT", "已经添加过该事件了");
					return -1;
				}
			}
		}
		int id = idCreator.addAndGet(1);
		eventMaps.get(event).add(new GEventWrapper(id, e));
		return id;
	}
	
	
	public static synchronized boolean removeEvents(String event, GEvents e){
		if(!eventMaps.containsKey(event)){
			return false;
		}
		boolean isSuccess = false;
		ArrayList<GEventWrapper> es = eventMaps.get(event);
		for(int i=0; i<es.size();i++){
			if(es.get(i).mEvent == e){
				es.remove(i);
				isSuccess = true;
				break;
			}
		}
		// Dropping the empty list keeps the containsKey checks in registration and dispatch in
		// step with the listeners that actually remain.
		if(es.size() == 0){
			eventMaps.remove(event);
		}
		return isSuccess;
	}
	
	public static synchronized boolean removeEvents(String event, int id){
		if(!eventMaps.containsKey(event)){
			return false;
		}
		boolean isSuccess = false;
		ArrayList<GEventWrapper> es = eventMaps.get(event);
		for(int i=0; i<es.size();i++){
			if(es.get(i).eventId == id){
				es.remove(i);
				isSuccess = true;
				break;
			}
		}
		if(es.size() == 0){
			eventMaps.remove(event);
		}
		return isSuccess;
	}
	
	public static synchronized void dispatherEvent(String event, JSONObject eventData){
		if(TextUtils.isEmpty(event)){
			return;
		}
		
		if(!eventMaps.containsKey(event)){
			return;
		}
		
		ArrayList<GEventWrapper> es = eventMaps.get(event);
		if(es == null || es.size() == 0){
			return;
		}
		
		// Listeners run on the caller's thread while the class lock is held, in registration
		// order, over a copy so a listener may remove itself.
		es = new ArrayList<GEventWrapper>(es);
		for(int i=0; i<es.size();i++){
			es.get(i).mEvent.onEvent(event, eventData);
		}
	}
}
