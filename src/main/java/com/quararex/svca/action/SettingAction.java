/*
 * Carries out one parsed voice command that either changes a device setting or opens a system
 * settings screen. initFromJson loads two integers, an action code and a target object, and
 * execute switches on the target to pick one private handler, which then checks the action code on
 * its own terms. A handler returns null when the action code does not fit its target, and execute
 * turns any null into a -4 result naming both numbers. Toggle handlers read 1 as on and 2 as off,
 * stepped handlers take 11, 12, 21 and 22, and screen-opening handlers need 4, memory clearing 3
 * and the flow request 5.
 */
package com.quararex.svca.action;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.DeviceUtil;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.GlobalSettings;

import java.util.List;

import org.json.JSONObject;

/**
 * 设置、操作类命令 Action
 */
public class SettingAction extends IVoiceAction {

	/**
	 * Both int fields start at the same value that matches no case in execute, so an action never
	 * loaded from JSON falls through to the unknown-operation result.
	 */
	private static final long serialVersionUID = -2437885223639658303L;

	/**
	 * 动作码
	 */
	private int _actionCode = -2146931286;

	/**
	 * 设置、操作的对象
	 */
	private int _targetObject = -2146931286;

	@Override
	public void initFromJson(JSONObject jsonAction) {
		// The base class reads its own fields first; the two codes below are then taken from the
		// keys actionCode and object.
		super.initFromJson(jsonAction);
		_actionCode = JsonUtil.safeGetInt(jsonAction, "actionCode");
		_targetObject = JsonUtil.safeGetInt(jsonAction, "object");
	}

	@Override
	public ActionResult execute(Context context) {
		ActionResult ret = null;
		if (context != null) {
			// Each case delegates to one handler; a handler that rejects the action code leaves
			// ret null so the block after the switch can report it.
			switch (_targetObject) {
			case 3: // 手机网络
				ret = setMobileNetwork(context);
				break;
			case 23: // 飞行模式
				ret = setFlightMode(context);
				break;
			case 20: // 标准模式
				ret = setPhoneProfile(context,
						DeviceUtil.PhoneProfile.RINGER_ONLY,
						R.string.sr_standard_mode);
				break;
			case 21: // 沉默模式
				ret = setPhoneProfile(context,
						DeviceUtil.PhoneProfile.SILENCE,
						R.string.sr_silence_mode);
				break;
			case 22: // 震动模式
				ret = setPhoneProfile(context,
						DeviceUtil.PhoneProfile.VIBRATE_ONLY,
						R.string.sr_vibrate_mode);
				break;
			case 32: // 户外模式
				ret = setPhoneProfile(context,
						DeviceUtil.PhoneProfile.RINGER_AND_VIBRATE,
						R.string.sr_outdoor_mode);
				break;
			case 4: // Wifi
				ret = setWifi(context);
				break;
			case 6: // 蓝牙
				ret = setBluetooth(context);
				break;
			case 8: // 自动旋转屏幕
				ret = setScreenAutoRotation(context);
				break;
			case 7: // gps
				ret = setGps(context);
				break;
			case 1: // 音量
				ret = setValume(context);
				break;
			case 2: // 屏幕亮度
				ret = setScreenBrightness(context);
				break;
			case 12: // 系统铃声
				ret = setSystemRingTone(context);
				break;
			case 13: // 系统壁纸
				ret = setWallpaper(context);
				break;
			case 14: // 头像
				ret = setPortrait(context);
				break;
			case 15: // 系统时间
				ret = setSystemTime(context);
				break;
			case 16: // 闹钟
				ret = setAlarmClock(context);
				break;
			case 0: // 清理内存
				ret = clearMen(context);
				break;
			case 11: // 申请流量
				ret = requestFlow(context);
				break;
			// An unlisted target leaves ret null and ends in the same unknown-operation result as
			// a rejected action code.
			default:
				break;
			}
		} else {
			// A non-null -3 result here keeps the null-context path out of the block below, which
			// would otherwise call getString on a null context.
			ret = new ActionResult(-3);
		}

		GlobalSettings.printLog("test", "ret = " + ret);
		if (ret == null) { // 未知的操作
			// The format gets the target first and the action code second; for example target 23
			// with action code 5 makes setFlightMode return null and the message names 23 and 5.
			String notTaskStr = String.format(context
					.getString(R.string.sr_unknown_operation),
					_targetObject, _actionCode);
			ret = new ActionResult(-4,
					notTaskStr, notTaskStr);
		}
		return ret;
	}

