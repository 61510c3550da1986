/*
 * Reports a protocol's version as a label and as its header codes.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

public interface IProtocol {

    String getProtocolVersion();

    int[] getProtocolVersionCode();

}
