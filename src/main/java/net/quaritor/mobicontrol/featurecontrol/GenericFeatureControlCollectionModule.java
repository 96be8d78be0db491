package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The FeatureSet policy handler for a device with no vendor, platform or AFW module of its own
 * (FeatureControlCollectionModule is AFW-ready, so it is not chosen there): without it the policy
 * handler of {@link CommonFeatureControlModule} fails its FeatureSet lookup.
 */
@ModuleName("feature-control-collection")
public class GenericFeatureControlCollectionModule extends FeatureControlCollectionModule {
}
