/*
 * Contract for every parser: turn a raw byte slice into a decoded value object.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

//元数据转化 接口
public interface IMetaParser {

    Object parse(byte[] meta);
}
