/*
 * Stand-in for Samsung Knox SDK's KioskMode: kiosk restrictions on hardware keys, Air Command, Air View
 * and the Edge screen. It keeps every restriction set through it and answers from that state. A fresh
 * device blocks no key and no Edge feature and allows Air Command and Air View.
 * Each change first needs an active licence, which none is here: every change is refused with a
 * SecurityException (LicenseCheck), as on an unlicensed device, so the state stays a fresh device's.
 */
package com.samsung.android.knox.kiosk;

import android.view.KeyEvent;

import com.samsung.android.knox.license.LicenseCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class KioskMode {

    /** Bit set covering every Edge screen feature (five flags). */
    private static final int ALL_EDGE_FEATURES = 31;

    private final TreeSet<Integer> blockedHardwareKeys = new TreeSet<>();
    private boolean airCommandModeAllowed = true;
    private boolean airViewModeAllowed = true;
    private int blockedEdgeScreen;

    public KioskMode() {
    }

    /**
     * @return the key codes currently blocked, in ascending order
     */
    public synchronized List<Integer> getAllBlockedHardwareKeys() {
        return new ArrayList<>(blockedHardwareKeys);
    }

    /**
     * Blocks (allow false) or unblocks (allow true) the given hardware keys.
     *
     * @return the keys the change was applied to; codes that are not key codes are left out
     */
    public synchronized List<Integer> allowHardwareKeys(final List<Integer> hwKeyIds, final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        final List<Integer> applied = new ArrayList<>();
        if (hwKeyIds == null) {
            return applied;
        }
        for (final Integer key : hwKeyIds) {
            if (key == null || key <= KeyEvent.KEYCODE_UNKNOWN || key > KeyEvent.getMaxKeyCode()) {
                continue;
            }
            if (allow) {
                blockedHardwareKeys.remove(key);
            } else {
                blockedHardwareKeys.add(key);
            }
            applied.add(key);
        }
        return applied;
    }

    public synchronized boolean isAirCommandModeAllowed() {
        return airCommandModeAllowed;
    }

    public synchronized boolean allowAirCommandMode(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        airCommandModeAllowed = allow;
        return true;
    }

    public synchronized boolean isAirViewModeAllowed() {
        return airViewModeAllowed;
    }

    public synchronized boolean allowAirViewMode(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        airViewModeAllowed = allow;
        return true;
    }

    /**
     * @return the bit set of blocked Edge screen features, 0 when none is blocked
     */
    public synchronized int getBlockedEdgeScreen() {
        return blockedEdgeScreen;
    }

    /**
     * Allows or blocks the Edge screen features named by the bit set.
     *
     * @return false (and nothing changes) when the bit set is empty or names an unknown feature
     */
    public synchronized boolean allowEdgeScreen(final int edgeFunctions, final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        if (edgeFunctions == 0 || (edgeFunctions & ~ALL_EDGE_FEATURES) != 0) {
            return false;
        }
        if (allow) {
            blockedEdgeScreen &= ~edgeFunctions;
        } else {
            blockedEdgeScreen |= edgeFunctions;
        }
        return true;
    }
}
