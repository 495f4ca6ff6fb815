/*
 * Keeps the house ads the server sends, saving the raw JSON in the init_ad_file preferences and
 * restoring it when memory holds none. loadNetData replaces the list and starts image downloads,
 * and getLocalData rebuilds the list from preferences. showInitAd filters the list by time since
 * registration and total paid, then opens GameAdNewDialog with the matches; isShowAd queues ads to
 * drop. All of this works on one lazily created instance whose dataList is shared state, with null
 * meaning no ads are loaded.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.ui.notice.AdData;
import com.games.gp.sdks.ui.notice.GameAdNewDialog;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ImageDownloader;
import com.games.gp.sdks.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameAdBiz {

    private static GameAdBiz instance = null;
    private ArrayList<AdData> dataList = null;
    private Context context = null;

    private ImageDownloader downloader = null;
    private SharedPreferences spf = null;

    private ArrayList<AdData> hiddenAds = new ArrayList<>();
    private boolean isCheckEnd = false;

    /**
     * Stores the application context, so the singleton holds no activity reference.
     */
    private GameAdBiz(Context context) {
        this.context = context.getApplicationContext();
        spf = context.getSharedPreferences("init_ad_file", 0);
    }

    /**
     * Not synchronized; only the first call creates the instance, so the context passed on later
     * calls is ignored.
     */
    public static GameAdBiz getInstance(Context context) {
        if (instance == null) {
            instance = new GameAdBiz(context);
        }

        return instance;
    }

    public void loadNetData(JSONArray data) {
        Logger.i("loadNetData: " + data);
        try {
            // A null or empty array clears both the stored JSON and the in-memory list, so a later
            // getLocalData also finds nothing.
            if (data == null || data.length() <= 0) {
                SharedPreferences.Editor edit = spf.edit();
                edit.putString("init_ad", "");
                edit.apply();
                dataList = null;
                return;
            }

            dataList = new ArrayList<>();

            // The raw array is saved before parsing. If an entry then fails to parse, the string
            // stays stored while the catch sets dataList to null, and getLocalData will meet the
            // same entry again.
            SharedPreferences.Editor edit = spf.edit();
            edit.putString("init_ad", data.toString());
            edit.apply();

            for (int i = 0; i < data.length(); i++) {
                JSONObject json = data.getJSONObject(i);
                dataList.add(new AdData(i,json));
            }
            if(dataList.size() > 0){
                loadPic();
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            dataList = null;
        }
    }

    private void loadPic() {
        // Starts a download for every ad image; each load replaces any earlier ImageDownloader
        // with a new one.
        downloader = new ImageDownloader(context);

        Iterator<AdData> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            AdData data = iterator.next();
            downloader.getPic(data.getImage());
        }
    }

    public ArrayList<AdData> getDataList() {
        return dataList;
    }

    public void getLocalData() {
        try {
            String data = spf.getString("init_ad", "");

            if ("".equals(data)) {
                dataList = null;
                return;
            }

            JSONArray array = new JSONArray(data);

            // A stored empty string clears dataList, but a stored empty array returns here and
            // leaves dataList as it was.
            if (array.length() <= 0) {
                return;
            }
            dataList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                dataList.add(new AdData(i,json));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataList = null;
        }

    }

    public void showInitAd() {
        try{
            long currTime = System.currentTimeMillis() / 1000;
            // interval is in seconds. An ad qualifies once interval reaches its payTime in days:
            // payTime 3 needs 259200 seconds.
            long interval = currTime - Global.regTime;

            // Once the instance exists, getInstance returns this same object, so list is this
            // instance's dataList.
            ArrayList<AdData> list = GameAdBiz.getInstance(GlobalHelper.getmCurrentActivity()).getDataList();
            Logger.i("dataList: "+list);

            if (list != null && list.size() > 0) {
                ArrayList<AdData> show = new ArrayList<>();
                Iterator<AdData> iterator = list.iterator();
                while (iterator.hasNext()) {
                    AdData d = iterator.next();
                    if (interval >= d.getPayTime() * 24 * 60 * 60) {
                        // If pay is below zero, the ad shows only while totalPrice is zero or
                        // less. If pay is zero, it always shows. If pay is above zero, it shows
                        // once totalPrice reaches pay: pay 30 with totalPrice 50 shows the ad.
                        if (d.getPay() < 0) {        //充值
                            if (Global.totalPrice > 0) {
                                continue;
                            }
                            show.add(d);
                        } else if (d.getPay() == 0) {
                            show.add(d);
                        } else {
                            if (Global.totalPrice >= d.getPay()) {
                                show.add(d);
                            }
                        }
                    }
                }
                if (show.size() > 0) {
                    // Indices are renumbered 0 to n-1 in filter order on the shared AdData
                    // objects, so they change in dataList too.
                    for(int i=0;i<show.size();i++){
                        show.get(i).setIndex(i);
                    }
                    new GameAdNewDialog(GlobalHelper.getmCurrentActivity(),show,getActivityData()).show();
                }
                return;
            }

            // With nothing in memory, the list is reloaded from preferences and put through the
            // same filter.
            getInstance(GlobalHelper.getmCurrentActivity()).getLocalData();
            list = getInstance(GlobalHelper.getmCurrentActivity()).getDataList();
            if (list == null || list.size() <= 0) {
                return;
            }
            {

                ArrayList<AdData> show = new ArrayList<>();
                Iterator<AdData> iterator = list.iterator();
                while (iterator.hasNext()) {
                    AdData d = iterator.next();
                    if (interval >= d.getPayTime() * 24 * 60 * 60) {
                        if (d.getPay() < 0) {        //充值
                            if (Global.totalPrice > 0) {
                                continue;
                            }
                            show.add(d);
                        } else if (d.getPay() == 0) {
                            show.add(d);
                        } else {
                            if (Global.totalPrice >= d.getPay()) {
                                show.add(d);
                            }
                        }
                    }
                }
                if (show.size() > 0) {
                    for(int i=0;i<show.size();i++){
                        show.get(i).setIndex(i);
                    }
                    new GameAdNewDialog(GlobalHelper.getmCurrentActivity(),show,getActivityData()).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // The activity data that a house ad's web page receives, encrypted like the activity pages'.
    private String getActivityData() {
        // Returns an empty string when there is no activity data, and null if encryption throws.
        return Global.activityData == null ? "" : EncryptUtil.encrypt(Global.activityData.toJson());
    }

    public void checkData() {


    }

    /**
     * Does nothing when isShow is true. Otherwise it queues the first ad with a matching id,
     * loading from preferences first if the list is empty. Queued ads leave dataList and the
     * stored JSON only while isCheckEnd is true, and the queue is then cleared.
     */
    public synchronized void isShowAd(int id, boolean isShow) {
        if (isShow) {
            return;
        }

        if(dataList == null || dataList.size() == 0){
            getLocalData();
        }

        if (dataList == null || dataList.size() == 0) {
            return;
        }

        Iterator<AdData> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            AdData data = iterator.next();
            if (data.getId() == id) {
                hiddenAds.add(data);
                break;
            }
        }

        if (isCheckEnd) {
            if (hiddenAds == null || hiddenAds.size() <= 0) {
                return;
            }

            dataList.removeAll(hiddenAds);
            hiddenAds.clear();

            // The stored JSON is rewritten from the remaining ads, so hidden ads stay gone after a
            // later getLocalData.
            String data = new AdData().adToJson(dataList);
            SharedPreferences.Editor edit = spf.edit();
            edit.putString("init_ad", data);
            edit.apply();
        }
    }
}
