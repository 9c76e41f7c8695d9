/*
 * Displays the File passed in the launching Intent's "file" extra. initView creates a
 * SuperFileView, hands it the file and adds it full-size to the rootView layout. onDestroy stops
 * its display.
 */
package com.sydetia.gridproject_android.app.acty;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.views.SuperFileView;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

import java.io.File;

/**
 * 查看附件
 */
public class AttachmentViewActy extends BaseActivity {

    private SuperFileView mTbsReaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_attachment_view;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {

        TitleBar titleBar=findViewById(R.id.title_bar);
        titleBar.addActionBarToLeft(view -> finish());
        titleBar.titleTV.setText("");

        // The extra must be a Serializable File; a missing extra gives null, which goes straight
        // to displayFile.
        File file = (File) getIntent().getSerializableExtra("file");
        openFile(file);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the view exists only once openFile has run.
        if (mTbsReaderView != null) {
            mTbsReaderView.onStopDisplay();
        }
    }

    private void openFile(File file) {

        mTbsReaderView = new SuperFileView(this);
        mTbsReaderView.displayFile(file);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rootView);
        // Added in code to fill its parent, so the layout must provide a RelativeLayout with id
        // rootView.
        rl.addView(mTbsReaderView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    }
}
