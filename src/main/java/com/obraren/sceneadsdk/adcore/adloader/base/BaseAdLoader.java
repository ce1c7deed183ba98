/*
 * Abstract base for ad loaders. It holds a loader's params, session id, listener and activity.
 * Subclasses supply the readiness check, showing an ad for a given page, and applying a
 * SceneAdSdkLoaderParams.
 */
package com.obraren.sceneadsdk.adcore.adloader.base;

import android.app.Activity;

import com.obraren.sceneadsdk.adcore.adloader.SceneAdSdkLoaderParams;

public abstract class BaseAdLoader {


    public enum SceneAdSdkAdSource {
        ApplovinMax,
        IronSource,
        TopOn,
        AdTiming,
    }

    public enum SceneAdSdkAdType {
        Rewarded,Interstitial,

    }

    protected SceneAdSdkLoaderParams params;

    /**
     * Starts as an empty string, so getSessionId returns non-null until a caller passes null to
     * setSessionId.
     */
    protected String sessionId = "";

    protected IAdListener adListener;

    protected Activity activity;

    public boolean isDidLoadNotice;

    public SceneAdSdkLoaderParams getParams() {
        return params;
    }

    public void setParams(SceneAdSdkLoaderParams params) {
        this.params = params;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    public abstract boolean isReady();

    public abstract void showAd(String pageName);

    public abstract void handlerWitLoaderParams(SceneAdSdkLoaderParams params);
}
