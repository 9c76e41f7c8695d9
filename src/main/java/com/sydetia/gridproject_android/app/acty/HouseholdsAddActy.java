package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;

/**
 * Placeholder so that CommunityTaskDetailActy (issue 12) compiles while the real HouseholdsAddActy
 * stays in src/pending for the basic-data issue. At merge, take that file in place of this
 * one.
 */
public class HouseholdsAddActy extends Activity {
}
