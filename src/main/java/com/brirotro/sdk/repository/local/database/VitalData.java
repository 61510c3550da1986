/*
 * Subclass of SampleData that adds no state; its three constructors forward to SampleData's
 * no-argument, IVitalData and DataFormatedFile constructors.
 */
package com.brirotro.sdk.repository.local.database;

import com.brirotro.sdk.data.DataJsonConverter;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.IVitalData;

public class VitalData extends SampleData {

    public VitalData() {
    }

    public VitalData(IVitalData vitalData) {
        super(vitalData);
    }

    public VitalData(DataJsonConverter.DataFormatedFile dataFormatedFile) {
        super(dataFormatedFile);
    }
}
