/*
 * Lists the two transfer outcomes, which can be looked up by name through EnumUtils or by ordinal.
 */
package net.quaritor.mobicontrol.afw.cope;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.util.EnumUtils;

public enum TransferResult {
    TRANSFER_SUCCESS,

    TRANSFER_FAIL;

    public static Optional<TransferResult> forName(String name) {
        return EnumUtils.fromName(TransferResult.class, name);
    }

    public static Optional<TransferResult> from(int ord) {
        // Only ordinals from 0 to length minus one map to a value; for example, from(1) gives
        // TRANSFER_FAIL, while from(2) and from(-1) give absent.
        if (ord > -1 && ord < values().length) {
            return Optional.of(values()[ord]);
        }

        return Optional.absent();
    }
}
