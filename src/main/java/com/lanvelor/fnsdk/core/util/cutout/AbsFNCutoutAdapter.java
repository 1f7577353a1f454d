/*
 * Collects display cutout details and answers cutout queries for an activity, leaving
 * vendor-specific detection, sizing and adaptation to subclasses through the abstract methods. On
 * API 28 and above it reads DisplayCutout bounding rects from the decor view's root window insets,
 * either when onAttachedToWindow is called or on demand in superHasCutout, and caches the first
 * rect in cutoutInfo. Once the cache reports a cutout, superHasCutout and superGetCutoutSize
 * answer from it. Otherwise they fall back to the subclass's hasCutout and getCutoutSize. Adapting
 * and un-adapting are posted to the activity's UI thread as task objects that receive this
 * adapter.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.List;

public abstract class AbsFNCutoutAdapter {

    /**
     * 屏幕刘海信息
     */
    FNDisplayCutout cutoutInfo;

    private boolean attached = false;

    public AbsFNCutoutAdapter() {
        cutoutInfo = new FNDisplayCutout();
    }

    public FNDisplayCutout getFnDisplayCutout() {
        return cutoutInfo;
    }

    /**
     * Holds values from the first bounding rect only, while displayCutoutCount holds how many
     * rects there were. Only updateCutoutRects sets isDisplayCutout to true, and nothing in this
     * class sets it back.
     */
    public class FNDisplayCutout {
        public boolean isDisplayCutout = false;  //判断是否有刘海屏
        public int displayCutoutHeight = 0;     //刘海高度
        public int displayCutoutwidth  = 0;     //刘海宽度
        public int displayCutoutCount = 0;      //刘海区域个数
        public int displayCutoutLeft = 0;       //刘海区域左侧
        public int displayCutoutTop = 0;        //刘海区域上侧
    }

    public abstract boolean hasCutout(Activity activity);

    public abstract int[] getCutoutSize(Activity activity);

    /**
     * 获取系统状态栏的高度
     */
    public int getStatusBarHeight(Context pContext) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the system has no such dimension, so the method then
        // returns 0 instead of throwing.
        int resourceId = pContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = pContext.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public abstract void adaptCutout(Activity activity);

    public void onAttachedToWindow(Activity activity) {
        LogUtil.i("===onAttachedToWindow===");

        try {
            //9.0以上系统，获取刘海屏信息
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                //获取刘海信息
                View decorView = activity.getWindow().getDecorView();
                // This is null while the view is not attached, in which case the cache is simply
                // left as it was.
                WindowInsets windowInsets = decorView.getRootWindowInsets();

                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        List<Rect> boundRects = displayCutout.getBoundingRects();
                        updateCutoutRects(boundRects);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        attached = true;
    }

    /**
     * Uses the cached first rect when one is known. For example, a rect from (0,0) to (200,80)
     * gives {200, 80}, as width then height. Otherwise it delegates to the subclass.
     */
    public int[] superGetCutoutSize(Activity activity){
        if(cutoutInfo.isDisplayCutout){
            return new int[]{cutoutInfo.displayCutoutwidth, cutoutInfo.displayCutoutHeight};
        }else{
            return getCutoutSize(activity);
        }
    }

    /**
     * Runs through runOnUiThread, so the task runs immediately if already on the UI thread and is
     * queued otherwise.
     */
    public void superAdaptCutout(final  Activity activity){
        activity.runOnUiThread(new AdaptCutoutTask(this, activity));
    }

    /**
     * Reports through listener code 0 for "has cutout" and 1 for "no cutout", always with an empty
     * message and fresh params. When the listener is null, the checks still run but nothing is
     * reported.
     */
    public void superHasCutout(final Activity activity, final SsjjFNListener listener){
        //已经判断过直接返回是否有刘海
        if(cutoutInfo.isDisplayCutout){
            LogUtil.i("=已经在生命周期中提前判断，直接返回=");
            if(listener != null){
                listener.onCallback(0, "", new SsjjFNParams());
            }
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                LogUtil.i("==用统一的判断接口==");

                View decorView = activity.getWindow().getDecorView();
                WindowInsets windowInsets = decorView.getRootWindowInsets();

                //若调用时间在onAttachedToWindow之前，则设置监听
                if(windowInsets == null) {

                    // Insets are not available yet, so no callback is made here. The listener is
                    // handed to AttachStateListener, which is registered on the decor view.
                    LogUtil.i("调用时间在onAttachedToWindow之前，设置监听获取");

                    decorView.addOnAttachStateChangeListener(new AttachStateListener(this, listener, activity));
                }
                else {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();

                    if(displayCutout != null){
                        List<Rect> boundRects = displayCutout.getBoundingRects();

                        updateCutoutRects(boundRects);

                        // An empty or null rect list leaves the flag false, so the vendor check
                        // decides even on API 28 and above.
                        if(cutoutInfo.isDisplayCutout){
                            if(listener != null){
                                listener.onCallback(0,"",new SsjjFNParams());
                            }
                        }
                        else{
                            if(listener != null){
                                listener.onCallback(hasCutout(activity) ? 0 : 1,"",new SsjjFNParams());
                            }
                        }
                    }else {
                        if(listener != null){
                            listener.onCallback(hasCutout(activity) ? 0 : 1,"",new SsjjFNParams());
                        }
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
                LogUtil.i("==统一判断报错，用产商的==");
                if(listener != null){
                    listener.onCallback(hasCutout(activity) ? 0 : 1,"",new SsjjFNParams());
                }
            }
        } else {
            LogUtil.i("==9.0以下系统，用产商的判断方案==");
            if(listener != null){
                listener.onCallback(hasCutout(activity) ? 0 : 1,"",new SsjjFNParams());
            }
        }
    }

    public void unAdapteCutout(Activity activity, SsjjFNParams params, SsjjFNListener listener){
        // The params argument is not passed on. Only the listener goes to the task, which runs on
        // the UI thread.
        activity.runOnUiThread(new UnAdaptCutoutTask(this,activity, listener));
    }

    private void updateCutoutRects(List<Rect> boundRects){
        // A null or empty list leaves every cached value untouched, so a previous result is kept.
        if(boundRects != null && boundRects.size() > 0){
            cutoutInfo.displayCutoutCount = boundRects.size();
            cutoutInfo.isDisplayCutout = true;
            // The first rect is used as the cutout. Its width and height come from right minus
            // left and bottom minus top.
            cutoutInfo.displayCutoutHeight = boundRects.get(0).height();
            cutoutInfo.displayCutoutwidth = boundRects.get(0).width();
            cutoutInfo.displayCutoutLeft = boundRects.get(0).left;
            cutoutInfo.displayCutoutTop = boundRects.get(0).top;

            LogUtil.i("height:" + boundRects.get(0).height() +" width:"+boundRects.get(0).width() +" left:"+boundRects.get(0).left + " right:"+boundRects.get(0).right + " top:"+boundRects.get(0).top + " bottom:"+boundRects.get(0).bottom);

        }
    }
}
