/*
 * Holds a resolved address, from province down to street number, with the time of the location fix
 * it came from, as a Serializable bean. The full constructor sets every field at once. The
 * no-argument one leaves the strings null and gmtCreate at 0 until the setters fill them.
 */
package com.belretra.drive.model;

import java.io.Serializable;

/**
 * 位置地址信息
 */
public class AddressBean implements Serializable {

    private String province;

    private String city;

    private String district;

    private String street;

    private String streetNumber;

    /**
     * Time of the fix the address was resolved from, in ms.
     */
    private long gmtCreate;

    public AddressBean() {
    }

    /**
     * Arguments run from the largest area to the smallest, then the fix time in ms; nothing is
     * checked, so null parts stay null.
     */
    public AddressBean(String province, String city, String district, String street, String streetNumber, long gmtCreate) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
        this.gmtCreate = gmtCreate;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
