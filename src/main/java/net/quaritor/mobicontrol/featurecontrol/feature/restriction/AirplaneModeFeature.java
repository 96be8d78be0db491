/*
 * Controls whether the user may turn airplane mode on, by delegating to the injected restriction
 * policy. allow and disallow both route through setAirplaneMode, which publishes a state event
 * before it touches the policy. setAirplaneMode logs and swallows every failure. isAllowed reads
 * the policy directly and turns any failure into a FeatureException.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.featurecontrol.AirplaneModeControl;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AirplaneModeFeature implements AirplaneModeControl {
	private static final Logger log = LoggerFactory.getLogger(AirplaneModeFeature.class);
	private final RestrictionPolicy restrictionPolicy;

    @Inject
    public AirplaneModeFeature(final RestrictionPolicy restrictionPolicy) {
        this.restrictionPolicy = restrictionPolicy;
    }

	@Override
	public void disallow() {
		setAirplaneMode(false);
	}

	@Override
	public void allow() {
		setAirplaneMode(true);
	}

    @Override
    public boolean isAllowed() throws FeatureException {
        try {
            return restrictionPolicy.isAirplaneModeAllowed();
        } catch (final Exception e) {
        	log.warn("Feature DisableAirplaneMode is not supported");

            throw new FeatureException(e);
        }
    }
    
    /**
     * true permits airplane mode and false blocks it, so allow passes true and disallow passes
     * false. NoSuchMethodError is an Error, not an Exception, so it needs its own catch. Without
     * it, a policy that lacks this API would propagate the error to the caller.
     */
    public void setAirplaneMode(final boolean enable) {
    	DeviceEventBus.publish(new FeatureStateEvent("DisableAirplaneMode", enable));
    	log.debug("Airplane mode set to {}", enable);
        try {
            // The returned flag is only logged, so a false result is never reported to the caller.
            final boolean result = restrictionPolicy.allowAirplaneMode(enable);
            log.debug("result: {}", result);
        } catch(final NoSuchMethodError e) {
        	log.warn("allowAirplaneMode API is not supported ", e);
        } catch (final Exception e) {
            log.warn("Feature DisableAirplaneMode is not available ", e);
        }
    }
}
