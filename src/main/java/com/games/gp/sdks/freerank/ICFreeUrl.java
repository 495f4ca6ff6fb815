/*
 * Holds the ranking service endpoints as constants formed by appending each short path to one
 * shared root, so changing the root moves all five together.
 */
package com.games.gp.sdks.freerank;

/**
 * 刷榜
 */
public class ICFreeUrl {
    private static final String SERVER_ROOTS = "https://rank.service.example/";

    // 获取参数(包括刷新值等)
    public static final String URL_ICFREE_GETCONF = SERVER_ROOTS + "rnk/lr";
    // 获取排名
    public static final String URL_ICFREE_GETRANK = SERVER_ROOTS + "rnk/gr";
    // 获取附近排名
    public static final String URL_ICFREE_GETNEARRANK = SERVER_ROOTS + "rnk/rr";
    // 设置分数
    public static final String URL_ICFREE_SUBMITSCORE = SERVER_ROOTS + "rnk/as";
    // 分数增量
    public static final String URL_ICFREE_INCREASESCORE = SERVER_ROOTS + "rnk/is";
}
