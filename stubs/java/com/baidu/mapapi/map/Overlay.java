/* Stand-in for the Baidu map SDK (2.x): something drawn over a MapView. */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
