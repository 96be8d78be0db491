package net.quaritor.mobicontrol.afw.certified.proxy;

import net.quaritor.mobicontrol.util.functional.collection.FluentCollection;
import net.quaritor.mobicontrol.util.functional.function.ArgumentCheck;

/**
 * The numeric codes are the values kept in the GlobalProxy Type setting.
 */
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
     * Never returns null; an unknown code maps to DIRECT.
     */
    public static ProxyType byType(final int proxyType) {
        return FluentCollection.from(values())
                .firstMatch(new ArgumentCheck<ProxyType, Boolean>() {
                    @Override
                    public Boolean apply(final ProxyType type) {
                        return type.getType() == proxyType;
                    }
                }).or(DIRECT);
    }
}
