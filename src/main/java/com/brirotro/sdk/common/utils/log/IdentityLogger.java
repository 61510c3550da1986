package com.brirotro.sdk.common.utils.log;

/**
 * 日志接口类 供外部类调用
 *
 */
@SuppressWarnings("all")
public interface IdentityLogger {
	/**
	 * 打印错误信息
	 * @param message
	 */
	void logE(String message);
	/**
	 * 打印错误信息
	 * @param message
	 */
	void logE(String message, boolean writeToFile);
	/**
	 * 打印错误信息
	 * @param message
	 */
	void logE(String message, boolean writeToFile, boolean writeNow);
	/**
	 * 打印错误信息
	 * @param message
	 */
	void logE(String tag, String message);

	/**
	 * 打印错误信息
	 * @param message
	 */
	void logE(String tag, String message, boolean writeToFile);
	/**
	 * 打印错误信息
	 * @param message
	 */
	void logE(String tag, String message, boolean writeToFile, boolean writeNow);
	/**
	 * 打印警告信息
	 * @param message
	 */
	void logW(String message);
	/**
	 * 打印警告信息
	 * @param message
	 */
	void logW(String message, boolean writeToFile);
	/**
	 * 打印警告信息
	 * @param message
	 */
	void logW(String message, boolean writeToFile, boolean writeNow);

	/**
	 * 打印警告信息
	 * @param message
	 */
	void logW(String tag, String message);

	/**
	 * 打印警告信息
	 * @param message
	 */
	void logW(String tag, String message, boolean writeToFile);
	/**
	 * 打印警告信息
	 * @param message
	 */
	void logW(String tag, String message, boolean writeToFile, boolean writeNow);
	/**
	 * 打印信息
	 * @param message
	 */
	void logI(String message);
	/**
	 * 打印信息
	 * @param message
	 */
	void logI(String message, boolean writeToFile);
	/**
	 * 打印信息
	 * @param message
	 */
	void logI(String message, boolean writeToFile, boolean writeNow);
	/**
	 * 打印信息
	 * @param message
	 */
	void logI(String tag, String message);
	/**
	 * 打印信息
	 * @param message
	 */
	void logI(String tag, String message, boolean writeToFile);
	/**
	 * 打印信息
	 * @param message
	 */
	void logI(String tag, String message, boolean writeToFile, boolean writeNow);
	/**
	 * 打印调试信息
	 * @param message
	 */
	public void logD(String message) ;
	/**
	 * 打印调试信息
	 * @param message
	 */
	public void logD(String message, boolean writeToFile) ;
	/**
	 * 打印调试信息
	 * @param message
	 */
	public void logD(String message, boolean writeToFile, boolean writeNow) ;

	/**
	 * 打印调试信息
	 * @param message
	 */
	public void logD(String tag,String message) ;

	/**
	 * 打印调试信息
	 * @param message
	 */
	public void logD(String tag,String message, boolean writeToFile) ;
	/**
	 * 打印调试信息
	 * @param message
	 */
	public void logD(String tag,String message, boolean writeToFile, boolean writeNow) ;


	/**
	 * 打印调试信息
	 * @param message
	 */
	public void logV(String message) ;
	/**
	 * 打印调试信息
	 * @param message
	 */
	public void logV(String message, boolean writeToFile) ;
	/**
	 * 打印调试信息
	 * @param message
	 */
	public void logV(String message, boolean writeToFile, boolean writeNow) ;

	/**
	 * 打印调试信息
	 * @param message
	 */
	public void logV(String tag,String message) ;

	/**
	 * 打印调试信息
	 * @param message
	 */
	public void logV(String tag,String message, boolean writeToFile) ;
	/**
	 * 打印调试信息
	 * @param message
	 */
	public void logV(String tag,String message, boolean writeToFile, boolean writeNow) ;
}
