/*
 * Pairs a user id with its channel; channel_num stays 100 until assigned.
 */
package com.example.webrtc;

public class UserChannelBean
{
	public int user_id;
	public int channel_num;

	public UserChannelBean() {
		user_id = 0;
		channel_num = 100;
	}
}
