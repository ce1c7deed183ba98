/*
 * Stand-in for TopOn's mediation SDK (not served by any registry): only the members that the
 * adapters in com.alrebex.adapter.topon use, as public fields and methods the host sets and calls.
 */
package com.anythink.banner.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomBannerAdapter extends ATBaseAdAdapter {
    /** Set by the host before it places getBannerView() in its layout. */
    public CustomBannerEventListener mImpressionEventListener;

    public abstract View getBannerView();
}
