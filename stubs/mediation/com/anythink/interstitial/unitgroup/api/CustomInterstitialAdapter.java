/*
 * Stand-in for TopOn's mediation SDK (not served by any registry): only the members that the
 * adapters in com.alrebex.adapter.topon use, as public fields and methods the host sets and calls.
 */
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomInterstitialAdapter extends ATBaseAdAdapter {
    /** Set by the host before show. */
    public CustomInterstitialEventListener mImpressListener;

    public abstract boolean isAdReady();

    public abstract void show(Activity activity);
}
