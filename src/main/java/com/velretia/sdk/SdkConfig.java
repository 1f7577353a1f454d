package com.velretia.sdk;

/**
 * Settings of the login: whether passwords are sent RSA-encrypted (EncryptUtil), and whether the
 * floating "正在登录" and welcome tips are hidden.
 */
public class SdkConfig {
    public static boolean encryptPassword = true;
    public static boolean hideLoginTips = false;
}
