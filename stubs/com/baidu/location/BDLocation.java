// Stand-in for the Baidu location SDK's fix (com.baidu.location): a device fix from Android's
// LocationManager in the shape the app reads. The type tells GPS (61) from network (161) fixes;
// 62 means that no fix could be had. Speed is in km/h, the time a local "yyyy-MM-dd HH:mm:ss"
// string, and the address comes from the device's Geocoder when the option asks for one.
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    static final int TypeNoFix = 62;

    private final int locType;
    private double latitude;
    private double longitude;
    private float speed;
    private float direction;
    private float radius;
    private int satelliteNumber;
    private String time;
    private Address address;

    BDLocation(Location fix, Address address) {
        locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        speed = fix.getSpeed() * 3.6f;
        direction = fix.getBearing();
        radius = fix.getAccuracy();
        Bundle extras = fix.getExtras();
        satelliteNumber = extras == null ? 0 : extras.getInt("satellites");
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(fix.getTime()));
        this.address = address;
    }

    BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    public float getRadius() {
        return radius;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public String getTime() {
        return time;
    }

    public String getAddrStr() {
        return address == null ? null : address.getAddressLine(0);
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getStreet() {
        return address == null ? null : address.getThoroughfare();
    }

    public String getStreetNumber() {
        return address == null ? null : address.getSubThoroughfare();
    }
}
