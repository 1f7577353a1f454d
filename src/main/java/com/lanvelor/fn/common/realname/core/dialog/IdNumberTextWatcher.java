/*
 * Inherits all behaviour from NameTextWatcher: the clear button shows while the input holds any
 * text and is invisible when it is empty.
 */
package com.lanvelor.fn.common.realname.core.dialog;

import android.widget.ImageView;

/**
 * 身份证输入框：与NameTextWatcher相同，有内容时显示清除按钮
 */
class IdNumberTextWatcher extends NameTextWatcher {

    IdNumberTextWatcher(RealNameDialog dialog, ImageView resetBtn) {
        super(dialog, resetBtn);
    }
}
