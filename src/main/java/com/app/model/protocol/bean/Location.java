/*
 * Holds a latitude and a longitude as doubles, plus a city name. Only latitude has a setter,
 * though every field is public.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Location extends BaseProtocol {
    public double latitude;
    public double longitude;
    public String city;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
