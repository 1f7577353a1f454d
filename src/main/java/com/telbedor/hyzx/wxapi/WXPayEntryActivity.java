package com.telbedor.hyzx.wxapi;

import com.velretia.sdk.wxapi.WXPayEventHandlerActivity;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends WXPayEventHandlerActivity {
}
