package com.velretia.sdk.login.view;

/**
 * Size of the login panel in dp. Both orientations share one height, since page switches size the
 * panel with PORTRAIT_HEIGHT.
 */
public class PanelSize {
    public static final float PORTRAIT_WIDTH = 340.0F;
    public static final float PORTRAIT_HEIGHT = 320.0F;
    public static final float LANDSCAPE_WIDTH = 400.0F;
    public static final float LANDSCAPE_HEIGHT = 320.0F;
}
