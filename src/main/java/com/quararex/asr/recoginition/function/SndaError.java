/*
 * Exception that turns an error code and a category into a message and a numbered code, taking the
 * message from the ErrorMessages array for that category. The three-argument constructor also
 * records the engine type, and getters expose all four values.
 */
package com.quararex.asr.recoginition.function;

public class SndaError extends Exception {
	private static final long serialVersionUID = -8554187156555079859L;

	/**
	 * These category values are what err_type is compared against in the constructors.
	 */
	public final static int RECOGNIZE_PROGRESS_NORMAL_ERR = 0;

	public final static int RECOGNIZE_PROGRESS_FATAL_ERR = 1;

	public final static int RECOGNIZE_PROGRESS_USER_OPERATION = 2;

	private final String Tag = SndaError.class.getName();

	/**
	 * Stays empty, and mErrCode stays 0, when err_code is out of range or err_type is none of the
	 * three categories.
	 */
	private String mErrMsg = "";

	private int mErrType;
	
	private int mErrCode;

	/**
	 * Stays -1 unless the three-argument constructor sets it.
	 */
	private int mEngineType = -1;

	/**
	 * 识别错误的构造函数
	 * 
	 * @param err_code
	 * @param err_type
	 */
	public SndaError(int err_code, int err_type) {
		mErrType = err_type;
		// Each category offsets the code by its own base, with fatal adding 1000, normal 2000 and
		// user operation 3000, so fatal code 3 becomes 1003, provided 3 is below
		// fatalErrorMessages.length.
		if (mErrType == RECOGNIZE_PROGRESS_FATAL_ERR) {
			if (err_code >= 0 && err_code < ErrorMessages.fatalErrorMessages.length) {
				mErrMsg = ErrorMessages.fatalErrorMessages[err_code];
				mErrCode = err_code + 1000;
			}
		} else if (mErrType == RECOGNIZE_PROGRESS_NORMAL_ERR) {
			if (err_code >= 0 && err_code < ErrorMessages.normalErrorMessages.length) {
				mErrMsg = ErrorMessages.normalErrorMessages[err_code];
				mErrCode = err_code + 2000;
			}
		} else if(mErrType == RECOGNIZE_PROGRESS_USER_OPERATION) {
		    if (err_code >= 0 && err_code < ErrorMessages.userOperationErrorMessages.length) {
                mErrMsg = ErrorMessages.userOperationErrorMessages[err_code];
                mErrCode = err_code + 3000;
            }
		}
	}

	/*
	 * 识别错误的构造函数，保留用
	 */
	public SndaError(int err_code, int err_type, int engine_type) {
		// Uses the same mapping as the two-argument constructor; only the engine type is added.
		mEngineType = engine_type;
		mErrType = err_type;
		if (mErrType == RECOGNIZE_PROGRESS_FATAL_ERR) {
			if (err_code >= 0 && err_code < ErrorMessages.fatalErrorMessages.length) {
				mErrMsg = ErrorMessages.fatalErrorMessages[err_code];
				mErrCode = err_code + 1000;
			}
		} else if (mErrType == RECOGNIZE_PROGRESS_NORMAL_ERR) {
			if (err_code >= 0 && err_code < ErrorMessages.normalErrorMessages.length) {
				mErrMsg = ErrorMessages.normalErrorMessages[err_code];
				mErrCode = err_code + 2000;
			}
		} else if(mErrType == RECOGNIZE_PROGRESS_USER_OPERATION) {
		    if (err_code >= 0 && err_code < ErrorMessages.userOperationErrorMessages.length) {
                mErrMsg = ErrorMessages.userOperationErrorMessages[err_code];
                mErrCode = err_code + 3000;
            }
		}
	}

	/**
	 * 获取出错进行的类型，识别进行中错误，或者是用户操作错误
	 * 
	 * @return
	 */
	public int getErrType() {
		return mErrType;
	}

	/**
	 * 获取出错识别引擎的类型
	 * 
	 * @return
	 */
	public int getEngineType() {
		return mEngineType;
	}
	
	/**
	 * Returns the offset code, for example 2005 for normal code 5, or 0 when the constructor found
	 * no message.
	 */
	public int getErrCode(){
		return mErrCode;
	}

	/**
	 * 获取错误的说明信息
	 * 
	 * @return
	 */
	public String getErrMsg() {
		return mErrMsg;
	}
}
