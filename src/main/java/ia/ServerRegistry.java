/*
 * Encodes and decodes a message with one int32 field, number 1, using protobuf's coded streams
 * directly; the Builder only collects the value for the private constructor. A zero request id is
 * written as no bytes, and parsing an empty array gives zero, so both ends treat zero as the field
 * being absent.
 */
package ia;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * The realtime server's answer to one ECG record (message ServerRegistry of
 * src/main/proto/realtime.proto), written by hand over protobuf's wire format.
 */
public final class ServerRegistry {
    private final int requestId;

    private ServerRegistry(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public byte[] toByteArray() {
        // Example: request id 150 needs one tag byte and two varint bytes, 08 96 01; a negative id
        // takes ten varint bytes.
        byte[] out = new byte[requestId == 0 ? 0 : CodedOutputStream.computeInt32Size(1, requestId)];
        try {
            CodedOutputStream stream = CodedOutputStream.newInstance(out);
            if (requestId != 0) stream.writeInt32(1, requestId);
            // Throws if the bytes written do not fill the computed size exactly.
            stream.checkNoSpaceLeft();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    public static ServerRegistry parseFrom(byte[] data) throws InvalidProtocolBufferException {
        try {
            CodedInputStream in = CodedInputStream.newInstance(data);
            int requestId = 0;
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                // Tag 8 is field 1 with wire type 0 (varint); a repeated field 1 keeps the last
                // value, and other fields are skipped.
                if (tag == 8) requestId = in.readInt32();
                else if (!in.skipField(tag)) break;
            }
            return new ServerRegistry(requestId);
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
    }

    @Override
    public String toString() {
        return "request_id: " + requestId;
    }

    public static final class Builder {
        private int requestId;

        public Builder setRequestId(int requestId) {
            this.requestId = requestId;
            return this;
        }

        public ServerRegistry build() {
            return new ServerRegistry(requestId);
        }
    }
}
