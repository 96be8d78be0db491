/*
 * Registers FeatureSetProvider with the policy provider binder as the handler for FeatureSet, so
 * any rule asked for a FeatureSet gets one from it.
 */
package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.modules.AfwReady;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleName;

@AfwReady
@ModuleName("feature-control-collection")
public class FeatureControlCollectionModule extends BinderHolderModule {

	@Override
	protected void configure() {
		getPolicyProviderBinder().bindHandler(FeatureSet.class).bindTo(FeatureSetProvider.class);
	}
}
