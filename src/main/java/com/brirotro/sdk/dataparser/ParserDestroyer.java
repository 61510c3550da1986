/*
 * Static teardown entry point that takes a DataParserInterface.
 */
package com.brirotro.sdk.dataparser;

public final class ParserDestroyer {

    public static void destroy(DataParserInterface dataParser) {
    }
}
