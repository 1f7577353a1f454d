package com.velretia.sdk.login.view;

/**
 * Size of the login panel in dp, by the screen's orientation; page switches keep the height.
 */
public class PanelSize {
    public static final float PORTRAIT_WIDTH = 340.0F;
    /**
     * Both heights are 320, so only the width changes with orientation.
     */
    public static final float PORTRAIT_HEIGHT = 320.0F;
    public static final float LANDSCAPE_WIDTH = 400.0F;
    public static final float LANDSCAPE_HEIGHT = 320.0F;
}
