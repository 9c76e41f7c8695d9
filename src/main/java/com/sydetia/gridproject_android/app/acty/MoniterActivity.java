/*
 * Four players start from their saved stream paths in ConfigSPF, and a 1-based current index marks
 * the selected tile. A REPLACE_PATH event writes the new path under that tile's key and plays it
 * there. Full screen sends all four saved paths with showNum and current, and on RESULT_OK takes
 * both back. EventBus is registered in initView and released with the players in onDestroy.
 */
package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.midetro.view.fragment.LocalVideoFragment;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.event.BusEvents;
import com.sydetia.gridproject_android.app.fragment.LocalScreenshotFragment;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.moniter.custom.MultiSampleVideo;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 视频监控: four camera tiles playing the last streams chosen (ConfigSPF.LAST_PLAY_PATH1..4). The
 * selected tile gets the camera the picker posts (BusEvents.REPLACE_PATH) and keeps it for the
 * next start; full screen opens FullMoniterActivity with the four streams and takes back its view
 * mode and selected tile. The other two tabs show the local screenshots and recordings.
 */
public class MoniterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index i holds the key for tile i+1; each key names both the preference file and the entry
     * inside it.
     */
    private static final String[] PATH_KEYS = {ConfigSPF.LAST_PLAY_PATH1, ConfigSPF.LAST_PLAY_PATH2,
            ConfigSPF.LAST_PLAY_PATH3, ConfigSPF.LAST_PLAY_PATH4};
    /**
     * Request code for FullMoniterActivity; onActivityResult acts only on this code.
     */
    private static final int REQUEST_FULL = 1;

    /**
     * Both arrays are 0-based while current is 1-based, so tile n sits at index n-1.
     */
    private final MultiSampleVideo[] players = new MultiSampleVideo[4];
    private final RelativeLayout[] tiles = new RelativeLayout[4];
    //当前选中的视频 1..4
    private int current = 1;
    //全屏时显示的视频个数
    private int showNum = 4;

    @Override
    public int getLayoutId() {
        return R.layout.activity_moniter;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.titleTV.setText(R.string.moniter_title);
        titleBar.addActionBarToLeft(v -> finish());

        int[] playerIds = {R.id.videoPlayer1, R.id.videoPlayer2, R.id.videoPlayer3, R.id.videoPlayer4};
        int[] tileIds = {R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4};
        int[] coverIds = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4};
        for (int i = 0; i < 4; i++) {
            players[i] = findViewById(playerIds[i]);
            // Gives each player the 1-based position and tag of its tile, e.g. index 0 becomes
            // position 1 and tag "1".
            players[i].setPlayPosition(i + 1);
            players[i].setPlayTag(String.valueOf(i + 1));
            tiles[i] = findViewById(tileIds[i]);
            findViewById(coverIds[i]).setOnClickListener(this);
            // A tile with an empty saved path stays idle, because play skips it.
            play(i, lastPath(i));
        }
        // Highlights tile 1 at start, since current begins at 1.
        select(current);
        findViewById(R.id.btn_choose).setOnClickListener(this);
        findViewById(R.id.btn_full).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.rg_tab)).setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv1) {
            select(1);
        } else if (id == R.id.iv2) {
            select(2);
        } else if (id == R.id.iv3) {
            select(3);
        } else if (id == R.id.iv4) {
            select(4);
        } else if (id == R.id.btn_choose) {
            startActivity(new Intent(mContext, AreasListActivity.class));
        } else if (id == R.id.btn_full) {
            // Always sends four entries in tile order, with empty strings for tiles never set.
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                list.add(lastPath(i));
            }
            Intent intent = new Intent(mContext, FullMoniterActivity.class);
            intent.putStringArrayListExtra("list", list);
            intent.putExtra("showNum", showNum);
            intent.putExtra("current", current);
            startActivityForResult(intent, REQUEST_FULL);
        }
    }

    /** The camera chosen in a picker plays on the selected tile and is kept for it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReplacePathPost(BusEvents event) {
        // Other event kinds and payloads that are not strings are ignored.
        if (event.what == BusEvents.REPLACE_PATH && event.obj instanceof String) {
            String url = (String) event.obj;
            // Saves under the selected tile's key before playing, so the choice survives the next
            // start; e.g. current 3 uses PATH_KEYS[2], LAST_PLAY_PATH3.
            ConfigSPF.getInstance().getConfigSPF(PATH_KEYS[current - 1]).edit().putString(PATH_KEYS[current - 1], url).apply();
            play(current - 1, url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FULL && resultCode == Activity.RESULT_OK && data != null) {
            // Defaults 4 and 1 apply if the full-screen screen leaves out either extra; any other
            // result code keeps the old values.
            showNum = data.getIntExtra("showNum", 4);
            select(data.getIntExtra("current", 1));
        }
    }

    private String lastPath(int index) {
        return ConfigSPF.getInstance().getConfigSPF(PATH_KEYS[index]).getString(PATH_KEYS[index], "");
    }

    private void play(int index, String url) {
        // Null or empty urls are skipped, so the player keeps whatever it had.
        if (!TextUtils.isEmpty(url)) {
            players[index].setUp(url, false, "");
            players[index].startPlayLogic();
        }
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < 4; i++) {
            // Paints the selected border on tile position and the unselected one on the other
            // three.
            tiles[i].setBackgroundResource(i == position - 1 ? R.drawable.shape_video_select : R.drawable.shape_video_un_select);
        }
    }

    /** The live tab shows the tiles; the local tabs load their fragment afresh, so new files show. */
    private void showTab(int checkedId) {
        // rb_live shows the tile layout; any other checked id shows the local container instead.
        findViewById(R.id.ll_live).setVisibility(checkedId == R.id.rb_live ? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_local).setVisibility(checkedId == R.id.rb_live ? View.GONE : View.VISIBLE);
        if (checkedId != R.id.rb_live) {
            // rb_screenshot loads the screenshot fragment, and any other id that is not live loads
            // the video fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_local, checkedId == R.id.rb_screenshot
                    ? LocalScreenshotFragment.Companion.newInstance() : LocalVideoFragment.Companion.newInstance()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so no REPLACE_PATH event reaches a player already released.
        EventBus.getDefault().unregister(this);
        for (MultiSampleVideo player : players) {
            player.release();
        }
        super.onDestroy();
    }
}
