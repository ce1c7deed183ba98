/*
 * Plain data holder for one ad's statistics. Lombok @Data generates its getters, setters, equals,
 * hashCode and toString, and the boxed Double figures stay null until set.
 */
package com.obraren.sceneadsdk.adcore.adloader.bean;

import lombok.Data;

@Data
public class StatisticsAdBean {
    /**
     * 广告源id
     */
    private String sourceId;

    /**
     * ecpm
     */
    private Double ecpm;

    /**
     * 收益
     */
    private Double adRevenue;

    /**
     * 广告类型.格式
     */
    private String adFormat;

    /**
     * 广告代码位id
     */
    private String adUnitName;

    /**
     * 广告平台(admob、applovin)
     */
    private String adPlatform;
}
