// Stand-in for the Mintegral (MBridge) SDK, MBridgeIds generation (only what the SDK calls): init
// and loads answer through their listeners on the main thread (empty ids fail); showing a loaded ad
// runs its show, complete and close callbacks; showing one not loaded fails.
package com.mbridge.msdk;

public class MBridgeConstans {
    public static final int IS_SWITCH_ON = 1;
    public static final String AUTHORITY_ALL_INFO = "authority_all_info";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String PROPERTIES_UNIT_ID = "unit_id";
}
