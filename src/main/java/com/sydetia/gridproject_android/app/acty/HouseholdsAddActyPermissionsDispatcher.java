/*
 * Puts the camera action of HouseholdsAddActy behind the camera and external-storage read
 * permissions. It either opens the camera at once or asks the system, then routes the grant result
 * to openCamera, showNeverAskForCamera or showDeniedForCamera.
 */
package com.sydetia.gridproject_android.app.acty;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class HouseholdsAddActyPermissionsDispatcher {
  private static final String[] PERMISSION_OPENCAMERA = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_OPENCAMERA = 1;

  private HouseholdsAddActyPermissionsDispatcher() {
  }

  /**
   * Both permissions must already be held; otherwise the request goes out with request code 1 and
   * its outcome is handled by onRequestPermissionsResult.
   */
  static void openCameraWithPermissionCheck(@NonNull HouseholdsAddActy target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERA)) {
      target.openCamera();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
    }
  }

  static void onRequestPermissionsResult(@NonNull HouseholdsAddActy target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openCamera();
      } else {
        // A denial with no rationale to show is treated as permanent, so the never-ask path runs
        // instead of the plain denied path.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCAMERA)) {
            target.showNeverAskForCamera();
      
        } else {
            target.showDeniedForCamera();
      
        }
      }
      break;
      default:
      break;
    }
  }
}
