/*
 * Lets a map inside a NestedScrollView receive drag gestures by stopping the scroll view from
 * intercepting touches until the finger lifts.
 */
package com.sydetia.gridproject_android.app.acty

import android.view.MotionEvent
import android.view.View

import androidx.core.widget.NestedScrollView

class PartAddMapTouchListener(val content: NestedScrollView) : View.OnTouchListener{
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // 地图点击时禁止父布局响应touch事件
        if (event!!.action == MotionEvent.ACTION_UP) {
            content.requestDisallowInterceptTouchEvent(false)
        } else {
            content.requestDisallowInterceptTouchEvent(true)
        }
        // Returning false leaves the event for the map view to handle as usual.
        return false
    }
}
