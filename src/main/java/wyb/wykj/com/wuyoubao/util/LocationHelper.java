/*
 * requestLocation builds a new LocationClient for each request, registers a listener and starts
 * the client. The first report unregisters the listener and stops the client, and is then turned
 * into the beans handed to the callback. Only GPS and network fix types count as a position.
 * Because each call has its own client and listener, calls made at the same time do not share
 * state.
 */
package wyb.wykj.com.wuyoubao.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belretra.drive.model.AddressBean;
import com.belretra.drive.model.GpsLocationBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Asks the location client once for the device's position and its address.
 */
public class LocationHelper {

    public interface ILocationCallback {
        /**
         * Called once, on the main thread. Without a fix both are null; a fix whose address has
         * no city comes with a null address.
         */
        void onSuccess(AddressBean address, GpsLocationBean location);
    }

    /**
     * Returns a new helper each time; a helper has no fields of its own.
     */
    public static LocationHelper create() {
        return new LocationHelper();
    }

    public void requestLocation(Context context, final ILocationCallback callback) {
        final LocationClient client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        // a scan span of 0 asks for a single fix
        option.setScanSpan(0);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Unregistering and stopping before anything else keeps a later report from
                // reaching the callback again and releases the client.
                client.unRegisterLocationListener(this);
                client.stop();
                if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                        && location.getLocType() != BDLocation.TypeNetWorkLocation)) {
                    callback.onSuccess(null, null);
                    return;
                }
                // Both beans receive this one parsed time, so the position and the address carry
                // the same stamp.
                long time = fixTime(location.getTime());
                GpsLocationBean gps = new GpsLocationBean(location.getSpeed(), location.getDirection(), time);
                // Narrowing to float keeps about seven significant digits, which is roughly a
                // metre of precision at these coordinate sizes.
                gps.setG_lat((float) location.getLatitude());
                gps.setG_lon((float) location.getLongitude());
                AddressBean address = null;
                if (StringUtils.isNotBlank(location.getCity())) {
                    address = new AddressBean(location.getProvince(), location.getCity(), location.getDistrict(),
                            location.getStreet(), location.getStreetNumber(), time);
                }
                callback.onSuccess(address, gps);
            }
        });
        client.start();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone. If the text does not parse,
     * the current time is used instead.
     */
    private static long fixTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }
}
