package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.sydetia.gridproject_android.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

/** For the community task, work log and work circle tests: the refresh spinner, and EventBus forgotten after each test. */
final class WorkTestSupport {
    private WorkTestSupport() {
    }

    /** The pull-to-refresh header of a list screen. */
    static View spinner(Activity screen) {
        ViewGroup refresh = screen.findViewById(R.id.refresh_layout);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ProgressLayout) return refresh.getChildAt(i);
        }
        throw new AssertionError("no header");
    }

    /** Forgets the screens that registered on EventBus, so that no later test's event reaches them. */
    static void end() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }
}
