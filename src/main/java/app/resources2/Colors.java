package app.resources2;

/**
 * Each value is the name's hex suffix in decimal. For example, 0x7f0f0001 = 0x7f0f0000
 * (2131689472) + 1 = 2131689473. The entries are interleaved rather than sorted, and many suffixes
 * are absent, including 0x7f0f0000 itself. Order does not matter because each field is read by
 * name. A new entry must keep its value equal to its suffix, or the name stops describing the
 * value. The fields are not final, so their values are read at run time.
 */
public final class Colors {
    public static int res_7f0f0001 = 2131689473;
    public static int res_7f0f0030 = 2131689520;
    public static int res_7f0f0090 = 2131689616;
    public static int res_7f0f0034 = 2131689524;
    public static int res_7f0f0091 = 2131689617;
    public static int res_7f0f0035 = 2131689525;
    public static int res_7f0f0092 = 2131689618;
    public static int res_7f0f0037 = 2131689527;
    public static int res_7f0f0093 = 2131689619;
    public static int res_7f0f0038 = 2131689528;
    public static int res_7f0f0094 = 2131689620;
    public static int res_7f0f003b = 2131689531;
    public static int res_7f0f0096 = 2131689622;
    public static int res_7f0f003d = 2131689533;
    public static int res_7f0f009d = 2131689629;
    public static int res_7f0f003f = 2131689535;
    public static int res_7f0f00a0 = 2131689632;
    public static int res_7f0f0040 = 2131689536;
    public static int res_7f0f00a5 = 2131689637;
    public static int res_7f0f0041 = 2131689537;
    public static int res_7f0f00a6 = 2131689638;
    public static int res_7f0f0042 = 2131689538;
    public static int res_7f0f00aa = 2131689642;
    public static int res_7f0f0043 = 2131689539;
    public static int res_7f0f00ab = 2131689643;
    public static int res_7f0f0046 = 2131689542;
    public static int res_7f0f00ae = 2131689646;
    public static int res_7f0f0047 = 2131689543;
    public static int res_7f0f00af = 2131689647;
    public static int res_7f0f004a = 2131689546;
    public static int res_7f0f00b4 = 2131689652;
    public static int res_7f0f004b = 2131689547;
    public static int res_7f0f00b5 = 2131689653;
    public static int res_7f0f004c = 2131689548;
    public static int res_7f0f00b6 = 2131689654;
    public static int res_7f0f004d = 2131689549;
    public static int res_7f0f00b7 = 2131689655;
    public static int res_7f0f0050 = 2131689552;
    public static int res_7f0f00c4 = 2131689668;
    public static int res_7f0f0051 = 2131689553;
    public static int res_7f0f00c5 = 2131689669;
    public static int res_7f0f0052 = 2131689554;
    public static int res_7f0f00c6 = 2131689670;
    public static int res_7f0f005c = 2131689564;
    public static int res_7f0f00c8 = 2131689672;
    public static int res_7f0f005d = 2131689565;
    public static int res_7f0f005e = 2131689566;
    public static int res_7f0f005f = 2131689567;
    public static int res_7f0f0061 = 2131689569;
    public static int res_7f0f0063 = 2131689571;
    /**
     * Lower suffixes such as 0x0004 appear after higher ones; lookups are unaffected.
     */
    public static int res_7f0f0004 = 2131689476;
    public static int res_7f0f0064 = 2131689572;
    public static int res_7f0f0009 = 2131689481;
    public static int res_7f0f0066 = 2131689574;
    public static int res_7f0f000a = 2131689482;
    public static int res_7f0f0068 = 2131689576;
    public static int res_7f0f000b = 2131689483;
    public static int res_7f0f0069 = 2131689577;
    public static int res_7f0f000c = 2131689484;
    public static int res_7f0f006a = 2131689578;
    public static int res_7f0f000d = 2131689485;
    public static int res_7f0f006c = 2131689580;
    public static int res_7f0f000e = 2131689486;
    public static int res_7f0f0074 = 2131689588;
    public static int res_7f0f000f = 2131689487;
    public static int res_7f0f0075 = 2131689589;
    public static int res_7f0f0015 = 2131689493;
    public static int res_7f0f0076 = 2131689590;
    public static int res_7f0f0017 = 2131689495;
    public static int res_7f0f0077 = 2131689591;
    public static int res_7f0f0018 = 2131689496;
    public static int res_7f0f0078 = 2131689592;
    public static int res_7f0f0019 = 2131689497;
    public static int res_7f0f0079 = 2131689593;
    public static int res_7f0f001a = 2131689498;
    public static int res_7f0f007a = 2131689594;
    public static int res_7f0f001c = 2131689500;
    public static int res_7f0f007b = 2131689595;
    public static int res_7f0f001d = 2131689501;
    public static int res_7f0f007c = 2131689596;
    public static int res_7f0f001e = 2131689502;
    public static int res_7f0f007d = 2131689597;
    public static int res_7f0f0022 = 2131689506;
    public static int res_7f0f0080 = 2131689600;
    public static int res_7f0f0023 = 2131689507;
    public static int res_7f0f0081 = 2131689601;
    public static int res_7f0f0024 = 2131689508;
    public static int res_7f0f0089 = 2131689609;
    public static int res_7f0f0025 = 2131689509;
    public static int res_7f0f008a = 2131689610;
    public static int res_7f0f002b = 2131689515;
    public static int res_7f0f008b = 2131689611;
    public static int res_7f0f002c = 2131689516;
    public static int res_7f0f008c = 2131689612;
    public static int res_7f0f002d = 2131689517;
    public static int res_7f0f008d = 2131689613;
    public static int res_7f0f002e = 2131689518;
    public static int res_7f0f008e = 2131689614;
    public static int res_7f0f002f = 2131689519;
    public static int res_7f0f008f = 2131689615;
}
