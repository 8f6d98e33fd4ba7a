/*
 * Stand-in for the push SDK's Tag: one label that the push server files the device under.
 */
package com.igexin.sdk;

public class Tag {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
