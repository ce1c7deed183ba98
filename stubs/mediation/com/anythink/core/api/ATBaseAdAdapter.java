/*
 * Stand-in for TopOn's mediation SDK (not served by any registry): only the members that the
 * adapters in com.alrebex.adapter.topon use, as public fields and methods the host sets and calls.
 */
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public abstract class ATBaseAdAdapter {
    /** Set by the host before loadCustomNetworkAd. */
    public ATCustomLoadListener mLoadListener;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkPlacementId();
}
