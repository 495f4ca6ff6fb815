package com.games.gp.sdks.ui.notice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One house ad of the server's list: its picture, what a tap does (type and value, see the
 * GameAdNewDialog constants), and to whom it is shown (days since registration, amount paid).
 */
public class AdData {
    private int index = 0;
    private int id = 0;
    private int type = 0;
    private String value = "";
    private String image = "";
    /** Negative: only players who never paid; 0: everyone; positive: players who paid at least this. */
    private double pay = 0;
    /** Days after registration from which the ad is shown. */
    private int payTime = 0;

    public AdData() {
    }

    /**
     * Missing fields read as 0 or "", so a missing pay means everyone; index is the position
     * given, not read from the JSON.
     */
    public AdData(int index, JSONObject json) {
        this.index = index;
        id = json.optInt("id");
        type = json.optInt("type");
        value = json.optString("value");
        image = json.optString("image");
        pay = json.optDouble("pay", 0);
        payTime = json.optInt("payTime");
    }

    /** The ads as the JSON array they were read from. */
    public String adToJson(ArrayList<AdData> list) {
        JSONArray array = new JSONArray();
        try {
            for (AdData d : list) {
                JSONObject json = new JSONObject();
                json.put("id", d.id);
                json.put("type", d.type);
                json.put("value", d.value);
                json.put("image", d.image);
                json.put("pay", d.pay);
                json.put("payTime", d.payTime);
                array.put(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getImage() {
        return image;
    }

    public double getPay() {
        return pay;
    }

    public int getPayTime() {
        return payTime;
    }
}
