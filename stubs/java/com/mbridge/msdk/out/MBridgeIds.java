// Stand-in for the Mintegral (MBridge) SDK, MBridgeIds generation (only what the SDK calls): init
// and loads answer through their listeners on the main thread (empty ids fail); showing a loaded ad
// runs its show, complete and close callbacks; showing one not loaded fails.
package com.mbridge.msdk.out;

public class MBridgeIds {
    private final String placementId;
    private final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
