package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

/**
 * One share provider (a platform or the system chooser) and the share types it takes.
 */
public interface FNShareApi {

    void init(Activity activity);

    boolean isSurport(String type);

    void release(Activity activity);

    /**
     * The outcome arrives through listener's onSucceed or onFail, not as a return value.
     */
    void share(Activity activity, String from, FNShareItem item, FNShareListener listener);

    Bitmap getIcon(String type);

    String getName(String type);

    boolean checkShare(String from);

    List<String> getSurportList();
}
