/*
 * Accepts a number only when ErrorCorrection.forNumber maps it to non-zero, and is shared through
 * one static instance.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k3_2;

final class FlagVerifier implements k3_2 {
    static final k3_2 INSTANCE = new FlagVerifier();

    @Override
    public final boolean a(int flag) {
        return ErrorCorrection.forNumber(flag) != 0;
    }

    private FlagVerifier() {
    }
}
