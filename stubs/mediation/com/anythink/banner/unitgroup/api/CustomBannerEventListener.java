/*
 * Stand-in for TopOn's mediation SDK (not served by any registry): only the members that the
 * adapters in com.alrebex.adapter.topon use, as public fields and methods the host sets and calls.
 */
package com.anythink.banner.unitgroup.api;

public interface CustomBannerEventListener {
    void onBannerAdShow();

    void onBannerAdClicked();
}
