package com.lanveria.app.sys;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.util.Log;

public class SimStrengthPhoneStateListener extends PhoneStateListener{
	public static int strength=0;
	private final int MIN_RSSI=-100;//最差信号强度
	private final int MAX_RSSI=-55;//最好信号强度
	
	public static int getStrength(){
		return strength;
	}
	
	/*
	 *当前通信模式信号强度
	 *@param dbm:当前信号强度，单位dbm
	 *@param numlevel:返回信号强度的级别，0~(numlevel-1)可被用于信号强度多重显示
	 */
	public int calculateSignalLevel(int dbm, int numlevel){
		// Readings at or below -100 dBm map to level 0 and readings at or above -55 dBm map to the
		// top level, so the division below only sees values strictly between the bounds.
		if(dbm<=MIN_RSSI)
			return 0;
		else if(dbm>=MAX_RSSI)
			return (numlevel-1);
		
		// Linear scale over the 45 dB span, truncated toward zero. For example, -80 dBm with 4
		// levels gives 20*3/45 = 1.33, which becomes level 1.
		return (int)((float)(dbm-MIN_RSSI)*(numlevel-1)/(MAX_RSSI-MIN_RSSI));
	}
	
	
	@Override
	public void onSignalStrengthChanged(int asu) {
		super.onSignalStrengthChanged(asu);
	}
	
	/*
	 * 根据GSM信号强度计算dbm
	 * @param signalStrength: 当前信号强度信息
	 */
	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		
		// With a null SignalStrength, both values stay 0 and strength is stored as 0 dBm.
		int asu = 0;
		int dbm=0;
		if (signalStrength != null) {
			asu = signalStrength.getGsmSignalStrength();
			// GSM ASU to dBm conversion. For example, ASU 31 gives 31*2-113 = -51 dBm, and ASU 0
			// gives -113 dBm. ASU 99, strength unknown or not detectable, is taken as ASU 0.
			dbm = (asu == 99 ? 0 : asu) * 2 - 113;// 信号强度
		}
		// This field is static, so every instance shares the last reading and getStrength() sees
		// it without holding a listener.
		strength=dbm;
		Log.v("SimStrengthPhoneStateListener", "ASU="+asu+",dBm="+ dbm+",level="+calculateSignalLevel(dbm,4));
	}
	
	
}
