package net.quaritor.mobicontrol.featurereport;

import net.quaritor.mobicontrol.payload.Payload;

/**
 * A payload processor without reporting of its own: apply, wipe and rollback.
 */
public abstract class BaseFeatureProcessor implements Payload {
}
