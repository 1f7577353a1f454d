/*
 * Bridges a Unity game to Android and to the FNSDK and push SDKs. Unity calls CallAndroidFunc with
 * "Name;arg", or CallAndroidFuncNoParam with "Name". Each looks up a method of that name declared
 * on the activity's runtime class and runs it by reflection. Query methods answer by sending
 * "Name;payload", with fields split by '#', to the Unity object MainController through its
 * AndroidBackLua method. onCreate stores the context and screen metrics and starts the FNSDK.
 * Every later lifecycle callback is forwarded to FNSDK, the optional ones only when FNSDK reports
 * support for them.
 */
package com.sy4399.yf5lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.unity.sdk.FNSDKUnity;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainActivity extends UnityPlayerActivity {
	/**
	 * Name of the Unity GameObject that receives every reply through its AndroidBackLua method.
	 */
	final  String UnityMsgReceiver         = "MainController";
	/**
	 * Any value above 0 turns on both ShowLog output and AndroidTip toasts; it starts at 0 and
	 * only SetLogInfo changes it.
	 */
	int    debugStatus       = 0;   //是否输出Toast Log
	/**
	 * This and the following metric fields are filled once by InitMobileScreen and reported by
	 * GetScreenInfo; they stay 0 if reading the metrics threw.
	 */
	int    realWidth         = 0;
	int    realHeight        = 0;
	float  density           = 0;
	int    densityDpi        = 0;
	float  scaledDensity     = 0;
	float  xdpi              = 0;
	float  ydpi              = 0;
	/**
	 * Set to this activity in onCreate; the bridge methods read it, so they must not run before
	 * onCreate.
	 */
	Context mContext   = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        //初始化屏幕参数
        InitMobileScreen();
		//初始化联网SDK
		InitFNSdk();
		XGPushConfig.enablePullUpOtherApp(mContext, false);
    }
	

	/**
	 * Hands this activity to the FNSDK under the "activity" key. The init callback only logs the
	 * outcome, and adaptCutout is invoked as soon as init returns, without waiting for that
	 * callback.
	 */
	private void InitFNSdk() {
		FNParam pFNParam = new FNParam();
		pFNParam.putObj("activity", this);
		FNSDKUnity.init(pFNParam, new FNBack() { //初始化
			@Override
			public void onBack(int ret, String msg, FNParam param) {
				if (FNCode.isSucc(ret)) { //成功
					ShowLog("FNSDK Init Success");
				} else { //失败
					ShowLog("FNSDK Init Fail");
				}
			}
		});
		SsjjFNSDK.getInstance().invoke(this, "adaptCutout", null,null);  //全面屏适配
	}
		
	private void InitMobileScreen()
	{
		try 
		{
			// getRealMetrics reports the whole display without subtracting system bars, so the
			// width and height can exceed the app window.
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getRealMetrics(metric);
			realWidth  = metric.widthPixels;
			realHeight = metric.heightPixels;
			density = metric.density;
			densityDpi = metric.densityDpi;
			scaledDensity = metric.scaledDensity;
			xdpi = metric.xdpi;
			ydpi = metric.ydpi;
			
			
			ShowLog("realWidth:"+realWidth);
			ShowLog("realHeight:"+realHeight);
			ShowLog("density:"+metric.density);
			ShowLog("densityDpi:"+metric.densityDpi);
			ShowLog("scaledDensity:"+metric.scaledDensity);
			ShowLog("xdpi:"+metric.xdpi);
			ShowLog("ydpi:"+metric.ydpi);
			
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	// ---------------------------------FNSDK生命周期----------------------------------------//
	/**
	 * 在Activity的onNewIntent中调用
	 */
	@Override
	protected void onNewIntent(Intent pIntent) {
		super.onNewIntent(pIntent);
		FNSDK.onNewIntent(pIntent);
	}

	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode, Intent pIntent) {
		super.onActivityResult(pRequestCode, pResultCode, pIntent);
		FNSDK.onActivityResult(pRequestCode, pResultCode, pIntent);
	}

	/**
	 * Each plain lifecycle callback calls super first and then the matching FNSDK hook, so the
	 * Unity player handles the event before the SDK does.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FNSDK.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		FNSDK.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FNSDK.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		FNSDK.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FNSDK.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FNSDK.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int pRequestCode, String[] pPermissions, int[] pGrantResults) {
		// Optional hooks pack their data into an FNParam under fixed keys and are forwarded only
		// when FNSDK.isSupport names them; otherwise the event goes no further.
		if (FNSDK.isSupport("onRequestPermissionsResult")) {
			FNParam pNativeObjs = new FNParam();
			pNativeObjs.putObj("requestCode", pRequestCode);
			pNativeObjs.putObj("permissions", pPermissions);
			pNativeObjs.putObj("grantResults", pGrantResults);
			FNSDK.invoke("onRequestPermissionsResult", pNativeObjs);
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle pOutState) {
		super.onSaveInstanceState(pOutState);
		if (FNSDK.isSupport("onSaveInstanceState")) {
			FNParam pNativeObjs = new FNParam();
			pNativeObjs.putObj("bundle", pOutState);
			FNSDK.invoke("onSaveInstanceState", pNativeObjs);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle pSavedInstanceState) {
		super.onRestoreInstanceState(pSavedInstanceState);
		if (FNSDK.isSupport("onRestoreInstanceState")) {
			FNParam pNativeObjs = new FNParam();
			pNativeObjs.putObj("bundle", pSavedInstanceState);
			FNSDK.invoke("onRestoreInstanceState", pNativeObjs);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration pNewConfig) {
		super.onConfigurationChanged(pNewConfig);
		if (FNSDK.isSupport("onConfigurationChanged")) {
			FNParam pNativeObjs = new FNParam();
			pNativeObjs.putObj("configuration", pNewConfig);
			FNSDK.invoke("onConfigurationChanged", pNativeObjs);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (FNSDK.isSupport("onAttachedToWindow")) {
			FNParam pNativeObjs = new FNParam();
			// This event carries no data, so an empty FNParam is sent.
			FNSDK.invoke("onAttachedToWindow", pNativeObjs);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (FNSDK.isSupport("onWindowFocusChanged")) {
			FNParam pNativeObjs = new FNParam();
			pNativeObjs.putObj("hasFocus", hasFocus);
			FNSDK.invoke("onWindowFocusChanged", pNativeObjs);
		}
	}
	// ---------------------------------FNSDK生命周期----------------------------------------//



	/**
	 * 提示
	 * @param tips
	 */
	public void AndroidTip(String tips) {
		// Toasts appear only while debugStatus is above 0, so with the default 0 every AndroidTip
		// call does nothing.
		if (debugStatus > 0) {
			Toast.makeText(this,tips,Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 打印日志
	 * @param str
	 */
	private void ShowLog(String str){
		if (debugStatus > 0) {
			Log.d("##Log","##"+str);
		}
	}



    /**
     * 执行java类方法
     * @param params       value;init
     * 	   params[0]   方法名 value或者init
     *     params[1]   string值
     */
    public void CallAndroidFunc(String params) {
    	AndroidTip(params);
    	ShowLog("CallAndroidFunc:"+params);
    	
	    // An empty string still splits into one element; only a string of nothing but ";" gives none.
	    String[]  infos    = params.split(";");	 
	    // Parsing examples: "GetSystemProperty;ro.miui.notch" gives the name and the argument
	    // "ro.miui.notch". "GetAppName" gives an empty argument. "RestartApp;" also yields one
	    // element, because split drops trailing empty strings.
	    if (infos.length > 0) {
	    	ShowLog("infos[0]"+infos[0]);
	    	  String  functionName = infos[0];
	    	  String  pars = "";
	    	  if(infos.length == 2) {
	    		  ShowLog("infos.length"+"infos[1]"+infos[1]);
	    		  pars = infos[1];
	    	  } else if(infos.length == 1){
	    		  //没有参数
	    		  pars = "";
	    	} else {
	    		// With more than one ';' the argument is everything after the first one, so
	    		// "A;b;c" calls A with "b;c".
	    		int num = params.indexOf(";");
	    		pars = params.substring(num+1);
	    	}
	    		
	    	  
    		  @SuppressWarnings("rawtypes")
			  Class   objectClass = this.getClass();   //得到本类类对象
	        
              // getDeclaredMethods lists only methods declared on the runtime class itself, not
              // inherited ones. The first method whose name matches is used, and the order of that
              // array is unspecified.
              Method[] mes = objectClass.getDeclaredMethods();  //得到本类定义的所有方法的（方法数组）
            	for(int i=0;i<mes.length;i++)   
	            {   
	                  Method me = mes[i];   
	                  String   methodName =me.getName();  //方法名字
                      if (methodName.equals(functionName)) {
                    	  ShowLog("findclass"+functionName);
                    	  try {
  							// The target must take exactly one String. A name match with another
  							// signature throws IllegalArgumentException, and an exception inside
  							// the target arrives wrapped in InvocationTargetException. All of
  							// these are only printed, and nothing is sent back to Unity.
  							me.invoke(this, pars);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
                    	  // Stops at the first match; an unknown name matches nothing, so the call
                    	  // has no effect.
                    	  break;
                      }
	                   
	            } 
    		  
    	 }
    	 
    }
    
    /**
     * 执行java类方法 不需要参数 
     * @param params     方法名
     */
    public void CallAndroidFuncNoParam(String params) {
    	AndroidTip(params); 
 		ShowLog("CallAndroidFunc:"+params);
    	
    	@SuppressWarnings("rawtypes")
		    Class objectClass = this.getClass();
    	   // Serves the parameterless methods, such as GetAppName and the TXPush ones. A
    	   // String-taking method matched by name fails here with IllegalArgumentException, which
    	   // is printed.
    	   Method[] mes = objectClass.getDeclaredMethods(); 
          for(int i=0;i<mes.length;i++){
              Method me = mes[i];  
              String methodName =me.getName(); 
               
              if (methodName.equals(params)) {
            	  ShowLog("findclass"+params);
            	  try {
							me.invoke(this);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
            	  break;
              }
          } 
    }
    
    
    /**
     * 设置是否打印调试信息
     * @param value     0代表不打印  1代表打印
     */
    public void SetLogInfo(String value) {
    	// parseInt throws on non-numeric text such as "". Through CallAndroidFunc that surfaces as
    	// a printed InvocationTargetException, and debugStatus keeps its old value.
    	debugStatus = Integer.parseInt(value);
    }
    
    
    /**
     * 获取手机屏幕信息
     * @param info  no param
     */
    public void GetScreenInfo(String info) {
	    // The argument is ignored. The reply lists width, height, density, densityDpi,
	    // scaledDensity, xdpi and ydpi in that order, e.g.
	    // "GetScreenInfo;1080#2340#2.75#440#2.75#403.4#403.4".
	    String strInfo = String.format("GetScreenInfo;%s#%s#%s#%s#%s#%s#%s", realWidth,realHeight,density,densityDpi,scaledDensity,xdpi,ydpi);
	    ShowLog("GetScreenInfo:"+strInfo);
	    AndroidTip(strInfo);
	    UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", strInfo);
    }
    
    /**
     * 获取手机Model厂商
     * @param info  no param
     */
    public void GetDeviceInfo(String info) {
    	//GetDeviceInfo;samsung
    	try {
    		String manufacturer = Build.MANUFACTURER;
    		// The reply is "GetDeviceInfo;" followed by the manufacturer string; the argument is
    		// ignored.
    		String strInfo = String.format("GetDeviceInfo;%s", manufacturer);
    	    ShowLog("GetDeviceInfo:"+strInfo);
    	    AndroidTip(strInfo);
    	    UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", strInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	
    }
    
    /**
     * 反射获取系统属性
     * @param info 属性名 例如：ro.miui.notch 是否是小米刘海屏手机透传
     */
    public void GetSystemProperty(String info) {
    	//GetSystemProperty;ro.miui.notch#0   没有
    	//GetSystemProperty;ro.miui.notch#1   有
    	try {
        	// info is the property key. SystemProperties.get returns "" when the value is missing
        	// or unreadable, so the reply then ends in '#', e.g.
        	// "GetSystemProperty;ro.miui.notch#".
        	String ret = SystemProperties.getInstance().get(info);
        	String strInfo = String.format("GetSystemProperty;%s#%s", info,ret);
        	ShowLog("GetSystemProperty:"+strInfo);
        	AndroidTip(strInfo);
        	UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", strInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 判断华为手机是否隐藏刘海屏
     * 读取 Settings.Secure 的 display_notch_status
     */
    public void IsHuaWeiHideNotch(String info) {
    	try {
    	      // Reads an integer from Settings.Secure, falling back to 0 when the setting is
    	      // absent, so the reply is "IsHuaWeiHideNotch;0" unless a value is stored.
    	      int isNotchSwitchOpen = Settings.Secure.getInt(mContext.getContentResolver(), "display_notch_status", 0);
    	      String strInfo = String.format("IsHuaWeiHideNotch;%s", isNotchSwitchOpen);
    	      ShowLog("IsHuaWeiHideNotch:"+isNotchSwitchOpen);
    	      AndroidTip(strInfo);
    	      UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", strInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 判断小米手机是否隐藏刘海屏
     * 读取 Settings.Global 的 force_black
     */
    public void IsXiaoMiHideNotch(String info) {
    	try {
    	      // Same pattern as the Huawei check, but reads Settings.Global; an absent setting
    	      // gives "IsXiaoMiHideNotch;0".
    	      int isNotchSwitchOpen = Settings.Global.getInt(mContext.getContentResolver(), "force_black", 0);
    	      String strInfo = String.format("IsXiaoMiHideNotch;%s", isNotchSwitchOpen);
    	      ShowLog("IsXiaoMiHideNotch:"+isNotchSwitchOpen);
    	      AndroidTip(strInfo);
    	      UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", strInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 获取权限信息
     * @param info 权限名
     */
    public void GetPermissionInfo(String info) {
    	try {
    		ShowLog("GetPermissionInfo:"+info);
    		// info is a permission name such as android.permission.CAMERA. The reply is
    		// "GetPermissionInfo;android.permission.CAMERA#1" when it is granted and "#0"
    		// otherwise.
    		boolean hasPermission = ActivityCompat.checkSelfPermission(mContext, info) ==
    				PackageManager.PERMISSION_GRANTED;
    		if (hasPermission) {
    			UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", String.format("GetPermissionInfo;%s#1",info));
    		} else {
    			UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", String.format("GetPermissionInfo;%s#0",info));
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 获取手机最大亮度
     * 目前给固定值 1
     */
    public void GetMaxBrightness(String info) {
    	float value = 1;
    	try {
    		ShowLog("GetMaxBrightness:"+value);
    		// value+"" turns the float 1 into "1.0", so the reply is always
    		// "GetMaxBrightness;1.0", whatever argument is passed.
    		UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", String.format("GetMaxBrightness;%s",value+""));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 跳转到微信应用。
     */
    public void GoToWeChat(String info) {
        try {
        	ShowLog("GoToWeChat");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        	 // Only failure is reported, when the component cannot be found; a successful launch
        	 // sends nothing to Unity.
        	 UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", "GoToWeChat;0");
            e.printStackTrace();
        }
    }
    
    
    /**
     * 检查通知是否是被关闭 (推送)
     */
    public void TXPushCheckNotiOpened() {
        // The four TXPush methods take no argument, so Unity must reach them through
        // CallAndroidFuncNoParam. Only ActivityNotFoundException is caught here; any other
        // exception surfaces to the reflective caller, which prints it.
        try
        {
        	// The reply is "TXPushCheckNotiOpened;1" when notifications are enabled and ";0"
        	// otherwise.
        	boolean isOpened = XGPushManager.isNotificationOpened(mContext);
            if (isOpened) {
            	UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", String.format("TXPushCheckNotiOpened;1"));
            } else {
            	UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", String.format("TXPushCheckNotiOpened;0"));
            }
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 清除本地通知(推送)
     */
    public void TXPushClearLocalNoti() {
        try
        {
        	XGPushManager.clearLocalNotifications(mContext);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 打开通知（推送）
     */
    public void TXPushOpenNoti() {
        try
        {
        	XGPushManager.openNotification(mContext);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 设置通知（推送）
     */
    public void TXPushOpenNotiSetting() {
        try
        {
        	XGPushManager.openNotificationSettings(mContext);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 重启app  
     * @param info        延时的毫秒   1s = 1000毫秒
     */
    public void RestartApp(String info) {
       try {
    	   ShowLog("RestartApp");
    	   // delay is in milliseconds from now, so "3000" fires three seconds later. An empty or
    	   // non-numeric argument throws here, and nothing is scheduled.
    	   int delay = Integer.parseInt(info); 
           AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
           // If no launch intent exists, addFlags throws a NullPointerException, which the catch
           // below absorbs.
           Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
           i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           // FLAG_CANCEL_CURRENT cancels an existing pending intent with the same request code and
           // intent, so a later call supersedes an alarm still waiting from an earlier one. This
           // only schedules the start; nothing here ends the running process.
           PendingIntent pi = PendingIntent.getActivity(mContext, 334411, i, PendingIntent.FLAG_CANCEL_CURRENT);
           // RTC uses wall-clock time and does not wake a sleeping device, so the launch can come
           // later than the requested delay.
           am.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pi);
       } catch (Exception e) {
           e.printStackTrace();
       }
    }
    
    /**
     * 重启app  
     * @param info        延时的毫秒   1s = 1000毫秒
     */
    public void RestartApp1(String info) {
       try {
    	   ShowLog("RestartApp1");
    	   int delay = Integer.parseInt(info); 
    	   
    	   // Unlike RestartApp, this targets MainActivity directly and uses its own request code,
    	   // so pending alarms from the two methods do not cancel each other.
    	   Intent intent = new Intent(getApplicationContext(), MainActivity.class);
	       int	mPendingIntentId = 123456;
	       PendingIntent	mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    	   AlarmManager mgr = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	       mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, mPendingIntent);
       } catch (Exception e) {
           e.printStackTrace();
       }
    }
    
    /**
     * 获取app名称 
     */
    public void GetAppName() {
    	 String appname = null;
    	 PackageManager pm = mContext.getPackageManager();
    	 try {
            Intent it = new Intent(Intent.ACTION_MAIN);
            it.setPackage(mContext.getPackageName());
            it.addCategory(Intent.CATEGORY_LAUNCHER);
            // resolveActivity returns null when nothing matches. The dereference then throws, the
            // exception is caught, and appname stays null, which leads to the fallback below.
            ResolveInfo resolveInfo  = mContext.getPackageManager().resolveActivity(it, 0);  //它会返回当前包名下面的主activity
            appname = resolveInfo.activityInfo.loadLabel(pm).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	 
    	 // Fallback to the application label, also when resolving the launcher activity failed.
    	 if (TextUtils.isEmpty(appname)) {
  		   try {
  			PackageInfo p = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			ApplicationInfo appInfo = p.applicationInfo;
			appname = appInfo.loadLabel(mContext.getPackageManager()).toString();
  		  } catch (Exception e) {
  			e.printStackTrace();
  		  }
		 }
    	 
    	 // If both lookups failed, the fixed name "appname1" is sent.
    	 if(appname == null){
    		 appname = "appname1";
    	 }
    	 
    	 String strInfo = String.format("GetAppName;%s", appname);
		 ShowLog("GetAppName:"+strInfo);
	     AndroidTip(strInfo);
	     UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", strInfo); 
    }
    
    /**
     * 通知媒体库更新(用来更新相册)
     * @param filePath 是指目标文件或者目录的绝对路径
     */
    public void ScanPhotoAlbum(String filePath) 
    {
    	ShowLog("Start ScanPhotoAlbum:" + filePath);
    	try 
    	{
    		File file=new File(filePath);  
    		// Scans the given path as image/jpeg. "ScanPhotoAlbum;1" is sent later from the
    		// scanner callback, which can run on another thread. "ScanPhotoAlbum;0" covers only
    		// exceptions thrown while starting the scan.
    		MediaScannerConnection.scanFile(this, new String[]{file.toString()}, new String[]{"image/jpeg"},
				new MediaScannerConnection.OnScanCompletedListener()
				{
					@Override
					public void onScanCompleted(String path, Uri uri)
					{
						ShowLog("Finish ScanPhotoAlbum:" + path);
						UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", "ScanPhotoAlbum;1");
					}
				});
		} 
    	catch (Exception e) 
    	{
			UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", "ScanPhotoAlbum;0");
			e.printStackTrace();
		}   
    }

}
