/*
 * Button subclass used as SmsCodeInputView's send button; it keeps a reference to its owner and
 * leaves detach handling to Button.
 */
package com.velretia.sdk.login2;

import android.content.Context;
import android.widget.Button;

class DetachAwareButton  extends Button{
		final SmsCodeInputView owner;
		DetachAwareButton(SmsCodeInputView owner,Context context) {
			super(context);
			this.owner=owner;
		}
 
		@Override
		protected void onDetachedFromWindow(){
			super.onDetachedFromWindow();
		}
		
	}
