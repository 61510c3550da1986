/*
 * Base for the decoded sections of a data frame. Each subclass implements parse to fill type,
 * length and the result map, which callers read through getResult.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2.data;

import com.brirotro.sdk.dataparser.newparser.protocol.AbsDataParser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class DataSection implements Serializable {
    public byte[] data;

    public int length;
    public byte type;
    public Map<String, Object> result = new HashMap<>();
    public transient AbsDataParser parser = new AbsDataParser();

    public DataSection() {

    }

    /**
     * parse runs inside this constructor, before subclass field initializers. A subclass field
     * given an initializer would overwrite what parse set, which is why the subclasses declare
     * their parsed fields without one.
     */
    public DataSection(int length, byte[] data) {
        this.data = data;
        parse(length, data);
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    public Map<String, Object> getResult() {
        return result;
    }

    public byte getType() {
        return type;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setType(byte type) {
        this.type = type;
    }

    abstract public boolean parse(int length, byte[] data);
}
