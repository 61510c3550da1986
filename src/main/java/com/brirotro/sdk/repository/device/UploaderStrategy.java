/*
 * Holds mutable upload and save flags, a real-time upload flag that defaults to true, and a map of
 * extra values. Its setters and putExtra return the same instance so calls can be chained.
 */
package com.brirotro.sdk.repository.device;

import java.util.HashMap;
import java.util.Map;

public class UploaderStrategy {

    public boolean upload;
    public boolean save;
    public boolean rtsUploadEnable = true;

    public Map<String, Object> extras;

    /**
     * Both flags start false, and extras starts as a new empty HashMap.
     */
    public UploaderStrategy() {
        this(false, false);
    }

    public UploaderStrategy(boolean upload, boolean save) {
        this.upload = upload;
        this.save = save;
        this.extras = new HashMap<>();
    }

    public UploaderStrategy setUpload(boolean upload) {
        this.upload = upload;
        return this;
    }

    public UploaderStrategy setSave(boolean save) {
        this.save = save;
        return this;
    }

    public UploaderStrategy setRTSUploadEnable(boolean enable) {
        this.rtsUploadEnable = enable;
        return this;
    }

    public UploaderStrategy putExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }

}
