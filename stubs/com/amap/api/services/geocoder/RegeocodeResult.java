// Stand-in for AMap search's RegeocodeResult: only named as a listener parameter, never produced.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
