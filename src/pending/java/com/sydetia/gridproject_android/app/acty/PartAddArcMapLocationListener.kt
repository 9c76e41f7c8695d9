/*
 * Recenters the ArcGIS map on the first location fix while PartAddActivity is adding a new record,
 * and logs every reported position.
 */
package com.sydetia.gridproject_android.app.acty

import android.util.Log

import com.sydetia.gridproject_android.base.gisUtils.gisutils.TianDiMapUtils
import com.esri.arcgisruntime.location.LocationDataSource
import com.esri.arcgisruntime.mapping.view.LocationDisplay

class PartAddArcMapLocationListener(val activity: PartAddActivity) : LocationDisplay.LocationChangedListener {
    override fun onLocationChanged(event: LocationDisplay.LocationChangedEvent) {
        val point = event.location

        if (activity.isFirstLoc && activity.action == PartAddActivity.ACTION_ADD) {
            // The flag is cleared before posting, so the recentering happens once; it runs 500 ms
            // later on the activity's handler at the scale stored at index 16 of
            // TianDiMapUtils.getSCALES().
            activity.isFirstLoc = false
            activity.mHandler.postDelayed({
                val mArcMapView = activity.getMArcMapView()
                mArcMapView.setViewpointCenterAsync(
                    point.position,
                    TianDiMapUtils.getSCALES()[16]
                )
            }, 500)
        }


        Log.e("mArcMapView", "onLocationChanged: " + point.position.toString())
    }
}
