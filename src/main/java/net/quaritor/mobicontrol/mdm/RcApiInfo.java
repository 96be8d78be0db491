package net.quaritor.mobicontrol.mdm;

import java.util.Collections;
import java.util.List;

/**
 * The remote-control variant chosen for the device and the variants it supports.
 */
public final class RcApiInfo {

    private final RcPlusVariant variant;
    private final List<RcPlusVariant> supportedVariants;

    public RcApiInfo(final RcPlusVariant variant, final List<RcPlusVariant> supportedVariants) {
        this.variant = variant;
        this.supportedVariants = Collections.unmodifiableList(supportedVariants);
    }

    public RcPlusVariant getVariant() {
        return variant;
    }

    public List<RcPlusVariant> getSupportedVariants() {
        return supportedVariants;
    }

    @Override
    public String toString() {
        return "RcApiInfo{variant=" + variant + ", supported=" + supportedVariants + '}';
    }
}
