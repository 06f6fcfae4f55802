/*
 * Manages per-user audio channels of a native voice engine that is loaded from the audio_wrapper
 * library and reached through a lazily created singleton. Each remote user is held as a
 * UserChannelBean in channelList. Adding a user creates a native channel, binds it to a receive
 * port chosen by its channel number and to the proxy address from CacheRef, starts listening, and
 * then starts or stops send and playout according to the send flag. After every add, remove or
 * init, the list is sorted by channel number, the lowest channel becomes the main connection, and
 * SetParam gets the local user id plus the seven per-slot user ids kept in CacheRef. The engine is
 * initialised on the first add or by startWebRtcAudio, and it is deleted when the last channel is
 * removed or on release.
 */
package com.example.webrtc;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videosdk.LanveriaVoice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AudioActivity {
	static {
		// Every native method below binds to this library, so it has to load before any of them is
		// called; if it cannot be found, class initialisation throws.
		System.loadLibrary("audio_wrapper");
	}



	/**
	 * Sorts beans by ascending channel_num, so that index 0 of channelList holds the lowest
	 * channel, which is the one used as the main connection.
	 */
	public class SortComparator implements Comparator{
        @Override
        public int compare(Object lh, Object rh) {
            UserChannelBean l = (UserChannelBean) lh;
            UserChannelBean r = (UserChannelBean) rh;

            // Example: l has channel 2 and r has channel 0; 0 > 2 is false, so the result is 1 and
            // channel 2 sorts after channel 0.
            return (r.channel_num > l.channel_num ? -1 : 1);
        }
    }
    
    private native boolean Create();
    private native boolean Delete();
    private native int Init(boolean enableAudio, Context mContext);
    private native int SetSpeakerVolume(int volume);
    private native int Terminate();
    private native int NumOfCodecs();
    private native String[] GetAllCodecs();

    private native int CreateChannel();
    private native int DeleteChannel(int channel);
    private native int SetConnectInfo(int mChannel, int receiveport, String proxyinfo, int port, int enablecrypt);
    private native int StartListen(int mChannel);
    private native int StopListen(int mChannel);
    private native int StartPlayout(int mChannel);
    private native int StopPlayout(int mChannel);
    private native int StartSend(int mChannel);
    private native int StopSend(int mChannel);
    private native int SetSendCodec(int mChannel, int index);
    /**
     * getSendStatus treats a value of 1 as a successful send reading.
     */
    public native int GetSendSuccValue(int mChannel);
    private native int SetECStatus(boolean enable, int mode);
    private native int SetNSStatus(boolean enable, int mode);
    private native int SetAGCStatus(boolean enable, int mode);
    private native int SetAecmMode(int mode, boolean enableNLP);
    private native int SetHighPassFilter(boolean enable);
    
    public native int SetMainConnect(int mychannel,int mainchannel);
    public native int SetParam(int userid,int mychannel,int fuserid,int suserid,int t3uerid,int t4uerid,int t5uerid,int t6uerid,int t7uerid);
    private native int SetRxNsStatus(int mychannel,boolean enable,int mode);
    private native int SetRxAgcStatus(int mychannel,boolean enable,int mode);
    private native int SetVADStatus(int mychannel,boolean enable,int mode);

    private static final String TAG = "WebRTC_Voice";

    /**
     * Read once, when the singleton is built; if it is null then, SetPlayoutSpeaker cannot get an
     * AudioManager and returns -1.
     */
    private Context _context = LanveriaVoice.getInstance().mActivity;

    private AudioManager _audioManager;
    int currVolume;
    private int _maxVolume = 0;
    private int _volumeLevel = 204;
    private boolean _bIsSpeakerOn = true;

    private static AudioActivity mInstance = null;
    /**
     * Empty array used only as the monitor for creating the singleton.
     */
    private static byte[] mLock = new byte[0];
    
    private int _ecIndex = 0;
    private int _nsIndex = 0;
    private int _agcIndex = 0;
    private int _vadIndex = 0;
    /**
     * NSmode and ECmode feed SetNSStatus and SetECStatus in initWebRtcVoice; AGC there is given
     * the literal 3 instead of AGCmode.
     */
    private int ECmode = 4;
    private int NSmode = 4;
    private int AGCmode = 3;
    /**
     * Receive port is chosen by channel index, so only channels 0 to 6 have a port; a channel
     * with a higher number is deleted again and its user gets no channel.
     */
    private int _receivePort[] = {12345,12347,12350,12352,12354,12356,12358};
    /**
     * Decides whether new channels start or stop send and playout. setAudioSend sets it, release
     * clears it, and onDestroy leaves it as it is.
     */
    private boolean bEnableSendTag = false;
    /**
     * Lets addIndexWebrtcVoice run initWebRtcVoice only when needed; set at the end of init and
     * cleared by onDestroy and release.
     */
    private boolean bWebRTCInitSuc = false;
    public ArrayList<UserChannelBean> channelList = new ArrayList<UserChannelBean>();


    
    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each building one.
     */
    public static AudioActivity getInstance()
    {
    	if(mInstance==null)
		{
			synchronized(mLock)
			{
				if(mInstance==null)
				{
					mInstance = new AudioActivity();
				}
			}
		}
    	return mInstance;
    }
    
    // Polls the send status a few times and notifies the handler when sending keeps failing
    private void getSendStatus()
    {
        // new Handler() attaches to the calling thread's Looper, so the caller must be on a looper
        // thread; the check runs there 200 ms later.
        Handler handler=new Handler();  
        handler.postDelayed(new Runnable() {  
           public void run() {  
        	   try{
        		   int iCount = 0;
        		   // Six readings (i from 0 to 5); each reading other than 1 counts as a failure,
        		   // and each success waits 50 ms. Readings 1,0,1,0,1,1 give iCount 2, so
        		   // ERROR_MIC is sent.
        		   for(int i=0;i<=5;i++)
              	   {
                	   int iStatus = getSendSuccValue();
                	   if(iStatus !=1)
                	   {
                		   iCount++;
                	   }
                	   else
                	   {
                		   Thread.sleep(50);
                	   }                	   
                  }
        		   
        		 if(iCount >= 2 && LanveriaVoice.getInstance()!=null)
        		 {
        			 LanveriaVoice.getInstance().mMessageHandler.sendEmptyMessage(Constants.ERROR_MIC);
        		 }        		   
             }
        	 catch(Exception e){
            	
            }    
           }  
        }, 200);  
    }

    /**
     * Matches on user_id only, through getUserChannelBean's linear search.
     */
    private boolean CheckIsExist(UserChannelBean bean)
    {
    	UserChannelBean temp = getUserChannelBean(bean.user_id);
    	if(temp != null)
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    /**
     * Stores the user in the CacheRef slot for channels 0 to 6, and those slots later feed
     * SetParam; other channel numbers change nothing.
     */
    private void ConfigureUserID(int channel,int userid)
    {
    	switch(channel)
    	{
    	case 0:
    		CacheRef.getInstance().setFUserID(userid);
    		break;
    	case 1:
    		CacheRef.getInstance().setSUserID(userid);
    		break;
    	case 2:
    		CacheRef.getInstance().set3UserID(userid);
    		break;
    	case 3:
    		CacheRef.getInstance().set4UserID(userid);
    		break;
    	case 4:
    		CacheRef.getInstance().set5UserID(userid);
    		break;
    	case 5:
    		CacheRef.getInstance().set6UserID(userid);
    		break;
    	case 6:
    		CacheRef.getInstance().set7UserID(userid);
    		break;
    	}
    }
    
    /**
     * Ignored if the user is already listed. The steps run in order: lazy engine init, create the
     * channel, reject channels with no port, record the slot, connect, listen, set send and
     * playout, add, re-sort, then reset the main connection. If listening fails, the bean is not
     * added to channelList.
     */
    public void addIndexWebrtcVoice(UserChannelBean bean)
    {
    	if(!CheckIsExist(bean))
    	{		    		
    		if(!bWebRTCInitSuc)
    		{
    			initWebRtcVoice();
    		}	    		
        	Log.v(TAG, " ####### CreateChannel() ######## ");

    		bean.channel_num = CreateChannel();
        	// A negative number means the engine did not create a channel; the bean keeps it and
        	// is not added.
        	if (bean.channel_num < 0) {
        		WebrtcLog(" ##### VoE create channel failed ########");
        		return ;
        	}
        	// Example: CreateChannel returns 7, but _receivePort only has indices 0 to 6, so
        	// channel 7 is deleted again.
        	if (bean.channel_num >= _receivePort.length) {
        		DeleteChannel(bean.channel_num);
        		return ;
        	}
        	
        	ConfigureUserID(bean.channel_num,bean.user_id);
        	
            Log.v(TAG, " ####### setConnectInfo ######## ");
            Log.v(TAG, " ####### setConnectInfo ########  Channel num is" + bean.channel_num + " _receivePort is " + _receivePort[bean.channel_num]);
            // A failure here is only logged, and StartListen is still attempted.
            if (SetConnectInfo(bean.channel_num, _receivePort[bean.channel_num], CacheRef.getInstance().getProxyIP(), CacheRef.getInstance().getProxyPort(), 103) != 0) {
                WebrtcLog("VoE set setConnectInfo failed");
            }
            
            Log.v(TAG, " ####### StartListen(bean.channel_num) ######## ");
            if (StartListen(bean.channel_num) != 0) {
                WebrtcLog("VoE start listen failed");
            } else {

            	if (bEnableSendTag) {
                	StartSend(bean.channel_num);
                	StartPlayout(bean.channel_num);
                	getSendStatus();
                } else {
                	StopSend(bean.channel_num);
                	StopPlayout(bean.channel_num);
                }
            	
            	channelList.add(bean);
            	// Sorting before reading index 0 makes the lowest channel the main one, not the
            	// channel added most recently.
            	OrderChannelUserID();
            	if(channelList.size() > 0)
            	{
                	if(channelList.get(0).channel_num >=0)
                	{
                		SetMainConnect(channelList.get(0).channel_num,channelList.get(0).channel_num);
                        SetParam(CacheRef.getInstance().getUserID(),channelList.get(0).channel_num,CacheRef.getInstance().getFUserID(),CacheRef.getInstance().getSUserID(),CacheRef.getInstance().get3UserID(),CacheRef.getInstance().get4UserID(),CacheRef.getInstance().get5UserID(),CacheRef.getInstance().get6UserID(),CacheRef.getInstance().get7UserID());
                	}
            	}
            }    		
    	}    	
    }
    
    /**
     * The bean must already be in the list with a real channel. If StopListen fails, nothing else
     * changes. If deleting the channel fails, it is logged and the bean is still removed. Removing
     * the last bean calls onDestroy, so the next add initialises the engine again.
     */
    public void stopIndexWebrtcVoice(UserChannelBean bean)
    {
    	if (StopListen(bean.channel_num) != 0) {
    		WebrtcLog("VoE stop listen failed");
    	}
    	else
    	{
    		
    		if (DeleteChannel(bean.channel_num) != 0) {
        		WebrtcLog("VoE delete channel failed");
        	}
    		
    		// UserChannelBean does not override equals, so this removes only the same instance,
    		// such as one returned by getUserChannelBean.
    		channelList.remove(bean);
    		
    		if(channelList.size() <= 0)
    		{
    			onDestroy();
    		}
    		else
    		{
    			OrderChannelUserID();
                if(channelList.size() > 0)
                {                	
                	if(channelList.get(0).channel_num >=0)
                	{
                		SetMainConnect(channelList.get(0).channel_num,channelList.get(0).channel_num);
                        SetParam(CacheRef.getInstance().getUserID(),channelList.get(0).channel_num,CacheRef.getInstance().getFUserID(),CacheRef.getInstance().getSUserID(),CacheRef.getInstance().get3UserID(),CacheRef.getInstance().get4UserID(),CacheRef.getInstance().get5UserID(),CacheRef.getInstance().get6UserID(),CacheRef.getInstance().get7UserID());
                	}
                } 
            	
    		}
    	}
    }
    
    /**
     * With no channels it returns 1, which counts as success; otherwise it asks about the lowest
     * channel, at index 0 after sorting.
     */
    public int getSendSuccValue()
    {
    	int n = 1;
    	if(0 < channelList.size())
    	{
    		n = GetSendSuccValue(channelList.get(0).channel_num);
    	}
    	return n;
    }
    
    /**
     * Opens a channel for every bean already in channelList, which startWebRtcAudio fills
     * beforehand. If Init fails, that is logged and the remaining steps still run.
     */
    public void initWebRtcVoice() {
    	int i = 0;
       	Log.v("TAG ", " ####### Create() ######## ");
        Create();
        
    	Log.v(TAG, " ####### Init(false, false) ######## ");
        if (Init(false, LanveriaVoice.getInstance().mActivity) != 0) {
            WebrtcLog("VoE init failed");
        }
                       
        Log.v(" TAG ", " ########## setVolumeControlStream() #########");
        
        GetAllCodecs();
        WebrtcLog(" ############ onCreate() finish ############ ");

    	// Beans whose channel creation fails, or whose channel has no receive port, keep their old
    	// channel_num, 100 by default.
    	for(i=0;i<channelList.size();i++)
    	{
    		Log.v(TAG, " ####### CreateChannel() ######## ");
    		int ChannelNum = CreateChannel();
    		if (ChannelNum < 0) {
    			WebrtcLog(" ##### VoE create channel failed ########");
    		} else if (ChannelNum >= _receivePort.length) {
    			DeleteChannel(ChannelNum);
    		} else {
    			channelList.get(i).channel_num = ChannelNum;
    			
    			ConfigureUserID(channelList.get(i).channel_num,channelList.get(i).user_id);

    			Log.v(TAG, " ### IP = " + CacheRef.getInstance().getProxyIP() + " ###");
    			Log.v(TAG, " ####### setConnectInfo ######## ");
    			Log.v(TAG, " ####### setConnectInfo ########  Channel num is" + ChannelNum + " _receivePort is " + _receivePort[ChannelNum]);
    			if (SetConnectInfo(ChannelNum, _receivePort[ChannelNum], CacheRef.getInstance().getProxyIP(), CacheRef.getInstance().getProxyPort(), 103) != 0) {
    				WebrtcLog("VoE set setConnectInfo failed");
    			} 
    			
    			
    			Log.v(TAG, " ####### StartListen(_channel) ######## ");
    			if (StartListen(ChannelNum) != 0) {
    				WebrtcLog("VoE start listen failed");
    			} else {

    				if (bEnableSendTag) {
    					StartSend(ChannelNum);
    					StartPlayout(ChannelNum);
    					getSendStatus();
    				} else {
    					StopSend(ChannelNum);
    					StopPlayout(ChannelNum);
    				}
    			}
    		}
     	}
    	// Same main-connection step as in add and remove, using the lowest channel that was
    	// opened.
    	OrderChannelUserID();
    	if(channelList.size() > 0)
    	{
        	if(channelList.get(0).channel_num >=0)
        	{
        		SetMainConnect(channelList.get(0).channel_num,channelList.get(0).channel_num);
                SetParam(CacheRef.getInstance().getUserID(),channelList.get(0).channel_num,CacheRef.getInstance().getFUserID(),CacheRef.getInstance().getSUserID(),CacheRef.getInstance().get3UserID(),CacheRef.getInstance().get4UserID(),CacheRef.getInstance().get5UserID(),CacheRef.getInstance().get6UserID(),CacheRef.getInstance().get7UserID());
        	}
    	}
    	
    	// These processing settings apply to the whole engine, not to one channel, and each
    	// initialisation sets them again.
    	SetNSStatus(true,NSmode);
    	SetECStatus(true, ECmode);
    	SetAecmMode(3, true);
    	SetAGCStatus(true, 3);
    	bWebRTCInitSuc = true;
    }


    	/**
    	 * Reached when the last channel is removed. Unlike release, it keeps the singleton and the
    	 * send flag, so later channels follow the earlier send setting.
    	 */
    	protected void onDestroy() {
        	channelList.clear();
            bWebRTCInitSuc = false;

        	Delete();
        }

        /**
         * Clearing mInstance makes the next getInstance build a new object, which reads the
         * context again.
         */
        public void release()
        {
        	LogUtils.f("WebRTC_Voice", "\u95b2\u5a43\u6581webrtc\u7487\ue162\u7176\u95ab\u6c36\u4ebe\u74a7\u52ec\u7c2e");
        	mInstance = null;

        	channelList.clear();
			bWebRTCInitSuc = false;
			bEnableSendTag = false;
			Delete();
			WebrtcLog(" ############ onDestroy() finish ############ ");
        }

        /**
         * Applies the flag to every current channel at once and keeps it for channels added later;
         * when enabled, a send check is scheduled for each channel.
         */
        public void setAudioSend(boolean sendtag) {
        	bEnableSendTag = sendtag;
        	if(bEnableSendTag)
        	{
        		for(int i=0;i<channelList.size();i++)
    	    	{
        			StartSend(channelList.get(i).channel_num);
    				getSendStatus();
    	    		StartPlayout(channelList.get(i).channel_num);
    	    	}
        	}
        	else
        	{
        		for(int i=0;i<channelList.size();i++)
    	    	{
        			StopSend(channelList.get(i).channel_num);
    	    		StopPlayout(channelList.get(i).channel_num);
    	    	}
        	}
        }

        /**
         * Makes one bean per playInfoList entry, with channel_num left at its default until
         * initWebRtcVoice assigns a channel, and then initialises the engine.
         */
        public void startWebRtcAudio() {
        	for(int i=0;i<CacheRef.getInstance().playInfoList.size();i++)
        	{
        		UserChannelBean bean = new UserChannelBean();
            	bean.user_id = CacheRef.getInstance().playInfoList.get(i).getUserId();
            	channelList.add(bean);
        	}
    		initWebRtcVoice();
        }
    
    /**
     * Returns -1 only when no AudioManager is available, and 0 otherwise. On API levels 3 and 4
     * only the mode changes: NORMAL for the speaker, IN_CALL for the earpiece. Elsewhere, enabling
     * sets IN_CALL before turning the speaker on, and disabling turns the speaker off before going
     * back to NORMAL.
     */
    public int SetPlayoutSpeaker(boolean bEnable) 
	{
		if(_audioManager == null && _context != null)
			_audioManager = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
		if(_audioManager == null)
			return -1;

		// Build.VERSION.SDK holds the API level as a string, for example "4", which parses to 4.
		int version = Integer.parseInt(android.os.Build.VERSION.SDK);  
		if(3 == version || 4 ==version)
		{
			if(bEnable==true)
				_audioManager.setMode(AudioManager.MODE_NORMAL);
			else
				_audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
		else if(Build.BRAND.equals("Samsung")||Build.BRAND.equals("samsung"))
		{ 
			if( 5 == version || 6 == version || 7 == version)
			{ 
				if(bEnable==true)
				{
					_audioManager.setMode(AudioManager.MODE_IN_CALL);
					_audioManager.setSpeakerphoneOn(bEnable);
				}
				else
				{
					_audioManager.setSpeakerphoneOn(bEnable);
					_audioManager.setMode(AudioManager.MODE_NORMAL);
				}
			}
			else
			{
				if(bEnable==true)
				{
					_audioManager.setMode(AudioManager.MODE_IN_CALL);
					_audioManager.setSpeakerphoneOn(bEnable);
				}
				else
				{
					_audioManager.setSpeakerphoneOn(bEnable);
					_audioManager.setMode(AudioManager.MODE_NORMAL);
				}
			}
		}
		else
		{
			if(bEnable==true)
			{
				_audioManager.setMode(AudioManager.MODE_IN_CALL);
				_audioManager.setSpeakerphoneOn(bEnable);
			}
			else
			{
				_audioManager.setSpeakerphoneOn(bEnable);
				_audioManager.setMode(AudioManager.MODE_NORMAL);
			}
		}
		return 0;
	}

    /**
     * Sorts channelList in place, by channel number through SortComparator.
     */
    private void OrderChannelUserID()
    {
    	SortComparator comparator=new SortComparator();
    	Collections.sort(channelList, comparator);
    }

	/**
	 * Returns the first bean whose user_id matches, or null when there is none.
	 */
	public UserChannelBean getUserChannelBean(int userId)
	{
		if(channelList.size()==0)
		{
			return null;
		}

		int index = -1;
		for(int i=0;i<channelList.size();i++)
		{
			if(userId == channelList.get(i).user_id)
			{
				index = i;
				break;
			}
		}
		if(index==-1)
		{
			return null;
		}
		else
		{
			return channelList.get(index);
		}
	}

	/**
	 * Uses its own fixed tag rather than TAG.
	 */
	private void WebrtcLog(String string)
	{
		Log.d("*Webrtc*" , string);
	}


}
