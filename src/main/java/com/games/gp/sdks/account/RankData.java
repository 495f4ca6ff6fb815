/*
 * Holds one run's rank values and turns them into a JSON string whose keys match the field names.
 */
package com.games.gp.sdks.account;

import org.json.JSONObject;

public class RankData
{
    private int time;
    private int distance;
    private int deadRoadName;
    private int score;
    private int otherScore;
    private int baseScore;
    private String data;

    public void setData(String data)
    {
        this.data = data;
    }

    public void setTime(int time)
    {
        this.time = time;
    }

    public void setDistance(int distance)
    {
        this.distance = distance;
    }

    public void setDeadRoadName(int deadRoadName)
    {
        this.deadRoadName = deadRoadName;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    public void setOtherScore(int otherScore)
    {
        this.otherScore = otherScore;
    }

    public void setBaseScore(int baseScore)
    {
        this.baseScore = baseScore;
    }

    /**
     * Serializes the RankData passed in, not this object, reading its private fields directly. A
     * JSON error returns an empty string, and a null data field leaves out the data key.
     */
    public String toJson(RankData data)
    {
        try
        {
            JSONObject json = new JSONObject();

            json.put("time", data.time);
            json.put("distance", data.distance);
            json.put("deadRoadName", data.deadRoadName);
            json.put("score", data.score);
            json.put("otherScore", data.otherScore);
            json.put("baseScore", data.baseScore);
            json.put("data", data.data);

            return json.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

}
