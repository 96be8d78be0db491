/*
 * Toggles the Knox backup restriction directly. enable and disable pass true or false to
 * setBackup, and isEnabled reads the state back from the same RestrictionPolicy. Unlike the
 * BaseFeature classes alongside it, it keeps no settings key and posts no state event.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.device;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.ToggleableFeature;

/**
 * Restriction to disable Backup feature
 */
public class BackupFeature implements ToggleableFeature {

    /**
     * Knox restriction handle supplied by injection; all three methods go through it.
     */
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public BackupFeature(RestrictionPolicy restrictionPolicy){
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public void enable() throws FeatureException {
        restrictionPolicy.setBackup(true);
    }

    @Override
    public void disable() throws FeatureException {
        restrictionPolicy.setBackup(false);
    }
    
    /*
     * Check Backup status.
     * Returns true if Backup is allowed;
     * otherwise, return false
     */
    @Override
    public boolean isEnabled() {
        return restrictionPolicy.isBackupAllowed(false);
    }

}
