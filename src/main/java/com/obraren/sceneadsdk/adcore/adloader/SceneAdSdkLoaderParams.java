/*
 * Carries the settings an ad loader is set up with: an Activity, one placement or an array of
 * placements, the ad type and source enums from BaseAdLoader, and a page name. Callers fill a
 * SceneAdSdkLoaderParamsBuilder through its chained setters and then call build(), which passes
 * every builder field to the package-private constructor. Lombok's @Getter generates the read
 * accessors. Once the object is built, only the page name can still be changed, through
 * setPageName.
 */
package com.obraren.sceneadsdk.adcore.adloader;

import android.app.Activity;

import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader;

import java.util.Arrays;

import lombok.Getter;

@Getter
public class SceneAdSdkLoaderParams {

    private Activity activity;

    private String adPlacement;

    /**
     * Holds the very array the builder was given, so later changes a caller makes to that array
     * show through the getter.
     */
    private String[] adPlacements;

    private BaseAdLoader.SceneAdSdkAdType adType;

    private BaseAdLoader.SceneAdSdkAdSource adSource;

    private String pageName;


    /**
     * Package-private, so code outside this package can only get instances through builder().
     * Builder fields that were never set arrive here as null.
     */
    SceneAdSdkLoaderParams(Activity activity, String adPlacement, String[] adPlacements, BaseAdLoader.SceneAdSdkAdType adType, BaseAdLoader.SceneAdSdkAdSource adSource, String pageName) {
        this.activity = activity;
        this.adPlacement = adPlacement;
        this.adPlacements = adPlacements;
        this.adType = adType;
        this.adSource = adSource;
        this.pageName = pageName;

    }

    /**
     * 添加页面名字
     */
    public void setPageName(String pageName){
        // Replaces the value the builder supplied. For example, a page name of "home" set at build
        // time becomes "detail" after setPageName("detail").
        this.pageName = pageName;

    }

    public static SceneAdSdkLoaderParams.SceneAdSdkLoaderParamsBuilder builder() {
        return new SceneAdSdkLoaderParams.SceneAdSdkLoaderParamsBuilder();
    }

    public static class SceneAdSdkLoaderParamsBuilder {
        private Activity activity;
        private String adPlacement;
        private String[] adPlacements;
        private BaseAdLoader.SceneAdSdkAdType adType;
        private BaseAdLoader.SceneAdSdkAdSource adSource;
        private String pageName;

        SceneAdSdkLoaderParamsBuilder() {
        }

        /**
         * Fills the activity field despite the adActivity name.
         */
        public SceneAdSdkLoaderParams.SceneAdSdkLoaderParamsBuilder adActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public SceneAdSdkLoaderParams.SceneAdSdkLoaderParamsBuilder adPlacement(String adPlacement) {
            this.adPlacement = adPlacement;
            return this;
        }

        public SceneAdSdkLoaderParams.SceneAdSdkLoaderParamsBuilder adPlacements(String[] adPlacements) {
            this.adPlacements = adPlacements;
            return this;
        }

        public SceneAdSdkLoaderParams.SceneAdSdkLoaderParamsBuilder adSource(BaseAdLoader.SceneAdSdkAdSource adSource) {
            this.adSource = adSource;
            return this;
        }

        public SceneAdSdkLoaderParams.SceneAdSdkLoaderParamsBuilder adType(BaseAdLoader.SceneAdSdkAdType adType) {
            this.adType = adType;
            return this;
        }

        public SceneAdSdkLoaderParams build() {
            return new SceneAdSdkLoaderParams(this.activity, this.adPlacement, this.adPlacements, this.adType, this.adSource, pageName);
        }

        public SceneAdSdkLoaderParams.SceneAdSdkLoaderParamsBuilder pageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        @Override
        public String toString() {
            // deepToString prints the placement strings themselves, e.g. [a, b], rather than the
            // array's identity hash, and prints null for an unset array.
            return "SceneAdSdkLoaderParams.SceneAdSdkLoaderParamsBuilder(adActivity=" + this.activity + ", adPlacement=" + this.adPlacement + ", adPlacements=" + Arrays.deepToString(this.adPlacements) + ", adType=" + this.adType + ", adSource=" + this.adSource + ", pageName=" + this.pageName+  ")";
        }
    }
}
