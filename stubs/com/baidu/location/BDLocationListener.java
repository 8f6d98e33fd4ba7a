// Stand-in for the Baidu location SDK's listener (com.baidu.location): receives the fixes that
// LocationClient takes from the device.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
