package net.quaritor.mobicontrol.remotecontrol;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.mdm.RcPlusVariant;

/**
 * Converts between RcPlusVariant values and bit masks of capture methods.
 */
public final class RemoteControlMethods {

    private RemoteControlMethods() {
    }

    public static int getRemoteControlMask(final RcPlusVariant rcPlusVariant) {
        // Starts at 0, so a null or unmatched variant yields a mask of 0.
        int mask = RemoteControlMethod.RC_METHOD_NONE.getMask();
        if (rcPlusVariant == RcPlusVariant.SAMSUNG_RC_V1) {
            mask |= RemoteControlMethod.RC_METHOD_SAMSUNG.getMask();
        } else if (rcPlusVariant == RcPlusVariant.ANDROID_RC_PLUS) {
            // ANDROID_RC_PLUS sets two bits: 1 | 2 = 3.
            mask |= RemoteControlMethod.RC_METHOD_SURFACE_FLINGER.getMask();
            mask |= RemoteControlMethod.RC_METHOD_FB0.getMask();
        } else if (rcPlusVariant == RcPlusVariant.ANDROID_MEDIA_PROJECTION) {
            mask |= RemoteControlMethod.RC_METHOD_MEDIA_PROJECTION.getMask();
        } else if (rcPlusVariant == RcPlusVariant.SONY_DEVICE_CONTROL) {
            mask |= RemoteControlMethod.RC_METHOD_SONY.getMask();
        } else if (rcPlusVariant == RcPlusVariant.VIRTUAL_DISPLAY) {
            mask |= RemoteControlMethod.RC_METHOD_VIRTUAL_DISPLAY.getMask();
        } else if (rcPlusVariant == RcPlusVariant.ZEBRA_RC) {
            // ZEBRA_RC shares the media projection bit, so getMethodsForMask maps its mask back to
            // ANDROID_MEDIA_PROJECTION.
            mask |= RemoteControlMethod.RC_METHOD_MEDIA_PROJECTION.getMask();
        }
        return mask;
    }

    public static List<RcPlusVariant> getMethodsForMask(final int mask) {
        final List<RcPlusVariant> methods = new ArrayList<>();
        if ((RemoteControlMethod.RC_METHOD_SAMSUNG.getMask() & mask) > 0) {
            methods.add(RcPlusVariant.SAMSUNG_RC_V1);
        }

        // Either the bit 1 or the bit 2 alone is enough to report ANDROID_RC_PLUS.
        if (((RemoteControlMethod.RC_METHOD_SURFACE_FLINGER.getMask() | RemoteControlMethod.RC_METHOD_FB0.getMask()) & mask) > 0) {
            methods.add(RcPlusVariant.ANDROID_RC_PLUS);
        }

        if ((RemoteControlMethod.RC_METHOD_MEDIA_PROJECTION.getMask() & mask) > 0) {
            methods.add(RcPlusVariant.ANDROID_MEDIA_PROJECTION);
        }

        if ((RemoteControlMethod.RC_METHOD_SONY.getMask() & mask) > 0) {
            methods.add(RcPlusVariant.SONY_DEVICE_CONTROL);
        }

        if ((RemoteControlMethod.RC_METHOD_VIRTUAL_DISPLAY.getMask() & mask) > 0) {
            methods.add(RcPlusVariant.VIRTUAL_DISPLAY);
        }

        // NONE is appended only when no method matched, so the list is never empty; a mask of 0 gives only NONE.
        if (methods.isEmpty()) {
            methods.add(RcPlusVariant.NONE);
        }
        return methods;
    }

    /**
     * Masks are distinct powers of two so they can be ORed; RC_METHOD_ALL (255) yields all five
     * variants.
     */
    public enum RemoteControlMethod {
        RC_METHOD_NONE(0),
        RC_METHOD_SURFACE_FLINGER(1),
        RC_METHOD_FB0(2),
        RC_METHOD_SAMSUNG(4),
        RC_METHOD_VIRTUAL_DISPLAY(8),
        RC_METHOD_MEDIA_PROJECTION(16),
        RC_METHOD_SONY(32),
        RC_METHOD_ALL(255);

        private final int mask;

        RemoteControlMethod(final int mask) {
            this.mask = mask;
        }

        public int getMask() {
            return mask;
        }
    }
}
