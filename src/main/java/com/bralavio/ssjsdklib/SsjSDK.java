/*
 * Acts as the Android side of a Unity bridge: a singleton whose methods mostly take a string and a
 * Context and report results through UnityPlayer.UnitySendMessage to the object named in
 * UnityMsgReceriver. CallFunction lets Unity pick a method by name through reflection. Dialog,
 * location and clipboard work is posted to the main looper. The dia field holds the one input
 * dialog shared by SetAndroidInput, SetAndroidInputTxt and CloseInput, and batteryReceiver records
 * whether battery updates are registered.
 */
package com.bralavio.ssjsdklib;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SsjSDK  {
	public static  int SAmpleRate = 8000;
	public static SsjSDK uniqueInstance = null;
	/**
	 * At 1 only SDKDebug.Log writes; SDKDebug.ToastMessage needs 2 or more.
	 */
	public static int DEBUG_STATUS = 1;//需要打印就+1
	/**
	 * First argument of every UnitySendMessage here, naming the Unity object that receives the
	 * calls.
	 */
	public static String UnityMsgReceriver = "MainController";
	public static ClipboardManager clipboard = null;
	public static SsjSDK getInstance(){
		if (uniqueInstance == null){
			SDKDebug.Log("SsjSDK Init()");
			uniqueInstance = new SsjSDK();
		}
		return uniqueInstance;
	}
	
	/**
	 * Read by SDKDebug to show toasts, so InitSDKLlib should run before any toast is shown.
	 */
	public Context mContext = null;
	public int iconId = 0;
	public Class ActiveClass = null;
	private SDKCallBack mCallBack = null;
	
	SsjSDK() {

	}
	
	public void InitSDKLlib(Context mcontext,int iid,Class activeclass,SDKCallBack mback){
		SDKDebug.Log("InitSDKLlib");
		mContext = mcontext;
		iconId = iid;	   
		ActiveClass = activeclass;
		mCallBack = mback;
	}
	
	public void CallBack(String code ,String jsonstr){
		// Results are dropped with a log line when no callback was given.
		if(mCallBack == null){
			SDKDebug.Log("SsjSDK/CallBack()  mCallBack == null");
			return;
		}
		mCallBack.CallBack(code, jsonstr);
	}
	
	public void ShowToastMsg(String mesgage) {
		SDKDebug.getInstance().ShowToastMsg(mesgage);	
	}
	
	
	/**
	 * getDeclaredMethods also lists private methods, and every method whose name matches is
	 * invoked with (par, context), so a name with a different signature only prints an
	 * IllegalArgumentException; failures are printed and the loop goes on.
	 */
	public void CallFunction(String functionname,String par,Context context) {
        int i;
		Method[] mes = this.getClass().getDeclaredMethods();
		for (i = 0; i < mes.length; i++) {
			if (mes[i].getName().equals(functionname)) {
				SDKDebug.Log("findclass"+functionname);
				try {
					mes[i].invoke(this, new Object[]{par,context});

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
		        
			}
		}
		
	}
	
	public void GetPackageName(String parameter,Context context) {
		String pkName = context.getPackageName();  
		SDKDebug.Log("GetPackageName");
		SDKDebug.Log(pkName);
		UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "Android_GetPackageName", pkName);
	}
	
	public void InstallApk(String path,Context context) {
		SDKDebug.Log(path);
		// NEW_TASK lets the view intent start from a context that is not an Activity; the path
		// becomes a file Uri typed as an APK.
		Intent localIntent = new Intent(); 
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		localIntent.setAction("android.intent.action.VIEW");
		localIntent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(localIntent);
	}
	
	public void checkInstall(String packageAndVersion,Context context) {
		// Expects "package#version", for example "com.example.app#1.2.0"; "true" is sent only if
		// that package is installed with exactly that versionName, and fewer than two parts or an
		// unknown package send "false".
		String[] infos = packageAndVersion.split("#"); 
		SDKDebug.Log(packageAndVersion);
		String install = "false";
		if(infos.length > 1)
		{
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo info = pm.getPackageInfo(infos[0], PackageManager.GET_ACTIVITIES);     
				SDKDebug.Log("info.packageName"+infos[0]);
				Log.d(info.packageName, info.packageName);      
				Log.d(info.packageName, ""+info.versionName);
				if(info != null && infos[1].equals(info.versionName)) {
					install = "true";
				}
			} catch (PackageManager.NameNotFoundException e) { 
				e.printStackTrace(); 
			}  

			UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "Android_checkInstall",install);	
		}
		else{
			UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "Android_checkInstall",install);
		}
	}
	
	public void ShowAlert(String messages,Context context) {
		// Each alert keeps its own parts, so its buttons answer with its own id.
		final String info[] = messages.split("#");
		SDKDebug.Log("ShowAlert"); 
		SDKDebug.Log("ShowAlert"+messages); 
		SDKDebug.Log("ShowAlert"+messages.length()); 
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable(){
		    public void run(){
		    	// Needs five parts "title#message#positive#negative#id"; for "T#M#OK#No#7" the
		    	// buttons send "7#1" and "7#2", and shorter input shows nothing.
		    	if(info.length > 4) {
		    		new AlertDialog.Builder(context)
		    		.setTitle(info[0])
		    		.setMessage(info[1])
		    		.setPositiveButton(info[2], new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface arg0, int arg1) {
		    				UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "Android_Showalter",String.format("%s#%s", info[4],1));
		    				arg0.dismiss();
		    			}
		    		})
		    		.setNegativeButton(info[3], new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface arg0, int arg1) {
		    				UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "Android_Showalter",String.format("%s#%s", info[4],2));
		    				arg0.dismiss();
		    			}
		    		})
		    		.setCancelable(false)
		    		.create()
		    		.show();
				}
		    }
		});
	}
	
	private ActivityManager mActivityManager;
	@SuppressLint("ServiceCast")
	public void AppRAMInfo(String packagename,Context context) {
		SDKDebug.Log("AppRAMInfo"+packagename); 
		// An empty name means this app's own package.
		if("".equals(packagename)) {
			packagename = context.getPackageName();
		}
		
		if(mActivityManager == null)
			mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infoList = null;
        // Stays -1 when no running process has that name, and that pid is still passed to
        // getProcessMemoryInfo.
        int pid = -1;
        if(mActivityManager != null)
        	 infoList = mActivityManager.getRunningAppProcesses(); 
        for(ActivityManager.RunningAppProcessInfo item : infoList){
        	if(item.processName.equals(packagename)) {
        		pid = item.pid;
        	}
        }

        StringBuilder buider = new StringBuilder();
        Debug.MemoryInfo[] infos =  mActivityManager.getProcessMemoryInfo(new int[]{pid});
        for(Debug.MemoryInfo info : infos) {
        	// Each entry becomes "dalvik#native#other;" in KB, so one process gives for example
        	// "1200#3400#560;".
        	String sinfo = String.format("%s#%s#%s", info.dalvikPss,info.nativePss,info.otherPss);
        	buider.append(sinfo+";");
        }
        SDKDebug.Log("infos" + buider.toString());
		UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "AppRAMInfo",buider.toString());
	}
	
	LocationManager locationManager;
	Location location;
	private void AppLocationInfo(String packagename,Context context) {
		SDKDebug.Log("AppLocationInfo");
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); 
        
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable(){
		    public void run(){
		    	// Falls back to the network provider only when GPS had no last fix; the reply is
		    	// "longitude#latitude", for example "10.5#20.25", or empty when neither has one.
		    	if(location == null)
		            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); 
				if(location == null) {
					SDKDebug.Log("AppLocationInfo"+"+location==null");
					UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "AppLocationInfo","");
				}
				else{
					UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "AppLocationInfo",
							 String.format("%s#%s", location.getLongitude(),location.getLatitude()));	
				}
		    }
        });
	}
	
	 /**
	  * Only one input dialog exists at a time; "null" from Unity drops it so the next call builds
	  * a new one.
	  */
	 SelfDiag dia;
	 public void SetAndroidInput(final String postioninfo,final Context context) {
		 Handler handler = new Handler(Looper.getMainLooper());
		 handler.post(new Runnable(){
			    public void run(){
			    	SDKDebug.Log("SetAndroidInput="+postioninfo);
			    	if(postioninfo.equals("null")) {
			    		if(dia != null) {
			    			dia.dismiss();
			    			dia = null;
			    		}
			    	 }
				     else{
					   // Expects five comma-separated integers in SetTextInfo order, height,
					   // width, font size, x and y, for example "80,600,32,100,400".
					   String[] infos = postioninfo.split(",");
					   
					   if(dia == null) {
				    	    SDKDebug.Log("errocreat");
							dia = new SelfDiag(context);
					   }
					   
				       // Geometry is applied only when the dialog is not already showing; show
				       // runs first so onCreate starts the poll thread before the field exists.
				       if(!dia.isShowing()) {
					       SDKDebug.Log("creatNEW");
						   dia.setCanceledOnTouchOutside(true);
						   dia.show();
						   dia.SetTextInfo(Integer.parseInt(infos[0]),Integer.parseInt(infos[1]),
								 	       Integer.parseInt(infos[2]),Integer.parseInt(infos[3]),Integer.parseInt(infos[4]));
				    	}
				    }  
			   
			    }
		  });
	 }
	 
	 public void SetAndroidInputTxt(final String text,final Context context) {
		 Handler handler = new Handler(Looper.getMainLooper());
		 handler.post(new Runnable(){
			  public void run(){
				   SDKDebug.Log("SetAndroidInputTxt="+text);
				   if(dia != null) {
					   dia.SetTextInfo(text);
				   }
				}
		 });
	 }
	 
	 /**
	  * Called without posting to the main looper, and keeps dia, so a later SetAndroidInput shows
	  * the same dialog again.
	  */
	 public void CloseInput(final String param,final Context context) {
		 if(dia != null)
			 dia.onStop();
	    }
	 
	 public void SaveClipboard(final String info,final Context context) {
		 Handler handler = new Handler(Looper.getMainLooper());
		 handler.post(new Runnable(){
			 private ClipData textcd;

			 @SuppressLint("NewApi")
			 public void run(){
				 clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
				 // Replaces the primary clip with plain text labelled "data".
				 textcd = ClipData.newPlainText("data", info);
				 clipboard.setPrimaryClip(textcd);   
			 }
		 }); 
	 }
	 class BatteryReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
		                String action = intent.getAction();
		                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
		                        int level = intent.getIntExtra("level", 0);
		                        // Sends "level#scale", for example "45#100"; a missing scale extra
		                        // counts as 100.
		                        int scale = intent.getIntExtra("scale", 100);
		                        UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "BatteryChangeInfo",String.format("%d#%d", level,scale));
		                }
			}
		}
		 BatteryReceiver batteryReceiver;
		 public void SetBattery(final String flag,final Context context) {
			 // "YES" registers once and repeated calls keep the existing receiver; any other value
			 // unregisters it only if one is registered.
			 if(flag.equals("YES")) {
				 if(batteryReceiver == null) {
					 batteryReceiver = new BatteryReceiver();
					 IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
					 context.registerReceiver(batteryReceiver, intentFilter); 
				 }
			 }else if(batteryReceiver != null){
				 context.unregisterReceiver(batteryReceiver);
				 batteryReceiver = null;
			 }
		 }
	
}
