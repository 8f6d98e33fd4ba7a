/*
 * Carries an integer type, which EventBus uses to pick listeners, plus a string-keyed parameter
 * map. The four-argument constructor also sets a running bean, a key and a start time.
 */
package com.belretra.drive.event;

import com.belretra.drive.model.RunningBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件
 */
public class Event {
    /**
     * Unset keys read back as null, and setParam with an existing key replaces the value.
     */
    private Map<String, Object> params = new HashMap<>();

    public int type;

    private RunningBean runningBean;

    private String key;

    private Long startTime;

    public Event(int type) {
        this.type = type;
    }

    public Event(int type, RunningBean bean, String key, Long startTime){
        this.type = type;
        this.runningBean = bean;
        this.key = key;
        this.startTime = startTime;
    }

    public void setParam(String key, Object value) {
        params.put(key, value);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public int getType() {
        return type;
    }

    public RunningBean getRunningBean() {
        return runningBean;
    }
}
