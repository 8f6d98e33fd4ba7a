/*
 * Stand-in for the share SDK's SocializeEntity: the share service (named by its descriptor) that
 * an outcome is reported for.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        return descriptor;
    }
}
