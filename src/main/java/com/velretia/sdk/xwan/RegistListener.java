/*
 * Receives suid and username once registration succeeds; the game implements it.
 */
package com.velretia.sdk.xwan;

/**
 * 注册成功回调，由游戏实现。
 */
public interface RegistListener {
    void success(String suid, String username);
}
