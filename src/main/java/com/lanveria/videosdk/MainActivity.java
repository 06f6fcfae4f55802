/*
 * Demo screen for the room SDK. The login button parses the user id into CacheRef and the room
 * type, frame value and frame type into fields. Logout clears the video area and calls SDKlogout
 * on the current LanveriaVoice session. mHandler reacts to room messages: a video slot message
 * adds or replaces that slot's view, APPLY_MIC_SUCCESS starts voice recording, and
 * LOGIN_S_AUDIO_M_VIDEO_ROOM adds a local preview built from the fields the last login tap set.
 */
package com.lanveria.videosdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import lanveria.speex.VoiceManager;

import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.LocalVideoView;
import com.lanveria.videodemo.utils.VideoView1;
import com.lanveria.videosdk.rtp.R;

public class MainActivity extends Activity {

	public EditText edit_uid; 
	public Button btn_login;
	public Button btn_logout;
	public LinearLayout mLayoutVideo;
	public EditText roomtype;
	public EditText framevalue;
	public EditText frametype;
	
    public int RoomID = 10;
	public int iFrameType = 0;
	public int iFrameValue = 0;
	public int roomType = 0; 
	
	
	
	private void InitView()
	{   roomtype = findViewById(R.id.roomtype);
		framevalue = findViewById(R.id.framevalue);
		frametype = findViewById(R.id.frametype);
		edit_uid      = findViewById(R.id.edit_uid); 
		btn_login     = findViewById(R.id.btn_login);  
		btn_logout    = findViewById(R.id.btn_logout); 
		mLayoutVideo   = findViewById(R.id.layout_video);
		
	}	

	/**
	 * Tags each view with its slot number, so a second call for the same slot removes the old view
	 * before adding the new one. Slots 1 and 2 use 352x288 when their CacheRef frame type is 0 and
	 * 640x480 otherwise, while slots 3 to 7 match no case and pass 0x0. Every view gets a 90x120
	 * px box with a 10 px left margin.
	 */
	protected void AddView(int iLocalType)
	{
	 
	 View vedioChild = mLayoutVideo.findViewWithTag(iLocalType);
	 if(vedioChild!=null)
	 {
	  mLayoutVideo.removeView(vedioChild);	 
	 }
		  int vedioWidth = 0 ,vedioHeight = 0;
		  switch(iLocalType)
		   {
		   case 1:
			   if(CacheRef.getInstance().mFrameType1 == 0){
				   vedioWidth = 352;
				   vedioHeight = 288;
				 }
				 else{
					 vedioWidth = 640;
					 vedioHeight = 480;
				 }
			   break;
		   case 2:
			   if(CacheRef.getInstance().mFrameType2 == 0){
				   vedioWidth = 352;
				   vedioHeight = 288;
				 }
				 else{
					 vedioWidth = 640;
					 vedioHeight = 480;
				 }   
			    break;  
		   
		   }
		 VideoView1 devices = new VideoView1(this,vedioWidth,vedioHeight, iLocalType);
		  devices.setTag(iLocalType);
	      LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(90, 120);
		  layout.setMargins(10, 0,0,0);
		  devices.setLayoutParams(layout);
		  mLayoutVideo.addView(devices);
	}
	
	

	 public Handler mHandler = new Handler(){
		 public void handleMessage(Message msg){
			 switch(msg.what){
			 case Constants.CHANGE_VIDEOSERVICE1:
				 
			     AddView(1);
				 break;
			 case Constants.CHANGE_VIDEOSERVICE2:
				 
			     AddView(2);
				 
				 break;
			 case Constants.CHANGE_VIDEOSERVICE3:
				 
			     AddView(3);
				 
				 break;
			 case Constants.CHANGE_VIDEOSERVICE4:
				 
			     AddView(4);
				 
				 break;
			 case Constants.CHANGE_VIDEOSERVICE5:
				 
			     AddView(5);
				 
				 break;
			 case Constants.CHANGE_VIDEOSERVICE6:
				 
			     AddView(6);
				 
				 break;
			 case Constants.CHANGE_VIDEOSERVICE7:
				 
			     AddView(7);
				 
				 break;
			 case Constants.APPLY_MIC_SUCCESS:
				 
				  VoiceManager.getInstance().StartAudioRecord();
			     
				 break;
				 
			// Each such message adds another 300x260 px preview and removes no earlier one; the
			// preview uses the frame type and value from the last login tap.
			case Constants.LOGIN_S_AUDIO_M_VIDEO_ROOM:
				LocalVideoView devices = new LocalVideoView(MainActivity.this, iFrameType, iFrameValue);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(300, 260);
				layout.setMargins(10, 0, 0, 0);
				devices.setLayoutParams(layout);
				 mLayoutVideo.addView(devices);

				break;

				 
			 }
	 
	}
	 };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		InitView();
		//login
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty or non-numeric field ends the tap at that field.
				try {
				// The user id is stored before the other fields are read, so with a valid id and
				// an empty room type the id is kept while roomType, iFrameValue and iFrameType
				// keep their previous values.
				int iUid = Integer.parseInt(edit_uid.getText().toString());
                
                CacheRef.getInstance().setUserID(iUid);
                roomType = Integer.parseInt(roomtype.getText().toString());
                iFrameValue = Integer.parseInt(framevalue.getText().toString());
                iFrameType = Integer.parseInt(frametype.getText().toString());
				} catch (NumberFormatException e) {
				}
			}
		});
		//logout
		btn_logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The views are removed before logout; LanveriaVoice.getInstance() must already
				// hold a session here.
				mLayoutVideo.removeAllViews();
				LanveriaVoice.getInstance().SDKlogout();
			}
		});
	}
	
}
