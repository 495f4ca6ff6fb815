package com.games.gp.sdks.account;

/**
 * State of the account module shared by its classes.
 */
public class Global {
    /** The account logged in during this session, or null. */
    public static User curAccount = null;
    /** Registration time of the account, Unix seconds. */
    public static long regTime = 0;
    /** Server time of the last login, Unix seconds. */
    public static long curTime = 0;
    /** The activity data as JSON, handed to the activity pages. */
    public static String activityList = "";
    /** The activity data from game/getAllParam. */
    public static ActivityData activityData = null;
    /** What the player has paid in total, from game/getAllParam. */
    public static double totalPrice = 0;
}
