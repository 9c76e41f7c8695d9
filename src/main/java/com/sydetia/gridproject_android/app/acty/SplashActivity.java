/*
 * Shows a launch screen that clears the launcher badge, asks for location permission when it is
 * missing, starts LoadDataService on each resume and then opens LoginActy. Alongside this it
 * fetches the remote config, keeps it in shared preferences under "config_file", and rebuilds the
 * stored list of user items. Items already stored are kept only when an enabled function in the
 * config names them. An empty store is filled from the config's defaultFunctions, or from the
 * bundled mAppData asset when the request fails. Login is reached either from the permission
 * result or from a delayed task posted in onResume, and the delayed task runs only when no
 * permission request was made.
 */
package com.sydetia.gridproject_android.app.acty;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.services.LoadDataService;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.api.ApiConstants;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.dragset.DbUtils;
import com.sydetia.gridproject_android.base.dragset.bean.ItemBean;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SplashActivity extends AppCompatActivity {
    /**
     * Filled by getConfigFile on an io thread and then passed to DbUtils.saveMyApp; nothing else
     * in this class reads it.
     */
    private List<ItemBean> itemBeanList;

    /**
     * True when onCreate had to ask for permission; it then blocks the delayed login in onResume,
     * so login follows only the permission answer.
     */
    private boolean isRequestPermisson;
    /**
     * Created on the main thread, so it posts to the main looper; onPause clears every message
     * pending on it.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both coarse and fine location must already be granted to skip the request; if either is
        // missing, both are asked for together with request code 2.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            isRequestPermisson = false;
        }else{
            isRequestPermisson = true;
            ActivityCompat.requestPermissions((Activity) this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            }, 2);
        }
        ShortcutBadger.removeCount(this);
        // Starts the config fetch before any login, so stored items are refreshed in the
        // background while the splash is shown; the subscription is not kept or disposed here.
        getConfigFile();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Login goes ahead whatever the user answered, because grantResults is not checked, so a
        // denied permission still leads to LoginActy.
        if(requestCode == 2){
            autoLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts the 1777 ms delay again, since onPause drops it; after the permission
        // dialog closes, isRequestPermisson is still true, so this post does nothing in that case.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isRequestPermisson){
                    autoLogin();
                }
            }
        }, 1777);
        try {
            // Started on every resume; a failure to start is printed and does not stop the splash
            // flow.
            startService(new Intent(this, LoadDataService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending login, so leaving the screen before 1777 ms does not open LoginActy
        // in the background.
        handler.removeCallbacksAndMessages(null);
    }

    private void getConfigFile(){
        itemBeanList = new ArrayList<>();
        // Both subscription and observation stay on io, so the parsing, preference write and
        // database save below all run off the main thread.
        Api.getDefault(HostType.TYPE_APP).getConfig(ApiConstants.getNetConfig() + "config")
                .map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe((str)->{
                    JSONObject jsonObject = JSON.parseObject(str);
                    ConfigSPF.getInstance().getConfigSPF("config_file").edit()
                            .putString("config_file", jsonObject.toString()).apply();

                    List<ItemBean> myApp = DbUtils.getMyApp();
                    JSONArray functions = jsonObject.getJSONArray("functions");

                    // Example: stored items A and B, with only A listed as enabled under some
                    // fList, yields [A]; the order follows the stored list, not the config.
                    if(myApp != null && myApp.size() > 0){
                        for(int i = 0; i < myApp.size(); i ++){
                            // Set once a match is found, so the outer loops stop and an item is
                            // added at most once even when several fList entries name it.
                            boolean isAdd = false;
                            for(int j=0; j< functions.size(); j++){
                                JSONObject object = functions.getJSONObject(j);
                                JSONArray fList = object.getJSONArray("fList");
                                for(int k=0; k<fList.size(); k++){
                                    JSONObject fjo = JSON.parseObject(fList.get(k).toString());
                                    // An item is kept only when enable is the string "1" and
                                    // identifier equals the item's id.
                                    if(fjo.getString("enable").equals("1") && myApp.get(i).getItemId().equals(fjo.getString("identifier"))){
                                        itemBeanList.add(myApp.get(i));
                                        isAdd = true;
                                        break;
                                    }
                                }
                                if(isAdd){
                                    break;
                                }
                            }
                        }
                    }else{
                        // With nothing stored yet, the server's defaultFunctions become the whole
                        // list.
                        JSONArray defaultFunctions = jsonObject.getJSONArray("defaultFunctions");
                        List<ItemBean> items =  (ArrayList)GsonUtil.getInstance().fromJson(defaultFunctions.toString(),
                                new TypeToken<List<ItemBean>>(){}.getType());
                        itemBeanList.addAll(items);
                    }

                    // Passes the filtered or default list to DbUtils.saveMyApp; when no stored
                    // item matched, that list is empty.
                    DbUtils.saveMyApp(itemBeanList);

                }, (e)->{
                    // On a request or parsing failure, stored items are left as they are; only an
                    // empty store is seeded from the mAppData asset.
                    List<ItemBean> myApp = DbUtils.getMyApp();
                    if(myApp == null || myApp.size() < 1){
                        String str = getFromAssets("mAppData");
                        JSONObject jsObject = JSON.parseObject(str);
                        JSONArray defaultFunctions = JSON.parseArray(jsObject.getString("defaultFunctions"));
                        List<ItemBean> items =  (ArrayList)GsonUtil.getInstance().fromJson(defaultFunctions.toString(),
                                new TypeToken<List<ItemBean>>(){}.getType());
                        itemBeanList.addAll(items);
                        DbUtils.saveMyApp(itemBeanList);
                    }


                });
    }

    /**
     * Reads a text asset by joining its lines with no separator between them; a read error is
     * printed and whatever was read so far is returned.
     */
    public String getFromAssets(String fileName){
        String Result = "";
        try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line="";
            while((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * 自动登陆
     */
    private void autoLogin(){
        Intent intent = new Intent(this, LoginActy.class);
        startActivity(intent);
        this.finish();
    }
}
