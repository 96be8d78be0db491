/*
 * Maps the stored integer proxy type to an enum constant.
 */
package net.quaritor.mobicontrol.afw.certified.proxy;

import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ArgumentCheck;

public enum ProxyType {
    DIRECT(0),
    PAC(1);

    private final int type;

    ProxyType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Scans the constants in order for a matching code, so 1 gives PAC and any unknown code, such
     * as 7, falls back to DIRECT.
     */
    public static ProxyType byType(final int proxyType) {
        return ArrayStream.from(values())
                .findFirst(new ArgumentCheck<ProxyType>() {
                    @Override
                    public Boolean apply(final ProxyType type) {
                        return type.getType() == proxyType;
                    }
                }).or(DIRECT);
    }
}
