// Stand-in for Kotlin Android Extensions (kotlinx.android.synthetic), which this build does not run:
// the view accessors that it would generate for layout activity_full_moniter.
package kotlinx.android.synthetic.main.activity_full_moniter

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.base.moniter.custom.MultiSampleVideoFull

/**
 * Each read calls findViewById again, while the plugin's generated accessors keep the views they
 * find in a per-activity cache.
 */
val Activity.cb_full: CheckBox get() = findViewById(R.id.cb_full)
val Activity.cb_screen: CheckBox get() = findViewById(R.id.cb_screen)
val Activity.cb_sound: CheckBox get() = findViewById(R.id.cb_sound)
val Activity.cb_video: CheckBox get() = findViewById(R.id.cb_video)
val Activity.cb_view: CheckBox get() = findViewById(R.id.cb_view)
val Activity.iv1: ImageView get() = findViewById(R.id.iv1)
val Activity.iv2: ImageView get() = findViewById(R.id.iv2)
val Activity.iv3: ImageView get() = findViewById(R.id.iv3)
val Activity.iv4: ImageView get() = findViewById(R.id.iv4)
val Activity.rl1: RelativeLayout get() = findViewById(R.id.rl1)
val Activity.rl2: RelativeLayout get() = findViewById(R.id.rl2)
val Activity.rl3: RelativeLayout get() = findViewById(R.id.rl3)
val Activity.rl4: RelativeLayout get() = findViewById(R.id.rl4)
val Activity.rl_shadow: View get() = findViewById(R.id.rl_shadow)
val Activity.videoPlayer1: MultiSampleVideoFull get() = findViewById(R.id.videoPlayer1)
val Activity.videoPlayer2: MultiSampleVideoFull get() = findViewById(R.id.videoPlayer2)
val Activity.videoPlayer3: MultiSampleVideoFull get() = findViewById(R.id.videoPlayer3)
val Activity.videoPlayer4: MultiSampleVideoFull get() = findViewById(R.id.videoPlayer4)
