package com.dallanex.huafubao.util;

/**
 *	 
 *  描述: 用户行为事件 
 */
public final class BehaviorEvent {

	//序列号
	public static int eventSeq = 0;
 	
	//事件ID
	public String eventId;
	
	//事件类型
	public EventType eventType;	
	
	//发生事件时间
	public String eventTime;
	
	//业务类型。表示本条日志当前为哪种业务。
	public String busiType;
	
	//返回码
	public String retCode;
	
	//不固定的其他信息。
	public String extraInfo;


	@Override
	public final String toString() {
		return "";
	}
}
