package net.quaritor.mobicontrol.packager.archive;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.util.EnumUtils;

public enum Architecture {
    /**
     * Target is a device with ARM processor.
     */
    ARM,
    /**
     * Target is a device with x86 processor.
     */
    X86,
    /**
     * Target is any platform agent works on.
     */
    ALL;

    /**
     * @param name Name
     * @return architecture
     */
    public static Optional<Architecture> forName(final String name) {
        // Returns Optional, so callers must handle an absent architecture for names with no
        // matching constant.
        return EnumUtils.fromName(Architecture.class, name);
    }

}
