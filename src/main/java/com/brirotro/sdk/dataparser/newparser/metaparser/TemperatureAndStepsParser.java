/*
 * Decodes a nine-byte block: two signed big-endian temperatures, an activity byte, a step offset
 * byte and a three-byte step total. Shorter input throws.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

import com.brirotro.sdk.common.utils.ByteUtils;

import java.nio.ByteBuffer;

public class TemperatureAndStepsParser implements IMetaParser {
    /**
     * ByteBuffer reads big-endian by default, so the pair forms a signed short.
     */
    private short getTemperature(byte... meta) {
        ByteBuffer wrap = ByteBuffer.wrap(meta);
        return wrap.getShort();
    }

    @Override
    public TemperatureAndSteps parse(byte[] meta) {
        TemperatureAndSteps temperatureAndSteps = new TemperatureAndSteps();

        short temperatureRaw1 = getTemperature(meta[0], meta[1]);
        // Differs from TemperatureAndStepsNewParser only in this scale: raw 4 gives 4 / 2 + 23 =
        // 25.0.
        temperatureAndSteps.accTemperature = (float) ((temperatureRaw1 / 2.0) + 23.0);

        short temperatureRaw2 = getTemperature(meta[2], meta[3]);
        // Raw 100 gives 25.0; negative raw values give temperatures below zero.
        temperatureAndSteps.chipTemperature = (float) (temperatureRaw2 / 4.0);
        temperatureAndSteps.accActivity = ((int) meta[4]) & 0x000000FF;
        temperatureAndSteps.accStepOffset = ((int) meta[5]) & 0x000000FF;
        // Step total from three bytes read as one unsigned integer.
        temperatureAndSteps.accStepTotal = ByteUtils.byte2UnsignedInt(meta[6], meta[7], meta[8]);
        return temperatureAndSteps;
    }
}
