package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;

import org.json.JSONObject;

/**
 * One ad slot as the game passes it to LoadAd/ShowAd, e.g.
 * {"plat":"admob","type":2,"appId":"...","appKey":"","appUnit":"...","revert":"...","bottom":true,"bgColor":-1}.
 */
public class BiddingItem {
    public ChannelType plat = ChannelType.Null;
    public PushType type = PushType.Null;
    public String appId = "";
    public String appKey = "";
    public String appUnit = "";
    /** Sent back unchanged in every callback of this item. */
    public Object revert = "";
    public boolean bottom = true;
    /** -1: leave the banner background as it is. */
    public int bgColor = -1;

    /**
     * Never returns null: text that is not a JSON object gives an item of channel Null, which has
     * no bidder.
     */
    public static BiddingItem parse(String json) {
        BiddingItem item = new BiddingItem();
        try {
            JSONObject obj = new JSONObject(json);
            item.plat = ChannelType.parseType(obj.optString("plat", ""));
            item.type = PushType.Parse(obj.optInt("type", 0));
            item.appId = obj.optString("appId", "");
            item.appKey = obj.optString("appKey", "");
            item.appUnit = obj.optString("appUnit", "");
            // An absent revert stays ""; any other value, of any JSON type, is kept as parsed and
            // later sent back with each callback.
            item.revert = obj.opt("revert") == null ? "" : obj.opt("revert");
            item.bottom = obj.optBoolean("bottom", true);
            item.bgColor = obj.optInt("bgColor", -1);
        } catch (Exception e) {
            // Only the JSONObject constructor can throw here, so text that is not a JSON object
            // leaves every field at its default.
            e.printStackTrace();
        }
        return item;
    }
}
