/*
 * Checks the rank service through the CommonRankBiz singleton. Two guest accounts made with
 * quickReg write weekly ranks and PvP scores, and the reads come back sorted and kept apart per
 * rank type. Each write is made as the account that quickReg registered most recently, which is
 * how the test gets two players without switching users explicitly.
 */
package com.games.gp.sdks.account.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.account.URLConfig;
import com.games.gp.sdks.account.UserAPI;
import com.games.gp.sdks.utils.GlobalHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CommonRankBizTest extends SdkTestBase {

    @Test
    public void ranksAndPvpScoresAreKeptPerTypeAndReturnedInOrder() throws Exception {
        Activity act = Robolectric.setupActivity(Activity.class);
        GlobalHelper.setCurrentActivity(act);
        URLConfig.SERVER_ROOT = "https://api.gamesvc.example/";
        CommonRankBiz biz = CommonRankBiz.getInstance();
        int a = UserAPI.quickReg(act).body.uid;
        biz.setRanks("crb_weekly", 100f, 2f, "{\"lv\":3}", "");
        biz.setPvpRank("crb_pvp", 30f);
        int b = UserAPI.quickReg(act).body.uid;
        biz.setRanks("crb_weekly", 250f, 0f, "{\"lv\":9}", "");
        biz.setPvpRank("crb_pvp", 10f);
        // PvP scores add up per player. b sends 10 and then 5.5, a total of 15.5, which is below
        // a's 30. So a comes first and b, the current player, has rank 2 in "my".
        biz.setPvpRank("crb_pvp", 5.5f);

        // getRanks lists the higher score first, 250 before 100, and returns the info string as it
        // was sent. The second argument caps the list, so 1 gives a single entry.
        JSONArray weekly = new JSONObject(biz.getRanks("crb_weekly", 10, "")).getJSONArray("data");
        assertEquals(2, weekly.length());
        assertEquals(b, weekly.getJSONObject(0).getInt("uid"));
        assertEquals(a, weekly.getJSONObject(1).getInt("uid"));
        assertEquals("{\"lv\":3}", weekly.getJSONObject(1).getString("info"));
        assertEquals(1, new JSONObject(biz.getRanks("crb_weekly", 1, "")).getJSONArray("data").length());

        JSONObject pvp = new JSONObject(biz.getPvpRank("crb_pvp", 1, 10, false));
        assertEquals(a, pvp.getJSONArray("data").getJSONObject(0).getInt("uid"));
        assertEquals(15.5, pvp.getJSONObject("my").getDouble("value"), 0.001);
        assertEquals(2, pvp.getJSONObject("my").getInt("rank"));

        // setPvpArchive stores the current player's archive, which is b's. Fetching b as a rival
        // returns it, and getPvpArchive reads it back.
        biz.setPvpArchive("{\"deck\":[1,2]}");
        JSONObject rival = new JSONObject(biz.getPvpRival("crb_pvp", "" + b)).getJSONObject("data");
        assertEquals("{\"deck\":[1,2]}", rival.getString("archive"));
        assertTrue(new JSONObject(biz.getPvpArchive("crb_pvp")).getString("data").contains("deck"));
    }
}
