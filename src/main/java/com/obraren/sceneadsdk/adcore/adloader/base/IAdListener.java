package com.obraren.sceneadsdk.adcore.adloader.base;

/** What a BaseAdLoader reports its ad's events to. */
public interface IAdListener {
}
