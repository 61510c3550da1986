/*
 * Stand-in for a SpiroLink peak-flow meter: the meter's side of the GATT link, for runs under
 * Robolectric's Bluetooth shadows. A meter can't be had here.
 *
 * It offers the meter's serial service (0xFFE0, characteristic 0xFFE1: written by the phone and
 * notified by the meter, in pieces of at most 20 bytes). Its messages are comma-separated text
 * lines ending in CR LF: <header>,<model type>,<IMEI>,<protocol>,<fields...>,<checksum field>, as
 * the SDK's own commands are built. When the phone subscribes it asks to be matched
 * ("#db_sk_b1_ip"); it keeps the user's profile the phone answers with (predicted PEF, FEV1, FVC,
 * gender, age, height, weight). A blow the run gives it goes out as a report
 * ("#db_sk_report_info_b1": time, the profile, PEF, FEV1, FVC, MEF75/50/25, MMEF and the flow
 * curve as base-36 digit pairs); it keeps the phone's answer (the three zone codes). It takes the
 * start and stop commands ("#db_sk_b1_cmd ... B8.01,1|2").
 *
 * API: SpiroLinkStandIn meter = SpiroLinkStandIn.start(context, "860000000000042"); // "SP_B1<imei>"
 *      meter.blow(420, 3.1f, 3.9f, curve);   // PEF (L/min), FEV1, FVC (L), flow curve (L/min)
 *      meter.profile(); meter.zones(); meter.isMeasuring(); meter.stop();
 */
package standin.spirolink;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import standin.ble.GattPeripheral;

public class SpiroLinkStandIn extends GattPeripheral {
    public static final UUID SERVICE = sig(0xFFE0);
    public static final UUID SERIAL = sig(0xFFE1);
    private static final String MODEL = "0b1", PROTOCOL = "B8.01";

    private final String imei;
    private final StringBuilder line = new StringBuilder(); // device thread
    private List<String> profile = List.of();
    private List<String> zones = List.of();
    private boolean measuring;
    private int blows;

    private SpiroLinkStandIn(Context context, String serial) {
        super(context, "SP_B1" + serial, addressFor("SP_B1" + serial));
        this.imei = name.substring(3);
    }

    public static SpiroLinkStandIn start(Context context, String serial) {
        SpiroLinkStandIn meter = new SpiroLinkStandIn(context, serial);
        meter.powerOn();
        return meter;
    }

    @Override
    protected String advertisedName() {
        return name.substring(3); // "B1<imei>"
    }

    /** A blow into the meter: PEF in L/min, FEV1 and FVC in litres, the flow curve in L/min. */
    public void blow(int pef, float fev1, float fvc, int[] curve) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(System.currentTimeMillis());
        post(() -> {
            blows++;
            StringBuilder flow = new StringBuilder();
            for (int v : curve) {
                flow.append(Character.toUpperCase(Character.forDigit(v / 36, 36)))
                        .append(Character.toUpperCase(Character.forDigit(v % 36, 36)));
            }
            // gender, age, height, weight as the phone set them (its profile answer), else unknown
            String person = profile.size() >= 11 ? String.join(",", profile.subList(6, 10)) : "0,0,0,0";
            float mef75 = pef * 0.8f / 60, mef50 = pef * 0.55f / 60, mef25 = pef * 0.25f / 60, mmef = pef * 0.5f / 60;
            String body = "1," + blows + "," + time + "," + person + "," + pef + "," + fev1 + "," + fvc + ","
                    + round(mef75) + "," + round(mef50) + "," + round(mef25) + "," + round(mmef) + ",0," + flow;
            say("#db_sk_report_info_b1," + MODEL + "," + imei + "," + PROTOCOL + ",1," + body.length() + "," + body);
        });
    }

    /** The profile the phone answered the match with: PEF, FEV1, FVC, three calibrations, gender, age, height, weight, ... */
    public List<String> profile() {
        return ask(() -> profile);
    }

    /** The phone's answer to the last report: PEF zone, FEV1 zone, FEV1/FVC zone. */
    public List<String> zones() {
        return ask(() -> zones);
    }

    public boolean isMeasuring() {
        return ask(() -> measuring);
    }

    private static String round(float v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private void say(String message) {
        byte[] bytes = (message + ",0\r\n").getBytes(StandardCharsets.US_ASCII); // checksum field 0, as the SDK sends it
        for (int i = 0; i < bytes.length; i += 20) {
            send(SERIAL, Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
        }
    }

    @Override
    protected void onSubscribed(UUID characteristic) {
        if (SERIAL.equals(characteristic)) {
            say("#db_sk_b1_ip," + MODEL + "," + imei + "," + PROTOCOL + ",1,7");
        }
    }

    /** The phone's answers come as pieces; a message is whole at its CR LF. */
    @Override
    protected void onWrite(UUID characteristic, byte[] piece) {
        if (!SERIAL.equals(characteristic)) {
            return;
        }
        line.append(new String(piece, StandardCharsets.US_ASCII));
        int end = line.indexOf("\r\n");
        if (end < 0) {
            return;
        }
        List<String> fields = new ArrayList<>(Arrays.asList(line.substring(0, end).split(",")));
        line.delete(0, end + 2);
        int at = fields.indexOf("19"); // the match answer: ..., 19, 1, profile..., time, 0
        if (fields.get(0).equals("#db_sk_b1_ip") && at > 0 && fields.size() > at + 2) {
            profile = List.copyOf(fields.subList(at + 2, fields.size()));
        }
        at = fields.indexOf("11"); // the report answer: ..., 11, 1, zone, zone, zone, 0
        if (fields.get(0).equals("#db_sk_report_info_b1") && at > 0 && fields.size() > at + 4) {
            zones = List.copyOf(fields.subList(at + 2, at + 5));
        }
        if (fields.get(0).equals("#db_sk_b1_cmd") && fields.size() > 4) {
            measuring = fields.get(4).equals("1");
        }
    }

    @Override
    protected List<BluetoothGattService> services() {
        return List.of(service(SERVICE, notifying(SERIAL, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)));
    }
}
