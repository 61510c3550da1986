/*
 * Holds an immutable ECG record and its rows, built through Builders and converted to and from
 * protobuf bytes with CodedOutputStream and CodedInputStream. toByteArray writes each non-default
 * scalar, then every row as a nested message that EcgData encodes. parseFrom reads tags until the
 * input ends and hands each nested row's bytes to EcgData.parseFrom. Fields left at zero, false or
 * empty are not written, and they read back as those defaults.
 */
package proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ECG record sent to the realtime server (message EcgRecord of src/main/proto/realtime.proto),
 * written by hand over protobuf's wire format.
 */
public final class EcgRecord {
    private final long reportId;
    private final int nonceId;
    private final boolean isFlash;
    private final List<EcgData> ecgData;

    private EcgRecord(Builder b) {
        reportId = b.reportId;
        nonceId = b.nonceId;
        isFlash = b.isFlash;
        // The builder's list is copied and wrapped, so adding to the builder later does not change
        // a built record.
        ecgData = Collections.unmodifiableList(new ArrayList<>(b.ecgData));
    }

    public long getReportId() {
        return reportId;
    }

    public int getNonceId() {
        return nonceId;
    }

    public boolean getIsFlash() {
        return isFlash;
    }

    public List<EcgData> getEcgDataList() {
        return ecgData;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            // Zero and false are protobuf defaults and are left out, so a record holding only
            // defaults and no rows encodes to zero bytes.
            if (reportId != 0) out.writeInt64(1, reportId);
            if (nonceId != 0) out.writeInt32(2, nonceId);
            if (isFlash) out.writeBool(3, true);
            // Each row is serialized first and then written as one length-delimited field 4 entry,
            // which keeps the list order.
            for (EcgData data : ecgData) out.writeByteArray(4, data.toByteArray());
            out.flush();
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static EcgRecord parseFrom(byte[] data) throws InvalidProtocolBufferException {
        try {
            CodedInputStream in = CodedInputStream.newInstance(data);
            Builder b = newBuilder();
            // readTag returns 0 at the end of input. A tag is the field number times 8 plus the
            // wire type: 8, 16 and 24 are fields 1 to 3 as varints, and 34 is field 4
            // length-delimited (4*8+2).
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                switch (tag) {
                    // If a scalar tag repeats, each setter call overwrites the previous value, so
                    // the last one wins.
                    case 8: b.setReportId(in.readInt64()); break;
                    case 16: b.setNonceId(in.readInt32()); break;
                    case 24: b.setIsFlash(in.readBool()); break;
                    case 34: b.ecgData.add(EcgData.parseFrom(in.readByteArray())); break;
                    // Unknown fields are skipped. skipField returns false on an end-group tag, and
                    // parsing then stops with what was read so far.
                    default: if (!in.skipField(tag)) return b.build();
                }
            }
            return b.build();
        } catch (InvalidProtocolBufferException e) {
            // Protobuf's own parse errors pass through unchanged, and other I/O errors are
            // wrapped, so callers handle a single exception type.
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
    }

    public static final class Builder {
        private long reportId;
        private int nonceId;
        private boolean isFlash;
        /**
         * parseFrom adds rows straight into this list rather than through addAllEcgData.
         */
        private final List<EcgData> ecgData = new ArrayList<>();

        public Builder setReportId(long value) {
            reportId = value;
            return this;
        }

        public Builder setNonceId(int value) {
            nonceId = value;
            return this;
        }

        public Builder setIsFlash(boolean value) {
            isFlash = value;
            return this;
        }

        public Builder addAllEcgData(Iterable<? extends EcgData> values) {
            for (EcgData value : values) ecgData.add(value);
            return this;
        }

        public EcgRecord build() {
            return new EcgRecord(this);
        }
    }

    /** One row: its record time and its samples. */
    public static final class EcgData {
        private final int recordTime;
        private final ByteString ecgValues;

        private EcgData(int recordTime, ByteString ecgValues) {
            this.recordTime = recordTime;
            this.ecgValues = ecgValues;
        }

        public int getRecordTime() {
            return recordTime;
        }

        public ByteString getEcgValues() {
            return ecgValues;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        byte[] toByteArray() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            if (recordTime != 0) out.writeInt32(1, recordTime);
            if (!ecgValues.isEmpty()) out.writeBytes(2, ecgValues);
            out.flush();
            return bytes.toByteArray();
        }

        static EcgData parseFrom(byte[] data) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            Builder b = newBuilder();
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                // Tag 8 is field 1 as a varint, and 18 is field 2 length-delimited (2*8+2).
                if (tag == 8) b.setRecordTime(in.readInt32());
                else if (tag == 18) b.setEcgValues(in.readBytes());
                else if (!in.skipField(tag)) break;
            }
            return b.build();
        }

        public static final class Builder {
            private int recordTime;
            /**
             * Defaults to empty, so a row with no samples still builds and encodes without field
             * 2.
             */
            private ByteString ecgValues = ByteString.EMPTY;

            public Builder setRecordTime(int value) {
                recordTime = value;
                return this;
            }

            public Builder setEcgValues(ByteString value) {
                ecgValues = value;
                return this;
            }

            public EcgData build() {
                return new EcgData(recordTime, ecgValues);
            }
        }
    }
}
