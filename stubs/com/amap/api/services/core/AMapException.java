// Stand-in for AMap search's AMapException: the checked error a search request may throw.
package com.amap.api.services.core;

public class AMapException extends Exception {
}
