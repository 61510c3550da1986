/*
 * A builder whose constructor ignores its marker argument and passes ProtoMessage.DEFAULT_INSTANCE
 * to the a3_2 superclass.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.a3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r4_2;

public final class Builder extends a3_2<ProtoMessage, Builder> implements r4_2 {
    Builder(ConstructorMarker marker) {
        super(ProtoMessage.DEFAULT_INSTANCE);
    }
}
