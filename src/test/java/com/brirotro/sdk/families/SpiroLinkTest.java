package com.brirotro.sdk.families;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.spirolink.SpiroLinkStandIn;

/** A SpiroLink peak-flow meter: matched to the user, its blow comes out with its values and is answered with its zones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpiroLinkTest {
    private FamilyRun run;
    private SpiroLinkStandIn meter;

    @After
    public void tearDown() {
        run.end();
        meter.stop();
    }

    @Test
    public void blowComesOutAsTheSameValues() {
        run = new FamilyRun();
        meter = SpiroLinkStandIn.start(run.app, "860000000000042");
        run.connect(meter.device());
        FamilyRun.until(() -> meter.profile().size() >= 10);
        assertEquals("659", meter.profile().get(0)); // the SDK's predicted PEF went to the meter

        int[] curve = {0, 120, 380, 420, 350, 260, 170, 90, 30, 0};
        meter.blow(420, 3.1f, 3.9f, curve);
        FamilyRun.until(() -> !run.samples.isEmpty() && meter.zones().size() == 3);
        SampleData blow = run.samples.get(0);
        assertEquals(420f, Float.parseFloat(blow.getData(DataType.DataKey.pef)), 0f);
        assertEquals(3.1f, Float.parseFloat(blow.getData(DataType.DataKey.fev1)), 0f);
        assertEquals(3.9f, Float.parseFloat(blow.getData(DataType.DataKey.fvc)), 0f);
        List<Integer> groups = blow.getData(DataType.DataKey.pefGroups);
        assertEquals(List.of(0, 120, 380, 420, 350, 260, 170, 90, 30, 0), groups);
        // 420 of 659 predicted is the yellow zone; FEV1 3.1 of 3.56 green; FEV1/FVC 0.79 normal
        assertEquals(List.of("1", "0", "0"), meter.zones());
    }
}
