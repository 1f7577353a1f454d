package com.lanvelor.fnsdk.core.share;

/**
 * What to share. shareType: text, image, link, imageWithText, video; imagePath and videoPath are
 * local paths or URLs.
 */
public class FNShareItem {

    public String shareType;
    public String imagePath;
    public String videoPath;
    public String desc;
    public String link;
    public String title;
}
