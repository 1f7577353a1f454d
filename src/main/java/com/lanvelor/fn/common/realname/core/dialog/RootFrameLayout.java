/*
 * A plain FrameLayout. The dialog passed to the constructor is not stored; only the context is
 * used.
 */
package com.lanvelor.fn.common.realname.core.dialog;

import android.content.Context;
import android.widget.FrameLayout;

class RootFrameLayout extends FrameLayout {
    RootFrameLayout(RealNameDialog dialog, Context context) {
        super(context);
    }
}
