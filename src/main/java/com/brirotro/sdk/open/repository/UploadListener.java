package com.brirotro.sdk.open.repository;

import com.brirotro.sdk.model.DeviceModel;

/**
 * Callbacks for upload progress, network state, data count changes and ECG file uploads. No method
 * has a default body, so an implementer must supply every one, including the deprecated
 * two-argument onUpload.
 */
public interface UploadListener {
    /**
     * 上传的时候，开始提示 从哪一个设备上传，当前的count，全部的count，剩余的count
     *
     * @param deviceId
     * @param current
     * @param totalCount
     * @param remainCount
     */
    void onUpload(String deviceId, long current, long totalCount, long remainCount);

    /**
     * 上传的时候，开始提示 从哪一个设备上传，当前的count，全部的count，剩余的count
     *
     * @param deviceId
     * @param current
     * @param totalCount
     * @param remainCount
     */
    void onUpload(String deviceId, DeviceModel model, long current, long totalCount, long remainCount);

    /**
     * 某一个设备的上传完成提示
     *
     * @param deviceId
     * @param current
     */
    @Deprecated
    void onUpload(String deviceId, long current);

    /**
     * 网络异常，如果true,表示网络恢复正常,false表示异常
     *
     * @param netError
     */
    void onNetError(boolean netError);

    /**
     * 数库插入了数据，通知有数据变化
     *
     * @param increment 增加多少条数据
     * @param total     目前总共多少条数据
     */
    void onTotalDataCountChange(long increment, long total);

    /**
     * 某一个Ecg文件上传成功之后回调
     *
     * @param totalFileSize      总文件大小
     * @param currentFileSize    当前已经上传的文件大小
     * @param uploadFileSizeSpeed 上传文件大小的速度，字节/秒
     * @param isEnd              是否上传结束
     */
    void onEcgUploadProgress(double totalFileSize, long currentFileSize, long uploadFileSizeSpeed, boolean isEnd);

    /**
     * 所有Ecg文件上传完毕回调
     */
    void onEcgUploadFinished();
}
