/*
 * Intent action strings kept as constants: three MediaStore capture actions, a music-player action
 * and four actions under a "snda.boombook" namespace. The class only holds values and builds no
 * intents; each constant is a plain string usable as an intent action name.
 */
package com.quararex.in.svpa.domain.appmgr;

public class IntentCode {
	//MediaStore
	public static final String ACTION_IMAGE_CAPTURE = "android.media.action.IMAGE_CAPTURE";
	public static final String ACTION_AUDIO_CAPTURE = "android.provider.MediaStore.RECORD_SOUND";
	public static final String ACTION_VIDEO_CAPTURE = "android.media.action.VIDEO_CAPTURE";
	
	//音乐播放器
	public static final String ACTION_MUSIC_PLAY = "android.intent.action.MUSIC_PLAYER";
	
	//Boombook
	public static final String ACTION_WEATHER_VIEW=	"snda.boombook.action.WEATHER_VIEW";
	public static final String ACTION_BOOK_READ = "snda.boombook.action.BOOK_READ";
	public static final String ACTION_SYSTEM_UPGRADE = "snda.boombook.action.SYSTEM_UPGRADE";
	public static final String ACTION_HOTEL_RESERVATION = "snda.boombook.action.HOTEL_RESERVATION";
	
}
