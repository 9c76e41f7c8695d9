// Stand-in for the Baidu map SDK's MapPoi (a place tapped on the map); the plain map has no places.
package com.baidu.mapapi.map;

public class MapPoi {
}
