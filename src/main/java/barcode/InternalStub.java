/*
 * A class that implements j3_2 and adds no fields or methods.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j3_2;

final class InternalStub implements j3_2 {
    InternalStub() {
    }
}
