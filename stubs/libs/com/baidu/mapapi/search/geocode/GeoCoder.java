// Stand-in for the Baidu search SDK's GeoCoder. Baidu's address service can't be reached from here, so a
// reverse lookup is answered from the place list of com.baidu.mapapi.search.Places (places.tsv): the
// nearest place's full address, its name as the semantic description and the position asked about;
// "not found" without a position. The answer goes through the listener, on the main thread after the
// call returns (as the real service answers later), to the listener set at that time.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng at = option.location;
        Places.Place near = at == null ? null : Places.nearest(at.latitude, at.longitude);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(near == null
                        ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, "", "", null)
                        : new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, near.fullAddress(), near.name, at));
            }
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
