package com.brirotro.sdk.device.vv330;

import com.brirotro.sdk.Callback;

/**
 * Mode getters and switches work on the same four channel flags. In AbsDataStreamConfig the mode
 * is derived from the flags: RTS off and flash on is LiveMode, both on is FullDualMode or DualMode
 * depending on RTSDataSaveToFlash, RTS only is RTSMode, and both off is None. RTSDataSend never
 * affects the mode. The single-flag setters there update local state only. The switch methods and
 * setDataStreamMode are asynchronous and report through the callback.
 */
public interface IDataStreamConfig {

    // =======================================================
    //
    // animal hr algo control
    //
    // =======================================================

    /**
     * get the animal hr algo enable status
     *
     * @return if the status is enable
     */
    public Boolean isAnimalHrAlgoEnable();

    /**
     * enable or disable the animal hr algo
     *
     * @param enable if the flag is enable
     */
    public void setAnimalHrAlgoEnable(Boolean enable);


    // =======================================================
    //
    // channel configurations
    //
    // =======================================================

    /**
     * get the status of flash data channel
     *
     * @return if the status is enable
     */
    public Boolean isFlashChannelEnable();

    /**
     * get the status of rts data channel
     *
     * @return if the status is enable
     */
    public Boolean isRTSChannelEnable();

    /**
     * get whether rts data is saved to flash
     *
     * @return if the status is enable
     */
    public Boolean isRTSDataSaveToFlash();

    /**
     * get whether rts data is sent
     *
     * @return if the status is enable
     */
    public Boolean isRTSDataSend();


    /**
     * enable the flash data channel
     *
     * @param enable if the flag is enable
     */
    public void setFlashChannelEnable(Boolean enable);


    /**
     * enable the rts data channel
     *
     * @param enable if the flag is enable
     */
    public void setRTSChannelEnable(Boolean enable);

    /**
     * set whether rts data is saved to flash
     *
     * @param save if the flag is enable
     */
    public void setRTSDataSaveToFlash(Boolean save);

    /**
     * enable the rts data send
     *
     * @param enable if the flag is enable
     */
    public void setRTSDataSend(Boolean enable);


    // =======================================================
    //
    // combination mode configuration
    //
    // =======================================================
    /**
     * get current data stream mode
     */
    public DataStreamMode getDataStreamMode();


    /**
     * switch to full dual mode
     * <p>
     * RTSChannelEnable = enable
     * <p>
     * flashChannelEnable = enable
     * <p>
     * RTSDataSaveToFlash = save
     *
     * @param callback receives the result
     */
    public void switchToFullDualMode(Callback callback);

    /**
     * switch to dual mode
     * <p>
     * RTSChannelEnable = enable
     * <p>
     * flashChannelEnable = enable
     * <p>
     * RTSDataSaveToFlash = not save
     *
     * @param callback receives the result
     */
    public void switchToDualMode(Callback callback);


    /**
     * switch to RTS mode
     * <p>
     * RTSChannelEnable = enable
     * <p>
     * flashChannelEnable = disable
     *
     * @param callback receives the result
     */
    public void switchToRTSMode(Callback callback);

    /**
     * switch to live mode
     * <p>
     * this mode will enable only the flash data channel
     * <p>
     * RTSChannelEnable = disable
     * <p>
     * flashChannelEnable = enable
     *
     * @param callback receives the result
     */
    public void switchToLiveMode(Callback callback);

    /**
     * switch to the given data stream mode
     *
     * @param mode the target mode
     */
    public void setDataStreamMode(DataStreamMode mode, Callback callback);

    /**
     * switch to none mode
     * <p>
     * RTSChannelEnable = disable
     * <p>
     * flashChannelEnable = disable
     *
     * @param callback receives the result
     */
    public void switchToNone(Callback callback);
}
