/*
 * Shows a knowledge-base document as a web page whose URL carries the docId from the intent. The
 * activity itself is registered as a JavaScript object named bridge, so the page can read the doc
 * id, the login token, the device number and a fixed channel. The share button only reveals the
 * cover layer, and any click on the registered views hides it again.
 */
package com.sydetia.gridproject_android.app.acty;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.api.HeaderConfig;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

public class KnowledgeBookDetailActivityOfCopy extends BaseActivity implements View.OnClickListener {

    private String url;

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_knowledge_book_detail;
    }

    @Override
    public void initView() {
        // docId defaults to -1 when the intent has none, and the page is then requested with
        // docId=-1.
        url = "http://203.0.113.10:8081/ismart-grid-app-web/detail.html?docId=" + getIntent().getIntExtra("docId", -1);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.titleTV.setVisibility(View.GONE);
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnowledgeBookDetailActivityOfCopy.this.finish();
            }
        });
        titleBar.addActionBarToRight(R.mipmap.btn_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareIt();
            }
        });
        initWebView();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_wechat_zone).setOnClickListener(this);
        findViewById(R.id.cover).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        findViewById(R.id.cover).setVisibility(View.GONE);
        if (v.getId() == R.id.cover) {
            findViewById(R.id.cover).setVisibility(View.GONE);
        }
    }

    private void shareIt() {
        findViewById(R.id.cover).setVisibility(View.VISIBLE);
    }

    private void initWebView() {
        WebView webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //适当的选取缓存模式
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // The page can call only the methods marked @JavascriptInterface through this name, and
        // only because JavaScript is enabled above.
        webView.addJavascriptInterface(this, "bridge");
        webView.loadUrl(url);
    }

    @JavascriptInterface
    public int getDocId() {
        return getIntent().getIntExtra("docId", -1);
    }

    /**
     * Returns the token HeaderConfig holds at the moment of the call, not one read when the page
     * loaded.
     */
    @JavascriptInterface
    public String getToken() {
        return HeaderConfig.token;
    }

    @JavascriptInterface
    public String getDeviceNo() {
        return HeaderConfig.getDeviceNo();
    }

    @JavascriptInterface
    public String getChannel() {
        // The channel is fixed to 1 for this client.
        return "1";
    }

}
