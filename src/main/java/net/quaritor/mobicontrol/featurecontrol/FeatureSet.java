/*
 * Wraps a set of managed features and answers queries by feature key; a feature matches when its
 * key set contains the key. Sets from several rules are combined with merge, which copies both
 * into a new HashSet and leaves the inputs unchanged. The empty factory provides the starting
 * point for such folds.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.common.base.Optional;

import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.MobiControlRuntimeException;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ArgumentCheck;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;
import net.quaritor.mobicontrol.util.func.functions.ItemProcessor;

public class FeatureSet {

	private final Set<ManagedFeature> features;

	/**
	 * Package-private; the set passed in is held as is, not copied.
	 */
	FeatureSet(final Set<ManagedFeature> features) {
		this.features = features;
	}

	public boolean hasFeature(final String key) {
		return ArrayStream.from(features).anyMatch(new ItemFilter<Boolean, ManagedFeature>() {
			@Override
			public Boolean apply(final ManagedFeature feature) {
				return feature.getKeys().contains(key);
			}
		});
	}

	/**
	 * True if any feature owning the key reports itself enabled. A checked failure from
	 * isFeatureEnabled is rethrown unchecked as MobiControlRuntimeException.
	 */
	public boolean isFeatureEnabled(final String key) {
		return ArrayStream.from(features).anyMatch(new ItemFilter<Boolean, ManagedFeature>() {

			@Override
			public Boolean apply(final ManagedFeature managedFeature) {
				if (managedFeature.getKeys().contains(key)) {
					try {
						return managedFeature.isFeatureEnabled();
					} catch (final Throwable e) {
						throw new MobiControlRuntimeException(e);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Only features that also implement WipeableFeature count; any other feature answers false
	 * even if it owns the key.
	 */
	public boolean isFeatureWipeNeeded(final String key) {
		return ArrayStream.from(features).anyMatch(new ItemFilter<Boolean, ManagedFeature>() {

			@Override
			public Boolean apply(final ManagedFeature managedFeature) {
				if (managedFeature instanceof WipeableFeature && managedFeature.getKeys().contains(key)) {
					try {
						return ((WipeableFeature) managedFeature).isWipeRequired();
					} catch (final Throwable e) {
						throw new MobiControlRuntimeException(e);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Returns the first match in the set's iteration order, so if several features share a key,
	 * which one is returned depends on that order.
	 */
	public Optional<ManagedFeature> findFeature(final String key) {
		return ArrayStream.from(features).findFirst(new ArgumentCheck<ManagedFeature>() {
			@Override
			public Boolean apply(final ManagedFeature feature) {
				return feature.getKeys().contains(key);
			}
		});
	}

	/**
	 * Duplicates collapse by the features' equals and hashCode; for example, merging {A,B} with
	 * {B,C} gives {A,B,C}.
	 */
	public FeatureSet merge(final FeatureSet with) {
		final Set<ManagedFeature> that = new HashSet<>();
		that.addAll(features);
		that.addAll(with.features);
		return new FeatureSet(that);
	}

	public void forEachFeature(final ItemProcessor<ManagedFeature> action) {
		ArrayStream.from(features).forEach(action);
	}

	static FeatureSet empty() {
		return new FeatureSet(new HashSet<ManagedFeature>());
	}
}
