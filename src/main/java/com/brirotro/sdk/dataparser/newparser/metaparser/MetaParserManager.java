/*
 * Registry of parsers by string key. parse looks up the key and casts the result to the caller's
 * type, returning null for an unknown key. putParser replaces any parser already under that key; a
 * wrong type argument fails with ClassCastException where the caller assigns it.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

import java.util.HashMap;
import java.util.Map;

public class MetaParserManager {
    private Map<String, IMetaParser> parserMap = new HashMap<>();

    public <T> T parse(String key, byte[] meta) {
        IMetaParser metaParser = parserMap.get(key);
        if (metaParser == null) {
            return null;
        }
        return (T) metaParser.parse(meta);
    }

    public void putParser(String key, IMetaParser metaParser) {
        parserMap.put(key, metaParser);
    }

    public void removeParser(String key) {
        parserMap.remove(key);
    }
}
