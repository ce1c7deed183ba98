/*
 * Stand-in for TopOn's mediation SDK (not served by any registry): only the members that the
 * adapters in com.alrebex.adapter.topon use, as public fields and methods the host sets and calls.
 */
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {
    /** Set by the host before show. */
    public CustomSplashEventListener mImpressionListener;

    /** How long the host waits for the splash to load, in ms. */
    public int mFetchAdTimeout = 5000;

    public abstract boolean isAdReady();

    public abstract void show(Activity activity, ViewGroup container);
}
