/*
 * Watches the accelerometer's z axis while a user is logged in and detects a flip. Turning the
 * device face down sets XSDK.shakeDetected, and turning it back face up opens the XwanMenu. The
 * flag and the last z reading live on the XSDK instance, so they persist across sensor events.
 */
package com.velretia.sdk;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.velretia.sdk.login.LoginManager;
import com.velretia.sdk.xwan.XwanMenu;

class SensorListener implements SensorEventListener {
  final Activity activity;
  final XSDK outer;

  SensorListener(XSDK outer, Activity activity) {
    this.outer = outer;
    this.activity = activity;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    LoginManager manager = LoginManager.getInstance();
    // Before login, events are dropped entirely, including the lastAccelZ update at the end.
    if (!manager.isLoggedIn()) {
      return;
    }

    // Arming requires a falling z that also crosses -9. For example, going from 9.8 to -9.5 arms
    // the gesture, and a later reading above 5, such as 6, opens the menu and disarms it.
    if (event.values[2] < outer.lastAccelZ) {
      int waveValue = -9;
      if (event.values[2] < waveValue) {//屏幕翻转朝下
        outer.shakeDetected = true;
      }
    }
    if (outer.shakeDetected) {
      int thresholdValue = 5;
      if (event.values[2] > thresholdValue) {//再翻回朝上时触发
        outer.shakeDetected = false;
        XwanMenu.get(activity).open();
      }
    }
    // Stored on every logged-in event so the next event can tell whether z is falling.
    outer.lastAccelZ = event.values[2];
  }
}
