package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;

/** For the tests of issue 12: a logged-in user (the server's login answer kept as LoginActy keeps it), the list dialog and the refresh spinner. */
final class WorkTestSupport {
    private WorkTestSupport() {
    }

    /** Taps a row until its list dialog opens (its entries may still be loading) and picks an entry. */
    static void pick(Activity screen, int row, int position) {
        assertTrue(AppTestSupport.settle(() -> {
            screen.findViewById(row).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }));
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_list_lv);
        choices.performItemClick(null, position, position);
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
    static void end() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
