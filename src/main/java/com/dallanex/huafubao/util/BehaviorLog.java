package com.dallanex.huafubao.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 行为日志
 * 说明: 保存用户行为日志
 * 
 * 
 */
public final class BehaviorLog { 
	
	public static String FILE_NAME = "userBehavior.txt";
	
	private static BehaviorLog instance;	//单例  
	
	public Context context;
 
	//日志记录日期
	private String dTime;
	//商户ID
	private String merchantId;
	//商品ID
	private String goodsId;
	//订单号
	private String orderId;
	//手机ID
	private String mobileId = "";
	//分辨率
	private String px;
	//手机型号
	private String sysModel = Build.MODEL;

	//是否ROOT
	private String isRoot;
	//网络类型
	private String netType = "";
	//系统版本号
	private String sysRelease = Build.VERSION.RELEASE;
	//IMSI
	private String imsi;
	//IMEI
	private String imei;
	
	//ICCID
	private String iccid = "";
	//异常栈
	public String throwable;
	//行为事件列表
	public List events;
	
	private BehaviorLog(Context context) {
		this.context = context; 
		events = new ArrayList();
	}
	
	//单例，有且只有一个
	public static synchronized BehaviorLog getInstance(Context context) {
		if (instance == null) {
			instance = new BehaviorLog(context);
		}
		return instance;
	}	
	
	public static void resetEventSeq() {
		BehaviorEvent.eventSeq = 0;
	}
	
	/**
	 *	读日志文件
	 */
	public final String readLogFile() {
		FileInputStream fis = null;
		try {
		    fis = context.openFileInput(FILE_NAME);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			
			return new String(buffer);
		}catch (Exception e) {
			return "";
		}finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}			
	} 
	 
	/**
	 *	填充本对象信息到指定的Json对象
	 */
	public final void fillJson(JSONObject jsonObject) { 
		try {
			jsonObject.put("dTime", dTime);  
			jsonObject.put("merId", merchantId); 
			jsonObject.put("goodsId", goodsId);
			jsonObject.put("orderId", orderId); 
			jsonObject.put("mobileId", mobileId);			
			
		    jsonObject.put("px", px); 
		    jsonObject.put("sysModel", sysModel); 	
		    jsonObject.put("isRoot", isRoot); 	
		    jsonObject.put("netType", netType); 
		    jsonObject.put("sysRelease", sysRelease); 
		    jsonObject.put("imsi", imsi); 
		    jsonObject.put("imei", imei); 
		    jsonObject.put("iccid", iccid); 
		    jsonObject.put("throwable", throwable); 
		    
		    if (events.size() == 0) {
		    	return;
		    }
		    JSONArray eArr = new JSONArray();
			jsonObject.put("events", eArr);
			
			for (int i = 0; i < events.size(); i++) {
				JSONObject js = new JSONObject();
				eArr.put(js);
				
				BehaviorEvent evt = (BehaviorEvent) events.get(i);
				try {
					js.put("eventId", evt.eventId);
					js.put("eventType", evt.eventType.code);
					js.put("eventTime", evt.eventTime);
					if (!TextUtils.isEmpty(evt.retCode)) {
						js.put("retCode", evt.retCode); 
					}
					if (!TextUtils.isEmpty(evt.busiType)) {
						js.put("busiType", evt.busiType); 
					}
					if (!TextUtils.isEmpty(evt.extraInfo)) {
						js.put("extraInfo", evt.extraInfo); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
