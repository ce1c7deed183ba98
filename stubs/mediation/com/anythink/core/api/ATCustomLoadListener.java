/*
 * Stand-in for TopOn's mediation SDK (not served by any registry): only the members that the
 * adapters in com.alrebex.adapter.topon use, as public fields and methods the host sets and calls.
 */
package com.anythink.core.api;

public interface ATCustomLoadListener {
    void onAdCacheLoaded();

    void onAdLoadError(String errorCode, String errorMsg);
}
