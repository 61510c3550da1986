/*
 * Holds one barcode record: format, raw and display text, mode numbers, point lists and several
 * optional sub-messages whose presence is kept as bits in bitField. Each sub-message getter
 * returns the stored value, or that type's default instance when the field is null. The static
 * initializer builds one DEFAULT_INSTANCE and passes it with the class to g3_2.x. z answers
 * numbered requests with that instance, new instances, a BarcodeProtoBuilder or the cached
 * initialization flag.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.g3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.m3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r4_2;

import java.util.List;

public final class BarcodeProto extends g3_2 implements r4_2 {
    static final BarcodeProto DEFAULT_INSTANCE;

    /**
     * 各可选字段是否已设置的位标记
     */
    private int bitField;
    private int errorCorrection;
    private f2_2 format;
    private String rawValue = "";
    private int scanMode;
    private HeaderProto header;
    private DirectionProto direction;
    private l1_2 boundingBox;
    private CornerInfoProto cornerInfo;
    private FrameInfoProto frameInfo;
    private FormatDetailProto formatDetail;
    private FormatInfoProto formatInfo;
    private TimestampProto timestamp;
    private BoundsProto bounds;
    private FormatDataProto formatData;
    o3_2 points;
    private m3_2 ints;
    private String displayValue = "";
    private o3_2 cornerPoints;
    private boolean enabled;
    private double confidence;
    private f2_2 defaultFormat;

    /**
     * 初始化检查的缓存结果，2 表示尚未计算
     */
    private byte memoizedIsInitialized;

    private BarcodeProto() {
        this.bitField = 0;
        this.memoizedIsInitialized = 2;
        this.format = f2_2.b;
        this.rawValue = "";
        this.points = g3_2.t();
        this.ints = g3_2.s();
        this.displayValue = "";
        this.cornerPoints = g3_2.t();
        this.enabled = true;
        // This runs after format is set, so defaultFormat starts equal to f2_2.b; if the two lines
        // were swapped it would stay null.
        this.defaultFormat = format;
    }

    static {
        DEFAULT_INSTANCE = new BarcodeProto();
        g3_2.x(BarcodeProto.class, DEFAULT_INSTANCE);
    }

    /**
     * 设置指定位置的点，列表不可修改时先复制一份
     */
    static void setPoint(BarcodeProto message, int index, PointProto point) {
        // Throws NullPointerException for a null point before the list is read or replaced.
        point.getClass();
        o3_2 list = message.points;
        if (!list.c()) {
            message.points = g3_2.u(list);
        }
        message.points.set(index, point);
    }

    public final f2_2 getFormat() {
        return format;
    }
    public final String getRawValue() {
        return rawValue;
    }
    public final List getPointsList() {
        return points;
    }

    /**
     * A ScanMode.forNumber result of 0 is reported as 1, and any other result is returned
     * unchanged.
     */
    public final int getMode() {
        return ScanMode.forNumber(scanMode) == 0 ? 1 : ScanMode.forNumber(scanMode);
    }

    /**
     * Presence bits are header 0x10, direction 0x20, boundingBox 0x40, cornerInfo 0x80, frameInfo
     * 0x100, formatDetail 0x200, formatInfo 0x400, timestamp 0x800 and bounds 0x1000; for example,
     * bitField 0x810 makes hasHeader and hasTimestamp both true.
     */
    public final boolean hasHeader() {
        return (0x10 & bitField) != 0;
    }

    public final l1_2 getBoundingBox() {
        l1_2 l = boundingBox;
        // Falls back to l1_2.B() when no bounding box is stored.
        return l == null ? l1_2.B() : boundingBox;
    }

    public final TimestampProto getTimestamp() {
        TimestampProto value = timestamp;
        return value == null ? TimestampProto.getDefaultInstance() : value;
    }

    public final HeaderProto getHeader() {
        HeaderProto h0 = header;
        return h0 == null ? HeaderProto.getDefaultInstance() : header;
    }

    public final BoundsProto getBounds() {
        BoundsProto value = bounds;
        return value == null ? BoundsProto.getDefaultInstance() : value;
    }

    public final DirectionProto getDirection() {
        DirectionProto value = direction;
        return value == null ? DirectionProto.getDefaultInstance() : value;
    }

    public final FormatInfoProto getFormatInfo() {
        FormatInfoProto value = formatInfo;
        return value == null ? FormatInfoProto.getDefaultInstance() : value;
    }

    public final CornerInfoProto getCornerInfo() {
        CornerInfoProto value = cornerInfo;
        return value == null ? CornerInfoProto.getDefaultInstance() : value;
    }

    public final FormatDetailProto getFormatDetail() {
        FormatDetailProto value = formatDetail;
        return value == null ? FormatDetailProto.getDefaultInstance() : value;
    }

    public final FrameInfoProto getFrameInfo() {
        FrameInfoProto value = frameInfo;
        return value == null ? FrameInfoProto.getDefaultInstance() : value;
    }

    /**
     * Uses the same mapping as getMode, but through ErrorCorrection: a result of 0 becomes 1.
     */
    public final int getErrorType() {
        return ErrorCorrection.forNumber(errorCorrection) == 0 ? 1 : ErrorCorrection.forNumber(errorCorrection);
    }

    public final int getPointsCount() {
        return points.size();
    }

    public final boolean hasTimestamp() {
        return (2048 & bitField) != 0;
    }

    public final boolean hasBounds() {
        return (4096 & bitField) != 0;
    }

    public final boolean hasDirection() {
        return (32 & bitField) != 0;
    }

    public final boolean hasFormatInfo() {
        return (0x400 & bitField) != 0;
    }

    public final boolean hasBoundingBox() {
        return (0x40 & bitField) != 0;
    }

    public final boolean hasCornerInfo() {
        return (0x80 & bitField) != 0;
    }

    public final boolean hasFormatDetail() {
        return (0x200 & bitField) != 0;
    }

    public final boolean hasFrameInfo() {
        return (0x100 & bitField) != 0;
    }

    /**
     * 按操作码分派：初始化状态、消息描述、新实例、构建器、默认实例及缓存初始化结果
     */
    @Override
    protected final Object z(int n, Object object, Object object2) {
        // The request number is shifted down by one. n=1 returns the cached flag, n=3 returns the
        // result of g3_2.w, n=4 a new instance and n=5 a builder. n=6 leaves the switch and
        // returns DEFAULT_INSTANCE. Any other n, such as 2, stores 0 in memoizedIsInitialized if
        // object is null and 1 otherwise, then returns null.
        switch (n - 1) {
            case 0: {
                return memoizedIsInitialized;
            }
            case 2: {
                // Besides empty strings, the array holds FlagVerifier and StateVerifier, which
                // accept only numbers their forNumber lookups map to non-zero, and
                // PointProto.class twice.
                Object[] objects = {"", "", FlagVerifier.INSTANCE, "", "", "", StateVerifier.INSTANCE, "", "", "", "", "", "",
                        "", PointProto.class, "", "", PointProto.class, "", "", "", "", "", "", "", ""};
                return g3_2.w(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new BarcodeProto();
            default:
                memoizedIsInitialized = object == null ? (byte) 0 : (byte) 1;
                return null;
            case 4: {
                return new BarcodeProtoBuilder(null);
            }
            case 5:
        }
        return DEFAULT_INSTANCE;
    }
}
