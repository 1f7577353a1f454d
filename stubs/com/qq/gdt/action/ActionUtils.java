package com.qq.gdt.action;

/** Stand-in for GDT's ActionUtils (ad attribution SDK): records the action with GDTAction. */
public class ActionUtils {
    public static void onRegister(String method, boolean success) {
        GDTAction.logAction("REGISTER " + method + " " + success);
    }

    public static void onLogin(String method, boolean success) {
        GDTAction.logAction("LOGIN " + method + " " + success);
    }
}
