/*
 * Hosts a WebView that loads a bundled HTML map page and exposes this activity to the page's
 * JavaScript under the name "bridge". The page calls the @JavascriptInterface methods to read the
 * device number, token, area id and server address, and to close the screen, dial a number or open
 * an event's detail screen. WebView runs these bridge methods on its own background thread, not on
 * the main thread. The presenter is wired in initPresenter, but the view callbacks from
 * MapContract are empty, so the page itself does the map work.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.events.EventsDeatilActy;
import com.sydetia.gridproject_android.app.contract.MapContract;
import com.sydetia.gridproject_android.app.model.MapModel;
import com.sydetia.gridproject_android.app.presenter.MapPresenter;
import com.sydetia.gridproject_android.base.api.HeaderConfig;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.MapPathItem;
import com.zalritra.common.base.BaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MapActy extends BaseActivity<MapPresenter, MapModel> implements
        View.OnClickListener, MapContract.View {

    private RxPermissions rxPermissions;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        // Created here so that call() has a permission requester bound to this activity.
        rxPermissions = new RxPermissions(this);
        WebView viewById = (WebView) findViewById(R.id.web_view);
        WebSettings settings = viewById.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存使用
        settings.setLoadsImagesAutomatically(true);// 设置图片自动加载
        settings.setBuiltInZoomControls(true);// 设置是否支持手动缩放页面
        settings.setSupportZoom(true);// 支持缩放
        settings.setPluginState(WebSettings.PluginState.ON);// 支持插件
        settings.setJavaScriptEnabled(true);// javaScript is suport
        // Only methods marked @JavascriptInterface are reachable from the page. The interface is
        // added before loadUrl so the object is already present when the page's scripts first run.
        viewById.addJavascriptInterface(this, "bridge");
        settings.setDefaultTextEncodingName("utf-8");// 设置文本编码格式
        viewById.loadUrl("file:///android_asset/html/map/index.html");
    }

    @JavascriptInterface
    public void closeWindow() {
        finish();
    }

    @JavascriptInterface
    public void call(final String phoneNumber){
        // The permission dialog result arrives in onNext. Denial shows a toast. A grant with an
        // empty or null number does nothing and shows no message.
        this.rxPermissions.request("android.permission.CALL_PHONE").subscribe(
        new Observer<Boolean>() {
            public void onComplete() {
            }

            public void onError(Throwable e) {
            }

            public void onSubscribe(Disposable d) {
            }

            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.CALL");
                        intent.setData(Uri.parse("tel:" + phoneNumber));
                        // The number is used as passed by the page, prefixed with "tel:", so
                        // "12345" becomes the URI tel:12345.
                        mContext.startActivity(intent);
                    }
                } else {
                    showToast("权限被拒绝,需要相应的权限");
                }
            }
        });
    }

    /**
     * 事件详情
     *
     * @param eventUniqueCode
     */
    @JavascriptInterface
    public void goToEventDetail(String eventUniqueCode) {
        // The code from the page is passed unchanged as the "eventUniqueCode" extra, which the
        // detail screen reads.
        Intent signInIntent = new Intent(this, EventsDeatilActy.class);
        signInIntent.putExtra("eventUniqueCode", eventUniqueCode);
        startActivity(signInIntent);
    }

    @JavascriptInterface
    public String getDeviceNo() {
        return HeaderConfig.getDeviceNo();
    }

    @JavascriptInterface
    public String getToken() {
        return HeaderConfig.token;
    }

    @JavascriptInterface
    public String getDefaultAreaId() {
        // Returns null when the activity was started without an "areaId" extra.
        return getIntent().getStringExtra("areaId");
    }

    @JavascriptInterface
    public String getServerUrl() {
        String host = ConfigSPF.getInstance().getConfigSPF("ip_config").getString("ip_config", "");
        return "http://"
                + host
                + ":"
                + ConfigSPF.getInstance().getConfigSPF("port_config")
                .getString("port_config", "") + "/";

    }

    @JavascriptInterface
    public String getChannel() {
        // Fixed channel value handed to the page on every call.
        return "1";
    }


    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void showLoading(String text) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    @JavascriptInterface
    public void openVideo(String url, String name) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    @Override
    public void queryAreaSuccess(MapPathItem areaItem) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public int getLayoutId() {
        // Layout that must contain the WebView with id web_view, which initView looks up.
        return R.layout.acty_map;
    }

}
