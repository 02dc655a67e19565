/*
 * Defines integer codes for phone-setting commands in two separate groups: the ACTION_ codes say
 * what to do, and the SETTING_ codes say what to act on. The two groups overlap in value;
 * ACTION_TO_MAX and SETTING_MODEL_MUTE are both 21, for example. A code therefore has a meaning
 * only when its group is known from context.
 */
package com.quararex.in.svpa.constant;

public class SettingActionCode {
	// 开启
	public static final int ACTION_OPEN = 1;
	// 关闭
	public static final int ACTION_CLOSE = 2;
	// 清理内存
	public static final int ACTION_CLEAR_MEM = 3;
	// 设置
	public static final int ACTION_SET = 4;

	/**
	 * ACTION_OTHER is 0, just below the basic actions 1 to 5.
	 */
	public static final int ACTION_OTHER = 0;

	public static final int ACTION_CHECK = 5;

	/**
	 * Moves to the top or bottom of a range use 21 and 22, while the step-by-step changes below
	 * use 11 and 12.
	 */
	public static final int ACTION_TO_MAX = 21;
	public static final int ACTION_TO_MIN = 22;
	
	public static final int ACTION_INCREASE = 11;
	public static final int ACTION_DECREASE = 12;

	// 清理内存
	public static final int SETTING_CLEAR_MEM = 0;
	// 调节音量
	public static final int SETTING_VOLUMN = 1;
	// 调节亮度
	public static final int SETTING_LIGHT = 2;
	// 3G链接
	public static final int SETTING_3G = 3;
	// WIFI
	public static final int SETTING_WIFI = 4;
	// 无线热点
	public static final int SETTING_WIFI_SPOT = 5;
	// 蓝牙
	public static final int SETTING_BLUETOOTH = 6;
	// GPS
	public static final int SETTING_GPS = 7;
	// 旋转
	public static final int SETTING_ROTATE = 8;
	// 自动亮度
	public static final int SETTING_AUTOLIGHT = 9;
	// 省流量
	public static final int SETTING_FLOW = 11;
	// 设置铃声
	public static final int SETTING_RINGTONE = 12;
	// 设置壁纸
	public static final int SETTING_WALLPAPER = 13;
	// 设置竖屏
	public static final int SETTING_PORTRAIT = 14;
	// 设置系统时间
	public static final int SETTING_SYSTIME = 15;
	// 设置系统闹钟
	public static final int SETTING_SYSALARM = 16;
	// 设置开机画面
	public static final int SETTING_STARTPIC = 17;

	// 标准模式
	public static final int SETTING_MODEL_STANDARD = 20;
	// 静音模式
	public static final int SETTING_MODEL_MUTE = 21;
	// 震动模式
	public static final int SETTING_MODEL_VIBRA = 22;
	// 飞行模式
	public static final int SETTING_MODEL_AIRLINE = 23;
	// 待机省电模式
	public static final int SETTING_MODEL_STANDBY = 24;
	// 省流量模式
	public static final int SETTING_MODEL_SAVEFLOW = 25;
	// 户外模式
	public static final int SETTING_MODEL_OUTDOOR = 32;
	// 访客模式
	public static final int SETTING_MODEL_GUEST = 31;

}
