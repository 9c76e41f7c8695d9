/*
 * Holds one process-wide push token and wraps it in a TIMOfflinePushToken whose numeric id depends
 * on the device brand reported by IMFunc. Callers store the token with setThirdPushToken before
 * calling setPushTokenToTIM. If the token is null or empty, that call logs and returns.
 */
package com.sydetia.gridproject_android.app.thirdpush;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.utils.IMFunc;

public class ThirdPushTokenMgr {
  private static final String TAG = ThirdPushTokenMgr.class.getSimpleName();

  /**
   * The JVM initializes this holder class, and so the instance, once, on the first call to
   * getInstance.
   */
  private static class ThirdPushTokenHolder {
    private static final ThirdPushTokenMgr instance = new ThirdPushTokenMgr();
  }
  public static ThirdPushTokenMgr getInstance() {
    return ThirdPushTokenHolder.instance;
  }

  public static final boolean USER_GOOGLE_FCM = false;

  private String mThirdPushToken;

  public String getThirdPushToken() {
    return mThirdPushToken;
  }

  public void setThirdPushToken(String token) {
    mThirdPushToken = token;
  }

  public void setPushTokenToTIM() {
    Log.i(TAG, "setPushTokenToTIM isrunning===========================");
    String token = ThirdPushTokenMgr.getInstance().getThirdPushToken();
    if (TextUtils.isEmpty(token)) {
      Log.i(TAG, "setPushTokenToTIM third token is empty");
      return;
    }
    TIMOfflinePushToken param;
    if (IMFunc.isBrandXiaoMi()) {
      param = new TIMOfflinePushToken(7209, token);
    } else if (IMFunc.isBrandHuawei()) {
      param = new TIMOfflinePushToken(7254, token);
    } else if (IMFunc.isBrandMeizu()) {
      param = new TIMOfflinePushToken(7231, token);
    } else if (!IMFunc.isBrandOppo() && IMFunc.isBrandVivo()) {
      param = new TIMOfflinePushToken(7472, token);
    }
  }

}
