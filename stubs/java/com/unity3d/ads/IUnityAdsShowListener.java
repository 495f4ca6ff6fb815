// Stand-in for Unity Ads 4 (only what the SDK calls): init and loads answer through their listeners
// on the main thread (an empty game id or placement id fails); showing a loaded placement runs its
// start and complete callbacks, showing one not loaded fails.
package com.unity3d.ads;

public interface IUnityAdsShowListener {
    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);

    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowClick(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
}
