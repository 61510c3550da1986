/*
 * Single-method contract that resolves a data key to its expected value class.
 */
package com.brirotro.sdk.model.common;

public interface IMapParser {
    Class getDataType(String key);
}
