/*
 * Static registry for shared-storage file types, which init must fill before any lookup. It maps
 * each type to its standard public directory name and each file extension to a type. On Android Q
 * and later it also maps each type to a MediaStoreInfo holding the collection content URI and the
 * column names used to query it. The package-private getters look a type up in that last map and
 * read one field, so they only work after init has run on Q or later.
 */
package com.lanvelor.fnsdk.core.util.common.file.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.SystemUtil;
import com.lanvelor.fnsdk.core.util.common.file.core.enums.SsjjsyFileTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class SsjjMediaStore {

    public static final String TAG = "SsjjMediaStore";

    /**
     * Type to Environment directory name for DCIM, PICTURE, MUSIC, MOVIE and DOWNLOAD; RINGTONES
     * gets no entry, so getFileType can never return it.
     */
    private static HashMap<SsjjsyFileTypeEnum, String> directoryNames = new HashMap<SsjjsyFileTypeEnum, String>();
    /**
     * Filled only on Q and later; otherwise it stays empty, and every getter below dereferences
     * the null from getStoreInfo and throws NullPointerException.
     */
    private static HashMap<SsjjsyFileTypeEnum, MediaStoreInfo> storeInfos = new HashMap<SsjjsyFileTypeEnum, MediaStoreInfo>();

    /**
     * Keys are lowercase extensions without a dot, and HashMap lookups are case-sensitive, so
     * "JPG" or ".jpg" finds nothing.
     */
    private static HashMap<String, SsjjsyFileTypeEnum> extensionTypes = new HashMap<>();
    static String getDirectoryName(SsjjsyFileTypeEnum type) {
        return directoryNames.get(type);
    }

    /**
     * Returns the live static map itself, so callers iterate the same entries init fills.
     */
    static HashMap<SsjjsyFileTypeEnum, String> getDirectoryNames() {
        return directoryNames;
    }

    /**
     * Throws NullPointerException for any type with no registered store, such as before init or on
     * an OS below Q.
     */
    static Uri getContentUri(SsjjsyFileTypeEnum type) {
        return getStoreInfo(type).getUri();
    }

    // 文件扩展名与类型的对应关系初始化
    private static void initExtensionTypes(){
        extensionTypes.put("jpg", SsjjsyFileTypeEnum.PICTURE);
        extensionTypes.put("png", SsjjsyFileTypeEnum.PICTURE);
        extensionTypes.put("jpeg", SsjjsyFileTypeEnum.PICTURE);

        extensionTypes.put("avi", SsjjsyFileTypeEnum.MOVIE);
        extensionTypes.put("mov", SsjjsyFileTypeEnum.MOVIE);
        extensionTypes.put("mp4", SsjjsyFileTypeEnum.MOVIE);

        // Documents, packages and native libraries all share the DOWNLOAD type.
        extensionTypes.put("pdf", SsjjsyFileTypeEnum.DOWNLOAD);
        extensionTypes.put("doc", SsjjsyFileTypeEnum.DOWNLOAD);
        extensionTypes.put("xml", SsjjsyFileTypeEnum.DOWNLOAD);
        extensionTypes.put("apk", SsjjsyFileTypeEnum.DOWNLOAD);
        extensionTypes.put("so", SsjjsyFileTypeEnum.DOWNLOAD);


        extensionTypes.put("wma", SsjjsyFileTypeEnum.MUSIC);
        extensionTypes.put("mp3", SsjjsyFileTypeEnum.MUSIC);
        extensionTypes.put("wav", SsjjsyFileTypeEnum.MUSIC);
    }
    static String getContentUriString(SsjjsyFileTypeEnum type) {
        return getStoreInfo(type).getUriString();
    }

    private static MediaStoreInfo dcimStore;
    private static MediaStoreInfo pictureStore;
    private static MediaStoreInfo musicStore;
    private static MediaStoreInfo movieStore;
    private static MediaStoreInfo downloadStore;
    private static MediaStoreInfo ringtoneStore;

    private static void initMediaStores() {
        if (SystemUtil.getOsVersion() >= Build.VERSION_CODES.Q) {

            // DCIM and PICTURE both use the external images collection, so they share one content
            // URI and differ only in their directory name.
            dcimStore = new MediaStoreInfo(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "content://media/external/images/media",
                    "_id", "_data", "_display_name",
                    "relative_path", "mime_type");

            pictureStore = new MediaStoreInfo(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "content://media/external/images/media",
                    "_id", "_data", "_display_name",
                    "relative_path", "mime_type");

            // Ringtones and music share the external audio collection.
            ringtoneStore = new MediaStoreInfo(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "content://media/external/audio/media",
                    "_id", "_data", "_display_name",
                    "relative_path", "mime_type");

            musicStore = new MediaStoreInfo(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "content://media/external/audio/media", "_id",
                    "_data", "_display_name", "relative_path", "mime_type");

            movieStore = new MediaStoreInfo(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "content://media/external/video/media",
                    "_id", "_data", "_display_name", "relative_path", "mime_type");

                // MediaStore.Downloads exists only from Q, so downloadStore is created only behind
                // this check and stays null otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    downloadStore = new MediaStoreInfo(
                            MediaStore.Downloads.EXTERNAL_CONTENT_URI, "content://media/external/downloads",
                            "_id", "_data", "_display_name", "relative_path", "mime_type");
                }
        }
    }

    static String getIdColumn(SsjjsyFileTypeEnum type) {
        return getStoreInfo(type).getIdColumn();
    }

    // 所有类型初始化
    private static void initDirectoryNames() {
        // Values are the standard Environment names such as "DCIM" and "Movies", which getFileType
        // compares against.
        directoryNames.put(
                SsjjsyFileTypeEnum.DCIM, Environment.DIRECTORY_DCIM);
        directoryNames.put(
                SsjjsyFileTypeEnum.PICTURE, Environment.DIRECTORY_PICTURES);
        directoryNames.put(SsjjsyFileTypeEnum.MUSIC, Environment.DIRECTORY_MUSIC);
        directoryNames.put(SsjjsyFileTypeEnum.MOVIE, Environment.DIRECTORY_MOVIES);
        directoryNames.put(SsjjsyFileTypeEnum.DOWNLOAD, Environment.DIRECTORY_DOWNLOADS);
    }

    static String getDataColumn(SsjjsyFileTypeEnum type) {
        return getStoreInfo(type).getDataColumn();
    }

    /**
     * Must run after initMediaStores, since it copies the store fields; called earlier, every
     * entry would be null.
     */
    private static void initStoreInfos() {

        storeInfos.put(SsjjsyFileTypeEnum.DCIM, dcimStore);
        storeInfos.put(SsjjsyFileTypeEnum.PICTURE, pictureStore);
        storeInfos.put(SsjjsyFileTypeEnum.MUSIC, musicStore);
        storeInfos.put(SsjjsyFileTypeEnum.MOVIE, movieStore);
        // On older systems DOWNLOAD gets no entry here, so its lookups return null instead of a
        // store.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            storeInfos.put(SsjjsyFileTypeEnum.DOWNLOAD, downloadStore);
        }
        storeInfos.put(SsjjsyFileTypeEnum.RINGTONES, ringtoneStore);
    }

    static String getDisplayNameColumn(SsjjsyFileTypeEnum type) {
        return getStoreInfo(type).getDisplayNameColumn();
    }

    static String getRelativePathColumn(SsjjsyFileTypeEnum type) {
        return getStoreInfo(type).getRelativePathColumn();
    }

    /**
     * Expects the bare lowercase extension: "mp4" gives MOVIE, while an empty string or an
     * unlisted extension gives null.
     */
    public static SsjjsyFileTypeEnum getExtToFileType(String fileExt) {
        if (extensionTypes == null || StringUtil.isStringEmpty(fileExt))
            return null;

        return extensionTypes.get(fileExt);
    }

    /**
     * Matches the name against the directory names ignoring case, so "movies" gives MOVIE; an
     * empty or unmatched name is logged and null is returned. Before init the map is empty, so
     * every name counts as unmatched.
     */
    public static SsjjsyFileTypeEnum  getFileType(String fileTypeName) {
        String msg;
        if (StringUtil.isStringEmpty(fileTypeName)) {
            msg = "传入文件类型为空";
        } else {
            for (Map.Entry<SsjjsyFileTypeEnum, String> entry : SsjjMediaStore.getDirectoryNames().entrySet()) {
                if (entry.getValue().equalsIgnoreCase(fileTypeName)) {
                    return entry.getKey();
                }
            }
            msg = "传入文件类型为"+fileTypeName+",不正确，请确认是否传错";
        }
        LogUtil.i(TAG, msg);
        return null;
    }

    static String getMimeTypeColumn(SsjjsyFileTypeEnum type) {
        return getStoreInfo(type).getMimeTypeColumn();
    }

    /**
     * Null when the type was never registered; the getters above do not check for it.
     */
    private static MediaStoreInfo getStoreInfo(SsjjsyFileTypeEnum type) {
        return storeInfos.get(type);
    }

    /**
     * Call before any other method; directory and extension maps load on every OS version, store
     * infos only on Q and later, and initMediaStores must precede initStoreInfos.
     */
    public static void init(Context context) {
        Log.i(TAG, "osVersion = " + SystemUtil.getOsVersion() + ", targetVersion = " + ApkUtil.getTargetSdkVersion(context));

        initDirectoryNames();
        initExtensionTypes();
        if (SystemUtil.getOsVersion() >= Build.VERSION_CODES.Q) {
            Log.i(TAG, "MediaStore init");

            initMediaStores();
            initStoreInfos();
        }
    }

    /**
     * One MediaStore collection: its content Uri, the same Uri as a string, and the names of its
     * id, data, display-name, relative-path and MIME-type columns.
     */
    private static class MediaStoreInfo {
        private Uri uri;
        private String idColumn;
        private String dataColumn;
        private String displayNameColumn;
        private String relativePathColumn;
        private String mimeTypeColumn;
        private String uriString;

        MediaStoreInfo(Uri uri, String uriString,String idColumn, String dataColumn,
            String displayNameColumn, String relativePathColumn, String mimeTypeColumn) {

            this.uri = uri;
            this.uriString = uriString;
            this.idColumn = idColumn;
            this.dataColumn = dataColumn;
            this.displayNameColumn = displayNameColumn;
            this.relativePathColumn = relativePathColumn;
            this.mimeTypeColumn = mimeTypeColumn;
        }

        Uri getUri() {
            return uri;
        }

        String getUriString() {
            return uriString;
        }

        String getIdColumn() {
            return idColumn;
        }

        String getDataColumn() {
            return dataColumn;
        }

        String getDisplayNameColumn() {
            return displayNameColumn;
        }

        String getRelativePathColumn() {
            return relativePathColumn;
        }

        String getMimeTypeColumn() {
            return mimeTypeColumn;
        }
    }
}
