/*
 * Parses a section whose type byte sits at index 0. The bytes after it go to the shared meta
 * parser as a temperatureAndSteps record, and its acc and chip temperatures are stored in the
 * result map.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2.data;

import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.metaparser.TemperatureAndSteps;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsDataParser;
import com.brirotro.sdk.model.common.DataType;

public class DataSection_0x70 extends DataSection{

    public DataSection_0x70(int length, byte[] data) {
        super(length, data);
    }

    @Override
    public boolean parse(int offset, byte[] data) {
        // The offset argument is kept as this section's length.
        length = offset;
        type = data[0];
        TemperatureAndSteps metaAccAttr = (TemperatureAndSteps) parser.parseType(MetaType.temperatureAndSteps, AbsDataParser.contactBytes(new byte[0], data, 1, 9));
        result.put(DataType.DataKey.accTemperature, metaAccAttr.accTemperature);
        result.put(DataType.DataKey.chipTemperature, metaAccAttr.chipTemperature);
        return true;
    }
}
