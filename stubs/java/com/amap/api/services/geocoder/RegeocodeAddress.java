/* Stand-in for the AMap search SDK (com.amap.api:search): what a point is: its address, its city and the places near it. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final String formatAddress;
    private final String city;
    private final List<PoiItem> pois;

    public RegeocodeAddress(String formatAddress, String city, List<PoiItem> pois) {
        this.formatAddress = formatAddress;
        this.city = city;
        this.pois = pois;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
