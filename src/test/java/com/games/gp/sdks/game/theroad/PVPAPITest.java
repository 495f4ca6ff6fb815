/*
 * Uploads a score of 321.5 under a fresh name, then calls getRank with the same 7 and expects a
 * list holding just that score.
 */
package com.games.gp.sdks.game.theroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.games.gp.sdks.SdkTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class PVPAPITest extends SdkTestBase {

    @Test
    public void uploadRankThenGetRankShowsTheScore() throws Exception {
        // The nanoTime name keeps each run's entry apart; status 1 in the reply marks the upload
        // as accepted.
        PVPAPI.uploadRank("r" + System.nanoTime(), true, 321.5f, "", "{\"hero\":3}", 7, "PvpObj", "OnUpload");
        assertEquals(1, new JSONObject(awaitUnity("PvpObj OnUpload", 10000)).getInt("status"));

        PVPAPI.getRank(7, "PvpObj", "OnRank");
        String ret = awaitUnity("PvpObj OnRank", 10000);
        assertNotNull(ret);
        JSONArray data = new JSONObject(ret).getJSONArray("data");
        assertEquals(1, data.length());
        assertEquals(321.5, data.getJSONObject(0).getDouble("score"), 0.001);
    }
}
