/*
 * Loads two native libraries at class initialization; both native string methods depend on them.
 */
package com.belretra.sign;

/**
 * 本地签名算法
 */
public class SignHelper {

    static {
        System.loadLibrary("sensor");
        System.loadLibrary("sensorjni");
    }

    public native String createRandomR(String timestamp);

    public native String sign(String randomR);
}
