package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Content Uris for the app's private files, through the FileProvider declared in the manifest
 * under &lt;package&gt;.fnsdk.fileprovider, so other apps can read them.
 */
public class FNImagePicker {

    private static final FNImagePicker instance = new FNImagePicker();

    public static FNImagePicker getInstance() {
        return instance;
    }

    public Uri getFileUri(Context context, String path) {
        // The authority must match the manifest's provider, or getUriForFile throws. A path
        // outside the provider's configured paths throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fnsdk.fileprovider", new File(path));
    }
}
