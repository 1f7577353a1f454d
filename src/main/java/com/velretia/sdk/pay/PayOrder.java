/*
 * Order data for the screen; the constructor overwrites the "" defaults, so null arguments give
 * null fields.
 */
package com.velretia.sdk.pay;

public class PayOrder {
	public int money;
	public String callbackInfo = "";
	public String productName = "";
	
	public PayOrder(String name, int money, String callbackInfo) {
		this.money = money;
		this.callbackInfo = callbackInfo;
		this.productName = name;
	}

}
