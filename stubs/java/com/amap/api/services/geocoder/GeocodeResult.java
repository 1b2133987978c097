/* Stand-in for the AMap search SDK (com.amap.api:search): the answer to an address-to-point search, which the app never asks. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
