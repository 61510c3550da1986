/*
 * Accepts a number only when ScanMode.forNumber maps it to non-zero, and is shared through one
 * static instance.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k3_2;

final class StateVerifier implements k3_2 {
    static final k3_2 INSTANCE = new StateVerifier();

    @Override
    public final boolean a(int flag) {
        return ScanMode.forNumber(flag) != 0;
    }

    private StateVerifier() {
    }
}
