/*
 * Exposes PvP ranking calls to Unity: each method runs the matching PvpNet request on the shared
 * thread pool and sends the returned string, empty on a request error, to the given Unity object
 * and method. Calls return at once and replies arrive later from pool threads, with no ordering
 * between concurrent calls.
 */
package com.games.gp.sdks.game.theroad;

import com.games.gp.sdks.game.theroad.pvp.PvpNet;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

/**
 * 刷榜
 */
public class PVPAPI  {


    public static void getRank(final int grade, final String gameObjectName, final String methodName) {
        Logger.i("getRank ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The grade is sent as text, e.g. grade 3 becomes "3".
                String ret = PvpNet.getRank(""+grade);
                UnityHelper.UnitySendMessage(gameObjectName, methodName, ret);
            }
        });
    }

    public static void findRivals( final String gameObjectName, final String methodName) {
        Logger.i("getRank ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = PvpNet.findRivals();
                UnityHelper.UnitySendMessage(gameObjectName, methodName, ret);
            }
        });
    }


    public static void uploadRank(final String rand,final boolean isWin,final float score,final String rivalId,final String data,final int level, final String gameObjectName, final String methodName) {
        Logger.i("getRank ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The win flag becomes "1" or "0" and the level is sent as text, so isWin true
                // with level 12 posts is_win "1" and lv "12".
                String ret = PvpNet.uploadRank(rand,isWin?"1":"0",score,rivalId,data,""+level);
                UnityHelper.UnitySendMessage(gameObjectName, methodName, ret);
            }
        });
    }

    public static void getFightReport( final String gameObjectName, final String methodName) {
        Logger.i("getFightReport ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = PvpNet.getFightReport();
                UnityHelper.UnitySendMessage(gameObjectName, methodName, ret);
            }
        });
    }

    public static void getMyRankInfo( final String gameObjectName, final String methodName) {
        Logger.i("getMyRankInfo ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = PvpNet.getMyRankInfo();
                UnityHelper.UnitySendMessage(gameObjectName, methodName, ret);
            }
        });
    }




}
