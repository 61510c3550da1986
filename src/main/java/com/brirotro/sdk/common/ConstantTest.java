/*
 * Holds a mutable static log-directory path that starts out empty.
 */
package com.brirotro.sdk.common;

public class ConstantTest {

    //日志目录
    public static String BASELOGPATH = "";
}