	private ActionResult setFlightMode(Context context) {
		ActionResult ret = null;
		// Only 1 (turn on) and 2 (turn off) are accepted; any other code returns null.
		if ((1 == _actionCode)
				|| (2 == _actionCode)) {
			boolean isEnabled = 1 == _actionCode;
			DeviceUtil.setFlightMode(context, isEnabled);
			String title = context
					.getString(isEnabled ? R.string.sr_flight_mode_opened
							: R.string.sr_flight_mode_closed);
			// Toggle handlers pass the same localized text as both result strings.
			ret = new ActionResult(0, title, title);
		}
		return ret;
	}

	private ActionResult setScreenAutoRotation(Context context) {
		ActionResult ret = null;
		if ((1 == _actionCode)
				|| (2 == _actionCode)) {
			boolean isAllowed = 1 == _actionCode;
			DeviceUtil.setScreenAutoRotation(context, isAllowed);
			String title = context
					.getString(isAllowed ? R.string.sr_screen_rotation_enabled
							: R.string.sr_screen_rotation_disabled);
			ret = new ActionResult(0, title, title);
		}
		return ret;
	}

	private ActionResult setBluetooth(Context context) {
		ActionResult ret = null;
		if ((1 == _actionCode)
				|| (2 == _actionCode)) {
			// The Bluetooth call takes no context, only the on/off flag.
			boolean isEnabled = 1 == _actionCode;
			DeviceUtil.setBluetoothEnabled(isEnabled);
			String title = context
					.getString(isEnabled ? R.string.sr_bluetooth_opened
							: R.string.sr_bluetooth_closed);
			ret = new ActionResult(0, title, title);
		}
		return ret;
	}

