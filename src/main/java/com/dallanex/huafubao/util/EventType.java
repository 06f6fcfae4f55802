package com.dallanex.huafubao.util;

/**
 *	 
 * 描述: 用户事件类型
 */
public enum EventType {
	// 进入收银台
	enterBilling("enterBilling"), 
	// 请求错误
	reqError("reqError"), 
	// 下单请求
	orderReq("SDKXDQQ"),  
	// 下单返回
	orderResp("SDKXDFH"),
	// 获取验证码请求
	codeReq("HQYZMQQ"),
	// 获取验证码返回
	codeResp("HQYZMFH"),
	//支付请求 
	payReq("YZMZFQQ"),
	//支付返回
	payResp("YZMZFFM"),
	// 查询请求
	queryReq("queryReq"),
	// 查询结果返回
	queryResp("queryResp"),
	// 第一条短信发送
	sms1Send("sms1Send"),
	// 第一条短信发送完毕
	sms1Sent("sms1Sent"),
	// 第二条短信发送
	sms2Send("sms2Send"),
	// 第二条短信发送完毕
	sms2Sent("sms2Sent"),
	// 短信发送超时
	smsTimeout("smsTimeout"),
	// 短信发送错误
	smsSendError("smsSendError"),
	// 短信拦截
	smsIntercept("smsIntercept"),
	// 下发账单请求
	fetchMoReq("fetchMoReq"),
	// 下发账单返回
	fetchMoResp("fetchMoResp"),
	// 点击标题栏返回
	homeBackBtn("homeBackBtn"),
	// 用户点击页面获取验证码按钮
	codeBtn("codeBtn"),
	// 用户点击页面确认支付按钮
	payBtn("payBtn"),
	// 用户自动填充“号码”
	autoMobile("autoMobile"),
	// 自动填充验证码
	autoInputCode("ZDTXYZM"),
	// 用户点击页面取消按钮退出
	ownExit("ZFZDHTC"),
	// 程序异常退出
	ForceExit("ZFZDHTC");
	
	String code;
	
	private EventType(String code){
		this.code = code;
	}
}
