// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeResult); the stand-in
// geocoder is never asked for a reverse geocode.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
