/*
 * Handles messages posted to the recognition dialog's handler. Codes 12 and 13 decrypt the stored
 * expiry time, compare it in seconds with the clock, and set the shared offlineEngineInvalid flag.
 * Code 11 clears verifyPending, and code 10 marks the offline engine invalid. Every path that
 * continues ends in verifyParams followed by playStartTone on the dialog. When the offline engine
 * is invalid, engine mode 1 ends with sendError and dismiss, and mode 2 only shows a toast.
 */
package com.quararex.asr.recoginition;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.svca.utils.AESEncryptor;
import com.quararex.asr.recoginition.function.AsrResources;
import com.quararex.asr.recoginition.function.DeviceUtil2;
import com.quararex.asr.recoginition.function.SndaError;

final class DialogMessageHandler extends Handler
{
	private SndaRecognizeDlg dialog;
	
	DialogMessageHandler( SndaRecognizeDlg dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage( Message msg )
	{
		switch (msg.what)
		{
			case 12:
			case 13:
				
				{
					// The stored expiry value is AES-decrypted into a decimal count of seconds,
					// which parseLong reads below.
					String expireData = DeviceUtil2.getExpireTime(SndaRecognizeDlg.appContext);
					String realTime = null;
					try
					{
						realTime = AESEncryptor.decrypt("YOUR_AES_KEY", expireData);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					AsrResources.log(dialog.tag, "real time = " + realTime);
					// The clock is divided by 1000 so both sides are in seconds. For example, rt
					// 1000 against et 999 marks the engine invalid, while equal values keep it
					// valid.
					long rt = System.currentTimeMillis() / 1000;
					long et = Long.parseLong(realTime);
					AsrResources.log(dialog.tag, "current time = " + rt);
					AsrResources.log(dialog.tag, "expired time = " + et);
					if ( rt > et )
					{
						AsrResources.log(dialog.tag, "expired time");
						SndaRecognizeDlg.offlineEngineInvalid = true;
					}
					else
						SndaRecognizeDlg.offlineEngineInvalid = false;
					
					if ( SndaRecognizeDlg.offlineEngineInvalid )
					{
						if ( dialog.engineMode == 1 )
						{
							dialog.sendError(new SndaError(15, 0));
							dialog.dismiss();
						}
						else if ( dialog.engineMode == 2 && SndaRecognizeDlg.offlineEngineInvalid )
						{
							Toast.makeText(SndaRecognizeDlg.appContext, "离线引擎过期,当前仅使用在线识别.", Toast.LENGTH_SHORT).show();
						}
						// This break leaves the switch before verifyParams, so an invalid offline
						// engine never starts recording from this message, even in mode 2 where
						// only a toast is shown.
						break;
					}
				}
				
				// Reached only when the expiry check passes; from here codes 12 and 13 take the
				// same verify-and-start path as code 11.
				if ( dialog.verifyParams() )
				{
					dialog.playStartTone();
				}
				break;
				
			case 11 :
				
				dialog.verifyPending = false;
				
				if ( dialog.verifyParams() )
				{
					dialog.playStartTone();
				}
				break;
				
			/*
			 * 激活状态,在本活动中代表激活失败
			 */
			case 10 :
				
				// The flag is static on SndaRecognizeDlg, so later sessions in this process also
				// see the offline engine as unusable.
				SndaRecognizeDlg.offlineEngineInvalid = true;
				
				if ( dialog.engineMode == 1 )
				{
					dialog.sendError(new SndaError(14, 0));
					dialog.dismiss();
				}
				else
					Toast.makeText(SndaRecognizeDlg.appContext, "离线引擎激活失败,当前仅使用在线识别.", Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
