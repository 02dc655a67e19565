package com.quararex.asr.recoginition.function;

/**
 * The texts of SndaError, indexed by its code within each type (fatal +1000, normal +2000, user
 * operation +3000). The app shows them to the user.
 */
public final class ErrorMessages {

	private ErrorMessages() {
	}

	public static final String[] fatalErrorMessages = {
		"识别引擎出错",			// 0 the offline engine is not ready
		"识别引擎出错",
		"识别引擎出错",
		"识别引擎出错",
		"识别引擎出错",
		"识别引擎出错",
		"识别引擎出错",
		"识别引擎出错",
		"识别引擎出错",
		"识别服务异常",			// 9
		"录音失败",				// 10 the microphone could not be opened or read
	};

	public static final String[] normalErrorMessages = {
		"识别出错",				// 0
		"网络不可用",				// 1 no network
		"无法连接识别服务器",		// 2 the server address is not found
		"识别参数错误",			// 3 authorities or session parameters
		"识别结果格式错误",		// 4
		"没有匹配的识别结果",		// 5
		"检测语音超时",			// 6
		"录音时长超时",			// 7
		"网络错误",				// 8
		"识别服务器出错",			// 9
		"没有检测到声音",			// 10
		"识别结果为空",			// 11
		"识别服务器拒绝请求",		// 12
		"网络连接异常",			// 13
		"离线引擎激活失败",		// 14
		"离线引擎已过期",			// 15
	};

	public static final String[] userOperationErrorMessages = {
		"用户停止录音",			// 0
		"用户取消录音",			// 1
		"录音转入后台",			// 2
	};
}
