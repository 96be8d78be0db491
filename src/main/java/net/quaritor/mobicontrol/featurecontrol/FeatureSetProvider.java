/*
 * ObjectHandler that answers every policy rule with a FeatureSet over the injected
 * FeatureBindingKey set of managed features. The rule itself is ignored, so each rule gets a set
 * holding the same features.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.handler.ObjectHandler;
import net.quaritor.mobicontrol.policyprovider.ObjectHandlerException;
import net.quaritor.mobicontrol.policyprovider.PolicyRule;

import java.util.Set;

public class FeatureSetProvider implements ObjectHandler<FeatureSet> {
	private final Set<ManagedFeature> handlers;

	@Override
	public FeatureSet get(final PolicyRule saPolicy) throws ObjectHandlerException {
		return createFeatureSet(saPolicy);
	}

	@Inject
	public FeatureSetProvider(@FeatureBindingKey Set<ManagedFeature> handlers) {
		this.handlers = handlers;
	}

	public FeatureSet createFeatureSet(final PolicyRule rule) {
		return new FeatureSet(handlers);
	}

}
