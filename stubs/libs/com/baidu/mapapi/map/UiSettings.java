// Stand-in for the Baidu map SDK's UiSettings: which gestures and controls the map allows.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean allGestures = true;
    boolean compass = true;
    boolean overlookingGestures = true;
    boolean rotateGestures = true;

    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }
}
