/*
 * Shows one knowledge-base document. The docId from the launching intent is sent to the presenter,
 * whose callback queryKbsDocInfoDone fills in the title, type, creation time and HTML body and
 * keeps the item for sharing. In builds whose package name contains a fixed substring, the title
 * bar gets a share button that reveals a cover layer of share targets. Tapping any target hides
 * the cover, and each of the two handled targets shares a web link to the document. The loading,
 * error and type-list callbacks of the contract are empty.
 */
package com.sydetia.gridproject_android.app.acty;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.knowledgebook.KnowledgeBookContract;
import com.sydetia.gridproject_android.app.model.knowledgebook.KnowledgeBookModel;
import com.sydetia.gridproject_android.app.presenter.knowledgebook.KnowledgeBookPresenter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.DictDetailsItem;
import com.sydetia.gridproject_android.base.item.DictionaryItem;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeBookDetailActivity extends BaseActivity<KnowledgeBookPresenter, KnowledgeBookModel> implements KnowledgeBookContract.View, View.OnClickListener {

    private TextView titleTV;
    private TextView kbsTypeNameTV;
    private TextView createTimeTV;
    private WebView docContentTV;
    private TextView tv_laiyuan;

    /**
     * Id of the shown document, -1 when the intent lacks it; it also ends the shared link's path.
     */
    private int docId;
    /**
     * Set only when the document details arrive; sharing is skipped until then.
     */
    private DictDetailsItem item;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_knowledge_book_detail;
    }

    @Override
    public void initView() {
        initListener();
        titleTV = findViewById(R.id.tv_title);
        tv_laiyuan = findViewById(R.id.tv_laiyuan);
        docContentTV = findViewById(R.id.tv_docContent);
        createTimeTV = findViewById(R.id.tv_createTime);
        kbsTypeNameTV = findViewById(R.id.tv_kbsTypeName);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.titleTV.setVisibility(View.GONE);
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnowledgeBookDetailActivity.this.finish();
            }
        });
        // Only a package name containing this substring gets a share button, though the cover
        // listeners are set in every build.
        if (getApplicationInfo().packageName.contains("com.sydetia.gridproject_android_dlh")) {
            titleBar.addActionBarToRight(R.mipmap.btn_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareIt();
                }
            });
        }

        // If no docId was passed, -1 is still sent to the presenter.
        docId = getIntent().getIntExtra("docId", -1);
        Map<String, Object> params = new HashMap<>();
        params.put("docId", docId);
        mPresenter.queryKbsDocInfo(params);

    }

    private void initListener() {
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_wechat_zone).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
        findViewById(R.id.cover).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cover is hidden on every click before dispatching, so any choice, including cancel,
        // closes the share panel.
        findViewById(R.id.cover).setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.cover:
                findViewById(R.id.cover).setVisibility(View.GONE);
                break;
            case R.id.share_cancel:
                break;
            case R.id.share_wechat:
                showShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_wechat_zone:
                showShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
        }
    }

    /**
     * Builds an http link from the ip and port stored in ConfigSPF (empty strings if unset) and
     * the /kbs/appGetKbsDocInfo/ path plus docId. The title wraps the type in 【】 before the name,
     * so type Law and name Rules give 【Law】Rules.
     */
    private void showShare(SHARE_MEDIA platformType) {
        if (item == null) {
            return;
        }
        String ipConfig = ConfigSPF.getInstance().getConfigSPF("ip_config").getString("ip_config", "");
        String portConfig = ConfigSPF.getInstance().getConfigSPF("port_config").getString("port_config", "");
        UMImage umImage = new UMImage(this, R.mipmap.ic_launcher);
        UMWeb umWeb = new UMWeb("http://" + ipConfig + ":" + portConfig + "/kbs/appGetKbsDocInfo/" + docId);
        umWeb.setTitle("【" + item.getKbsTypeName() + "】" + item.getDocName());//标题
        umWeb.setThumb(umImage);  //缩略图
        umWeb.setDescription(item.getDocName());//描述
        new ShareAction(this)
                .setPlatform(platformType)//传入平台
                .withMedia(umWeb)
                .share();
    }

    private void shareIt() {
        findViewById(R.id.cover).setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    @Override
    public void queryKnowledgeTypesDone(List<DictionaryItem> list) {

    }

    @Override
    public void queryKbsDocInfoDone(DictDetailsItem item) {
        this.item = item;
        titleTV.setText(item.getDocName());
        kbsTypeNameTV.setText(item.getKbsTypeName());
        createTimeTV.setText(item.getCreateTime());
        // The content is HTML loaded with a null base URL, so relative links inside it have no
        // page address to resolve against.
        docContentTV.loadDataWithBaseURL(null, item.getContent(), "text/html", "utf-8", null);

        // The source label gets only its prefix; no value from the item is shown.
        tv_laiyuan.setText("来源："+" ");
    }
}
