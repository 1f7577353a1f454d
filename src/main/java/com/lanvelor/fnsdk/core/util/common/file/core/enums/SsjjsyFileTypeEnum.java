package com.lanvelor.fnsdk.core.util.common.file.core.enums;

/**
 * Kinds of public media files, each with its MediaStore table (see SsjjMediaStore).
 */
public enum SsjjsyFileTypeEnum {
    /**
     * Adding or reordering constants changes their ordinal() values.
     */
    DCIM, PICTURE, MUSIC, MOVIE, DOWNLOAD, RINGTONES
}
