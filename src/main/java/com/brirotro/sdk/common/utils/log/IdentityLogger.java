/*
 * Gives any implementing class a family of logging calls at five levels: error, warning, info,
 * debug and verbose. Every default method forwards to a matching static method of IdentityLogs and
 * passes the implementing object as `this` along with its own arguments. Implementers inherit all
 * overloads and need write no code. The overloads differ only in whether they add a tag, a
 * writeToFile flag, or both writeToFile and writeNow.
 */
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
	default void logE(String message) {
		// Forwards `this` first, so IdentityLogs receives the calling object with every message.
		IdentityLogs.error(this, message);
	}
	/**
	 * 打印错误信息
	 * @param message
	 */
	default void logE(String message, boolean writeToFile) {
		// writeToFile is passed through unchanged; the choice of whether to write is left to
		// IdentityLogs.errorIf.
		IdentityLogs.errorIf(this, message, writeToFile);
	}
	/**
	 * 打印错误信息
	 * @param message
	 */
	default void logE(String message, boolean writeToFile, boolean writeNow) {
		// Adds writeNow to the file flag; both booleans go through as given.
		IdentityLogs.errorIfFlag(this, message, writeToFile, writeNow);
	}
	/**
	 * 打印错误信息
	 * @param message
	 */
	default void logE(String tag, String message) {
		// Tagged form: the two-String overloads take the tag first and the message second, so
		// swapping the arguments still compiles but swaps their roles.
		IdentityLogs.errorWithTag(this, tag, message);
	}

	/**
	 * 打印错误信息
	 * @param message
	 */
	default void logE(String tag, String message, boolean writeToFile) {
		IdentityLogs.errorWithTagIf(this, tag, message, writeToFile);
	}
	/**
	 * 打印错误信息
	 * @param message
	 */
	default void logE(String tag, String message, boolean writeToFile, boolean writeNow) {
		IdentityLogs.errorWithTagIfFlag(this, tag, message, writeToFile, writeNow);
	}
	/**
	 * 打印警告信息
	 * @param message
	 */
	default void logW(String message) {
		// Warning overloads mirror the six error overloads one for one and differ only in the
		// IdentityLogs method they call.
		IdentityLogs.warn(this, message);
	}
	/**
	 * 打印警告信息
	 * @param message
	 */
	default void logW(String message, boolean writeToFile) {
		IdentityLogs.warnIf(this, message, writeToFile);
	}
	/**
	 * 打印警告信息
	 * @param message
	 */
	default void logW(String message, boolean writeToFile, boolean writeNow) {
		IdentityLogs.warnIfFlag(this, message, writeToFile, writeNow);
	}

	/**
	 * 打印警告信息
	 * @param message
	 */
	default void logW(String tag, String message) {
		IdentityLogs.warnWithTag(this, tag, message);
	}

	/**
	 * 打印警告信息
	 * @param message
	 */
	default void logW(String tag, String message, boolean writeToFile) {
		IdentityLogs.warnWithTagIf(this, tag, message, writeToFile);
	}
	/**
	 * 打印警告信息
	 * @param message
	 */
	default void logW(String tag, String message, boolean writeToFile, boolean writeNow) {
		IdentityLogs.warnWithTagIfFlag(this, tag, message, writeToFile, writeNow);
	}
	/**
	 * 打印信息
	 * @param message
	 */
	default void logI(String message) {
		// Info overloads follow the same six-way pattern as the error and warning groups.
		IdentityLogs.info(this, message);
	}
	/**
	 * 打印信息
	 * @param message
	 */
	default void logI(String message, boolean writeToFile) {
		IdentityLogs.infoIf(this, message, writeToFile);
	}
	/**
	 * 打印信息
	 * @param message
	 */
	default void logI(String message, boolean writeToFile, boolean writeNow) {
		IdentityLogs.infoIfFlag(this, message, writeToFile, writeNow);
	}
	/**
	 * 打印信息
	 * @param message
	 */
	default void logI(String tag, String message) {
		IdentityLogs.infoWithTag(this, tag, message);
	}
	/**
	 * 打印信息
	 * @param message
	 */
	default void logI(String tag, String message, boolean writeToFile) {
		IdentityLogs.infoWithTagIf(this, tag, message, writeToFile);
	}
	/**
	 * 打印信息
	 * @param message
	 */
	default void logI(String tag, String message, boolean writeToFile, boolean writeNow) {
		IdentityLogs.infoWithTagIfFlag(this, tag, message, writeToFile, writeNow);
	}
	/**
	 * 打印调试信息
	 * @param message
	 */
	public default void logD(String message) {
		// These methods are written `public default`, which in an interface has the same effect as
		// the plain `default` used above.
		IdentityLogs.debug(this, message);
	}
	/**
	 * 打印调试信息
	 * @param message
	 */
	public default void logD(String message, boolean writeToFile) {
		IdentityLogs.debugIf(this, message, writeToFile);
	}
	/**
	 * 打印调试信息
	 * @param message
	 */
	public default void logD(String message, boolean writeToFile, boolean writeNow) {
		IdentityLogs.debugIfFlag(this, message, writeToFile, writeNow);
	}

	/**
	 * 打印调试信息
	 * @param message
	 */
	public default void logD(String tag, String message) {
		IdentityLogs.debugWithTag(this, tag, message);
	}

	/**
	 * 打印调试信息
	 * @param message
	 */
	public default void logD(String tag, String message, boolean writeToFile) {
		IdentityLogs.debugWithTagIf(this, tag, message, writeToFile);
	}
	/**
	 * 打印调试信息
	 * @param message
	 */
	public default void logD(String tag, String message, boolean writeToFile, boolean writeNow) {
		IdentityLogs.debugWithTagIfFlag(this, tag, message, writeToFile, writeNow);
	}


	/**
	 * 打印调试信息
	 * @param message
	 */
	public default void logV(String message) {
		// Verbose overloads close the set with the same six shapes, for thirty default methods in
		// all.
		IdentityLogs.verbose(this, message);
	}
	/**
	 * 打印调试信息
	 * @param message
	 */
	public default void logV(String message, boolean writeToFile) {
		IdentityLogs.verboseIf(this, message, writeToFile);
	}
	/**
	 * 打印调试信息
	 * @param message
	 */
	public default void logV(String message, boolean writeToFile, boolean writeNow) {
		IdentityLogs.verboseIfFlag(this, message, writeToFile, writeNow);
	}

	/**
	 * 打印调试信息
	 * @param message
	 */
	public default void logV(String tag, String message) {
		IdentityLogs.verboseWithTag(this, tag, message);
	}

	/**
	 * 打印调试信息
	 * @param message
	 */
	public default void logV(String tag, String message, boolean writeToFile) {
		IdentityLogs.verboseWithTagIf(this, tag, message, writeToFile);
	}
	/**
	 * 打印调试信息
	 * @param message
	 */
	public default void logV(String tag, String message, boolean writeToFile, boolean writeNow) {
		IdentityLogs.verboseWithTagIfFlag(this, tag, message, writeToFile, writeNow);
	}
}
