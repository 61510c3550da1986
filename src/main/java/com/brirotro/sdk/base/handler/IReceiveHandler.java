package com.brirotro.sdk.base.handler;

import com.brirotro.sdk.common.ble.connect.event.CharacteristicChangedEvent;

import java.util.Map;

/**
 * 用于处理设备接收的数据
 */
public interface IReceiveHandler {
    /**
     * 初始化回调
     *
     * @param params : 输入的数据集合
     */
    void init(Map<String, Object> params);

    /**
     * 处理接收到的数据
     */
    void handleDataReceived(CharacteristicChangedEvent event);

    /**
     * 销毁
     */
    void destroy();
}
