/*
 * Callbacks for an expand or collapse: pre-open or pre-close, animation start and end, then opened
 * or closed.
 */
package com.velretia.sdk.ui.expand;

/**
 * 展开/收起过程的回调。
 */
public interface ExpandListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
