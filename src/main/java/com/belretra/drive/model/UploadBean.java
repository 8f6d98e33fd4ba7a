/*
 * Groups a trip's behaviour data waiting to be reported: the trip key, a map from each data name
 * to its JSON text, and a creation time. The map is stored and returned as the same object that
 * was passed in, not a copy.
 */
package com.belretra.drive.model;

import java.util.Map;

/**
 * 行程中待上报的行为数据
 */
public class UploadBean {

    private String key;

    /**
     * Data name to its JSON text, e.g. "accData", "turnData", "sppedData".
     */
    private Map<String, String> dataMap;

    /**
     * Nothing here sets it on creation, so it stays 0 until setGmtCreate is called.
     */
    private long gmtCreate;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