	private ActionResult setGps(Context context) {
		ActionResult ret = null;
		if ((1 == _actionCode)
				|| (2 == _actionCode)) {
			// Build.VERSION.SDK is a string, so it is parsed before comparing; from API 9 on,
			// codes 1 and 2 both just open the location settings screen with an empty second
			// string, and only older systems toggle GPS directly.
			if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 9) {
				Intent intent = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				context.startActivity(intent);
				
				ret = new ActionResult(0,
						context.getString(R.string.sr_gps_setting),
						"");
			} else {
				boolean isEnabled = 1 == _actionCode;
				DeviceUtil.setGpsEnabled(context, isEnabled);

				String title = context
						.getString(isEnabled ? R.string.sr_gps_opened
								: R.string.sr_gps_closed);
				ret = new ActionResult(0, title, title);
			}
		}
		return ret;
	}

	private ActionResult setWifi(Context context) {
		ActionResult ret = null;
		if ((1 == _actionCode)
				|| (2 == _actionCode)) {
			boolean isEnabled = 1 == _actionCode;
			DeviceUtil.setWifiEnabled(context, isEnabled);
			String title = context
					.getString(isEnabled ? R.string.sr_wifi_opened
							: R.string.sr_wifi_closed);
			ret = new ActionResult(0, title, title);
		}
		return ret;
	}

	private ActionResult setMobileNetwork(Context context) {
		ActionResult ret = null;
		if ((1 == _actionCode)
				|| (2 == _actionCode)) {
			boolean isEnabled = 1 == _actionCode;
			// A result is built only when the utility reports success; a false return leaves null,
			// so execute reports it as an unknown operation with code -4.
			if (DeviceUtil.setMobileNetworkEnabled(context, isEnabled)) {
				String title = context
						.getString(isEnabled ? R.string.sr_mobile_network_opened
								: R.string.sr_mobile_network_closed);
				ret = new ActionResult(0, title, title);
			}
		}
		return ret;
	}

	private ActionResult setPhoneProfile(Context context,
			DeviceUtil.PhoneProfile targetProfile, int titleRes) {
		ActionResult ret = null;
		// Code 2 leaves the named mode by switching to a fallback profile: standard (RINGER_ONLY)
		// for every target except standard itself, which falls back to silence. For example,
		// closing vibrate mode sets RINGER_ONLY and the message is formatted with the vibrate and
		// standard names.
		if (2 == _actionCode) {
			DeviceUtil.PhoneProfile fromProfile = DeviceUtil.PhoneProfile.RINGER_ONLY != targetProfile ? DeviceUtil.PhoneProfile.RINGER_ONLY
					: DeviceUtil.PhoneProfile.SILENCE;
			int fromRes = DeviceUtil.PhoneProfile.RINGER_ONLY != targetProfile ? R.string.sr_standard_mode
					: R.string.sr_silence_mode;
			DeviceUtil.setPhoneProfile(context, fromProfile);
			String title = String.format(
					context.getString(R.string.sr_mode_closed), context
							.getString(titleRes), context.getString(fromRes));
			ret = new ActionResult(0, title, title);
		} else if (1 == _actionCode) {
			// Code 1 applies the requested profile directly, and the message names only that mode.
			DeviceUtil.setPhoneProfile(context, targetProfile);
			String title = String.format(
					context.getString(R.string.sr_mode_opened), context
							.getString(titleRes));
			ret = new ActionResult(0, title, title);
		}
		return ret;
	}

	private ActionResult setScreenBrightness(Context context) {
		ActionResult result = null;
		boolean isActionValid = true;
		// These initial values only satisfy Java's definite-assignment rule; every accepted case
		// overwrites both, and the default case clears isActionValid so they are never used.
		DeviceUtil.VolumeOp op = DeviceUtil.VolumeOp.RAISE;
		int returnInfo = R.string.prompt_unknown_error;
		// 11 raises, 12 lowers, 21 sets the maximum and 22 the minimum; the VolumeOp enum is
		// reused for brightness steps.
		switch (_actionCode) {
		case 11:
			op = DeviceUtil.VolumeOp.RAISE;
			returnInfo = R.string.sr_brightness_raised;
			break;
		case 12:
			op = DeviceUtil.VolumeOp.LOWER;
			returnInfo = R.string.sr_brightness_lowered;
			break;
		case 21:
			op = DeviceUtil.VolumeOp.MAX;
			returnInfo = R.string.sr_brightness_maxed;
			break;
		case 22:
			op = DeviceUtil.VolumeOp.MIN;
			returnInfo = R.string.sr_brightness_mined;
			break;
		default:
			isActionValid = false;
			break;
		}

		if (isActionValid) {
			DeviceUtil.setScreenBrightness(context, op);
			// Stepped results carry an empty second string, unlike the toggle results.
			result = new ActionResult(0, context
					.getString(returnInfo), "");
		}
		return result;
	}

	private ActionResult setValume(Context context) {
		ActionResult result = null;
		boolean isActionValid = true;
		DeviceUtil.VolumeOp op = DeviceUtil.VolumeOp.RAISE;
		int returnInfo = R.string.prompt_unknown_error;
		// Same code mapping as setScreenBrightness, applied to the volume instead.
		switch (_actionCode) {
		case 11:
			op = DeviceUtil.VolumeOp.RAISE;
			returnInfo = R.string.sr_valume_raised;
			break;
		case 12:
			op = DeviceUtil.VolumeOp.LOWER;
			returnInfo = R.string.sr_valume_lowered;
			break;
		case 21:
			op = DeviceUtil.VolumeOp.MAX;
			returnInfo = R.string.sr_valume_maxed;
			break;
		case 22:
			op = DeviceUtil.VolumeOp.MIN;
			returnInfo = R.string.sr_valume_mined;
			break;
		default:
			isActionValid = false;
			break;
		}

		if (isActionValid) {
			DeviceUtil.setVolume(context, op);
			result = new ActionResult(0, context
					.getString(returnInfo), "");
		}
		return result;
	}

	private ActionResult setSystemTime(Context context) {
		ActionResult result = null;
		// Code 4 opens the date settings screen; if no activity handles the intent the result is
		// -6 with the unavailable text in both strings.
		if (4 == _actionCode) {
			try {
				Intent intent = new Intent(
						android.provider.Settings.ACTION_DATE_SETTINGS);
				context.startActivity(intent);
				result = new ActionResult(0,
						context.getString(R.string.sr_systime_setting_opened),
						"");
			} catch (ActivityNotFoundException ex) {
				result = new ActionResult(
						-6,
						context.getString(R.string.sr_setting_unavailable),
						context.getString(R.string.sr_setting_unavailable));
			}
		}
		return result;
	}

	private ActionResult setPortrait(Context context) {
		ActionResult result = null;
		if (4 == _actionCode) {
			try {
				// The intent names an explicit activity in the settings package, so on a system
				// without that class startActivity throws and the -6 result is returned.
				Intent intent = new Intent();
				intent
						.setComponent(new ComponentName(
								"com.android.settings",
								"com.android.settings.userinfo.UserInfoSettings"));
				context.startActivity(intent);
				result = new ActionResult(0,
						context.getString(R.string.sr_portrait_setting_opened),
						"");
			} catch (ActivityNotFoundException ex) {
				result = new ActionResult(
						-6,
						context.getString(R.string.sr_setting_unavailable),
						context.getString(R.string.sr_setting_unavailable));
			}
		}
		return result;
	}

	private ActionResult setSystemRingTone(Context context) {
		ActionResult result = null;
		if (4 == _actionCode) {
			try {
				// The ringtone picker intent is started without requesting a result, so this
				// handler reports only that the screen opened, not which tone was chosen.
				Intent intent = new Intent(
						RingtoneManager.ACTION_RINGTONE_PICKER);
				context.startActivity(intent);
				result = new ActionResult(0,
						context
								.getString(R.string.sr_ringtone_setting_opened),
						"");
			} catch (ActivityNotFoundException ex) {
				result = new ActionResult(
						-6,
						context.getString(R.string.sr_setting_unavailable),
						context.getString(R.string.sr_setting_unavailable));
			}
		}
		return result;
	}

	private ActionResult setWallpaper(Context context) {
		ActionResult result = null;
		if (4 == _actionCode) {
			try {
				// Same open-or-report -6 pattern as the other screen handlers, using the standard
				// set-wallpaper action.
				Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
				context.startActivity(intent);
				result = new ActionResult(0,
						context.getString(R.string.sr_wallpaper_setting_opened),
						"");
			} catch (ActivityNotFoundException ex) {
				result = new ActionResult(
						-6,
						context.getString(R.string.sr_setting_unavailable),
						context.getString(R.string.sr_setting_unavailable));
			}
		}
		return result;
	}

	private ActionResult setAlarmClock(Context context) {
		ActionResult result = null;
		if (4 == _actionCode) {
			boolean isSuccess = false;

			// 依次尝试各个时钟应用
			String clzNames[] = new String[] {"com.google.android.deskclock",
					"com.android.deskclock"};
			String actNames[] = new String[] {
					"com.android.deskclock.AlarmClock",
					"com.android.deskclock.AlarmClock"};

			for (int i = 0; i < clzNames.length; i++) {
				try {
					Intent intent = new Intent();
					intent.setClassName(clzNames[i], actNames[i]);
					context.startActivity(intent);
					result = new ActionResult(0, context
							.getString(R.string.sr_alarmclock_setting_opened),
							"");
					isSuccess = true;
					// The first package that starts stops the loop, so later candidates are never
					// tried.
					break;
				} catch (ActivityNotFoundException ex) {
					// 尝试下一个
				}
			}

			// Reached only when every candidate threw ActivityNotFoundException.
			if (isSuccess == false) {
				result = new ActionResult(
						-6,
						context.getString(R.string.sr_setting_unavailable),
						context.getString(R.string.sr_setting_unavailable));
			}

		}
		return result;
	}

	private ActionResult requestFlow(Context context) {
		ActionResult result = null;
		// Follows the same try-each-candidate pattern as setAlarmClock with one candidate,
		// accepting action code 5.
		if (5 == _actionCode) {
			boolean isSuccess = false;

			String clzNames[] = new String[] {"com.android.phone"};
			String actNames[] = new String[] {"com.android.phone.Settings"};

			for (int i = 0; i < clzNames.length; i++) {
				try {
					Intent intent = new Intent();
					intent.setClassName(clzNames[i], actNames[i]);
					context.startActivity(intent);
					result = new ActionResult(0, context
							.getString(R.string.sr_alarmclock_setting_opened),
							"");
					isSuccess = true;
					break;
				} catch (ActivityNotFoundException ex) {
					// 尝试下一个
				}
			}

			if (isSuccess == false) {
				result = new ActionResult(
						-6,
						context.getString(R.string.sr_setting_unavailable),
						context.getString(R.string.sr_setting_unavailable));
			}

		}
		return result;
	}

	private ActionResult clearMen(Context context) {
		ActionResult result = null;
		// Code 3 requests a memory clean; any other code returns null.
		if (3 == _actionCode) {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningAppProcessInfo> process_list = activityManager
					.getRunningAppProcesses();
			ActivityManager.MemoryInfo mi0 = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(mi0);
			// availMem is in bytes and integer division gives whole MiB, e.g. 1,610,612,736 bytes
			// becomes 1536.
			int before = (int) (mi0.availMem / (1024 * 1024));

			// 保留自家应用的进程
			for (int i = 0; i < process_list.size(); i++) {
				String processName = process_list.get(i).processName;
				if (!(processName.startsWith("com.quararex.input")
						|| processName.startsWith("com.quararex.launcher") || processName
						.startsWith("com.quararex.svca"))) {
					activityManager.killBackgroundProcesses(processName);
				}
			}
			// Requests garbage collection in this process before memory is measured again.
			System.gc();
			System.gc();
			ActivityManager.MemoryInfo mi1 = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(mi1);
			GlobalSettings.printLog("debug", "after list size="
					+ process_list.size() + "  after=" + mi1.availMem
					/ (1024 * 1024));
			int after = (int) (mi1.availMem / (1024 * 1024));
			// Other processes can take memory in the meantime, so a negative difference is clamped
			// to zero; for example, before 1536 and after 1500 gives -36, reported as 0.
			int add = after - before;
			if (add < 0) {
				add = 0;
			}
			// The format receives the freed MiB first and the MiB now available second, and the
			// same text fills both result strings.
			String result_str = context.getString(
					R.string.sr_clear_memory_result, add, after);
			result = new ActionResult(0, result_str,
					result_str);
		}
		return result;
	}
}
