/*
 * Carries the result of an order status query as public strings: return code and message, order
 * state, mobile and area details, version, signature and raw result data.
 */
package com.dallanex.huafubao.payment;

public final class OrderState {

	public String retCode;
	public String retMsg;
	public String orderState;
	public String mobileId;
	public String provCode;
	public String provName;
	public String areaCode;
	public String areaName;
	public String version;
	public String sign;
	public String resultData;

	@Override
	public final String toString() {
		// The text is labelled StateVO and leaves out resultData, so logging an instance never
		// shows that field.
		return "StateVO [retCode=" + retCode + ", retMsg=" + retMsg + ", orderState=" + orderState + ", mobileId=" + mobileId + ", provCode=" + provCode + ", provName=" + provName + ", areaCode=" + areaCode + ", areaName=" + areaName + ", version=" + version + ", sign=" + sign + "]";
	}
}
