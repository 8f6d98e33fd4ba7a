/*
 * Holds one configuration entry: a key naming the setting, its value as text and an optional
 * features string of extra name-value pairs that getFeature looks up.
 */
package com.belretra.drive.model;

import java.util.Map;

import wyb.wykj.com.wuyoubao.util.MapUtils;

/**
 * 行车配置项
 */
public class DriveConfig {

    /**
     * Field path in DriveConstants, e.g. "DriveStatusConstants.MIN_END_TIME".
     */
    private String key;

    private String value;

    /**
     * Extra values as "name:value;name:value".
     */
    private String features;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    /**
     * Parses features through MapUtils.transfrom on every call, so each lookup parses again; a
     * name missing from the map gives null.
     */
    public String getFeature(String name) {
        Map<String, String> featureMap = MapUtils.transfrom(features);
        return featureMap.get(name);
    }
}
