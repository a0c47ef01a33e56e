/*
 * Starts a background fetch that caches start-image URLs in DataManager, then opens HomeActivity
 * and finishes. On API 23 and later it first requests phone-state and storage permissions and
 * moves on once they are all granted or the request returns; below that it waits one second.
 * mIsToHomeActivity keeps HomeActivity from being started twice.
 */
package com.jalrenix.bibicar.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.bean.StartImgBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.OnHttpErrorListener;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

  private static final int EXTERNAL_STORAGE_REQ_CODE = 10;

  /**
   * Only the permissions not yet granted are requested, in one request under
   * EXTERNAL_STORAGE_REQ_CODE.
   */
  private static final String[] APP_NEED_PERMISSIONS =
      new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

  private boolean mIsToHomeActivity = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    getStartImg();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestPermission();
    } else {
      // Below API 23 there is no runtime request, so the splash only waits 1000 ms on the rl view.
      findViewById(R.id.rl).postDelayed(new Runnable() {
        @Override public void run() {
          afterRequestPermission();
        }
      }, 1000);
    }
  }

  public void requestPermission() {
    // The list is created only for the first denied permission; it stays null when all are
    // granted, and the app moves on at once.
    List<String> deniedPermissionList = null;
    for (String permission : APP_NEED_PERMISSIONS) {
      if (ContextCompat.checkSelfPermission(this, permission)
          != PackageManager.PERMISSION_GRANTED) {
        if (deniedPermissionList == null) deniedPermissionList = new ArrayList<>();
        deniedPermissionList.add(permission);
      }
    }

    if (deniedPermissionList != null && !deniedPermissionList.isEmpty()) {
      ActivityCompat.requestPermissions(this, deniedPermissionList.toArray(
          new String[deniedPermissionList.size()]), EXTERNAL_STORAGE_REQ_CODE);
    } else {
      afterRequestPermission();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    if (requestCode == EXTERNAL_STORAGE_REQ_CODE) {
      // The app moves on whether or not the permissions were granted, because grantResults is not
      // read.
      afterRequestPermission();
    }
  }

  private void getStartImg(){
    HttpMethods.getInstance().getStartImg(
        new ProgressSubscriber<>(new SubscriberOnNextListener<StartImgBean>() {
          @Override
          public void onNext(StartImgBean startImgBean) {
            DataManager.getInstance().setStartImgs(startImgBean.getUrl());
          }
        }, this, false, new OnHttpErrorListener() {
          // Errors are ignored here; HomeActivity fetches the images again when the cache is
          // empty.
          @Override
          public void onServerError(int code, String error) {

          }

          @Override
          public void onConnectError(Throwable e) {

          }
        }));
  }

  private void afterRequestPermission() {
    toHomeActivity();
  }

  private void toHomeActivity() {
    if (mIsToHomeActivity) return;
    // When no device identifier is stored, the inherited getDeviceIdentifier is called before
    // HomeActivity starts.
    if (TextUtils.isEmpty(DataManager.getInstance().getDeviceIdentifier())) {
      getDeviceIdentifier();
    }
    // Set before the activity starts, so any later call returns at the first check.
    mIsToHomeActivity = true;
    startActivity(new Intent(this, HomeActivity.class));
    finish();
  }

}
