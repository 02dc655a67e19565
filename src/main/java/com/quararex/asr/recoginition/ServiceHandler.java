/*
 * Handles service messages about the offline engine and startup, and any message first closes a
 * progress dialog that is showing. Code 10 marks the offline engine unusable. Code 11 plays the
 * start tone once the online parameters check out. Codes 12 and 13 decrypt the stored expiry time
 * and compare it with the current time.
 */
package com.quararex.asr.recoginition;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.svca.utils.AESEncryptor;
import com.quararex.asr.recoginition.function.AsrResources;
import com.quararex.asr.recoginition.function.DeviceUtil2;
import com.quararex.asr.recoginition.function.SndaError;

final class ServiceHandler extends Handler {

	private SndaRecognizeService service = null;
	
	ServiceHandler(SndaRecognizeService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (null != service.progressDialog && service.progressDialog.isShowing()) {
			service.progressDialog.dismiss();
			service.progressDialog = null;
		}
		String timeStr = null;
		switch (msg.what) {
		case 10:
			SndaRecognizeService.offlineEngineInvalid = true;
			if (service.engineMode == 1) {
				// Offline-only mode has no fallback, so error 14 is sent and recognition is
				// cancelled; other modes only show a toast about online-only use.
				service.sendError(new SndaError(14, 0));
				service.CancelRecognize();
			} else {
				Toast.makeText(service.context, "离线引擎激活失败,当前仅使用在线识别.", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case 11:
			if (service.checkOnlineParams()) {
				service.playStartTone();
			}
			
			break;
		case 12:
		case 13:
			String orgTimeStr = DeviceUtil2.getExpireTime(service.context);
			try {
				timeStr = AESEncryptor.decrypt("AES_KEY_PLACEHOLDER", orgTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			AsrResources.log(service.TAG, "real time = " + timeStr);
			// Both values are compared as epoch seconds. For example, now 1000 with expiry 999
			// marks the engine invalid, while equal values keep it valid.
			long now = System.currentTimeMillis() / 1000;
			long lastTime = Long.parseLong(timeStr);
			AsrResources.log(service.TAG, "current time = " + now);
			AsrResources.log(service.TAG, "expired time = " + lastTime);
			if (now > lastTime) {
				AsrResources.log(service.TAG, "expired time");
				SndaRecognizeService.offlineEngineInvalid = true;
			} else {
				SndaRecognizeService.offlineEngineInvalid = false;
			}
			if (SndaRecognizeService.offlineEngineInvalid) {
				if (service.engineMode == 1) {
					service.sendError(new SndaError(15, 0));
					service.CancelRecognize();
				} else if (service.engineMode == 2 && SndaRecognizeService.offlineEngineInvalid) {
					Toast.makeText(service.context, "离线引擎过期,当前仅使用在线识别.", Toast.LENGTH_SHORT).show();
				}
				// An invalid engine always leaves here, so the start tone is not played in any
				// mode.
				break;
			}
			if (service.checkOnlineParams()) {
				service.playStartTone();
			}
			break;
		default:
			break;
		}
	}
}
