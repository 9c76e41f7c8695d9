/*
 * Implements the Baidu map click callbacks with no action: map taps are ignored and POI taps
 * return false.
 */
package com.sydetia.gridproject_android.app.acty

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.model.LatLng

class PartAddMapClickListener : BaiduMap.OnMapClickListener {
    override fun onMapClick(latLng: LatLng) {

    }

    override fun onMapPoiClick(mapPoi: MapPoi): Boolean {
        return false
    }
}
