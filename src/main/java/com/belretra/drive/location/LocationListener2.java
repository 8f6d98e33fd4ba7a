package com.belretra.drive.location;

import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocationListener;

/**
 * One listener type that can be registered with both the AMap and the Baidu location clients.
 */
public interface LocationListener2 extends AMapLocationListener, BDLocationListener {
}
