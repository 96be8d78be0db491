/*
 * Wraps a nullable CopeDeviceOwnerDpmService so callers can issue device policy calls without
 * handling a missing connection or a failed remote call. The connection is set and cleared through
 * setService, and a null service counts as disconnected. Every operation first checks isConnected
 * and, when disconnected, logs and returns a default. Otherwise it forwards to one service method
 * and catches any Exception, logging it and returning the same default. Boolean results report
 * only whether the call went through without an exception; void operations give callers no signal
 * of failure.
 */
package net.quaritor.mobicontrol.afw.cope.deviceownerdpm;

import android.app.admin.SystemUpdatePolicy;
import android.os.Bundle;

import com.google.common.base.Optional;

import javax.annotation.Nullable;

import net.quaritor.mobicontrol.afw.CopeDeviceOwnerDpmService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A wrapper object which safely communicates with the device DPM service.
 */
public class DevicePolicyServiceWrapper {

    private static final Logger LOG = LoggerFactory.getLogger(DevicePolicyServiceWrapper.class);

    private static final String NOT_CONNECTED_MESSAGE = "Device DPM Service connection is NULL";

    /**
     * Null until setService is called with a connection, and again after it is called with null.
     */
    @Nullable
    private CopeDeviceOwnerDpmService service;

    /**
     * Passing null marks the wrapper disconnected; later calls log NOT_CONNECTED_MESSAGE and
     * return their defaults.
     */
    public void setService(@Nullable CopeDeviceOwnerDpmService service) {
        this.service = service;
    }

    /**
     * Gets a value indicating whether the device DPM service is connected.
     *
     * @return <code>true</code>(connected), else <code>false</code>
     */
    public boolean isConnected() {
        return service != null;
    }

    /**
     * Returns false both when disconnected and when the remote call throws, so false does not
     * prove the restriction is unset.
     */
    public boolean hasUserRestriction(String key) {
        if (!isConnected()) {
            LOG.error(NOT_CONNECTED_MESSAGE);
            return false;
        }

        try {
            return service.isEnabled(key);
        } catch (Exception e) {
            LOG.error("Could not verify if userRestriction is set", e);
            return false;
        }
    }

    /**
     * Forwards to addPackage, which the binder in CopeManagedDeviceDPMService applies as a user
     * restriction; true means only that no exception was thrown.
     */
    public boolean addUserRestriction(String key) {
        if (!isConnected()) {
            LOG.error(NOT_CONNECTED_MESSAGE);
            return false;
        }
        try {
            service.addPackage(key);
            return true;
        } catch (Exception e) {
            LOG.error("Exception generated while setting the user restriction", e);
            return false;
        }
    }

    /**
     * Forwards to removePackage, which that binder applies as clearing the user restriction.
     */
    public boolean clearUserRestriction(String key) {
        if (!isConnected()) {
            LOG.error(NOT_CONNECTED_MESSAGE);
            return false;
        }
        try {
            service.removePackage(key);
            return true;
        } catch (Exception e) {
            LOG.error("Exception generated while clearing the user restriction", e);
            return false;
        }
    }

    public void setSecureSetting(String key, String value) {
        if (!isConnected()) {
            LOG.error(NOT_CONNECTED_MESSAGE);
            return;
        }
        try {
            service.setProperty(key, value);
        } catch (Exception e) {
            LOG.error("Exception generated while setting the secure setting", e);
        }
    }

    /**
     * Goes through clearProperty, which the binder in CopeManagedDeviceDPMService writes as a
     * global setting.
     */
    public void setGlobalSetting(String key, String value) {
        if (!isConnected()) {
            LOG.error(NOT_CONNECTED_MESSAGE);
            return;
        }
        try {
            service.clearProperty(key, value);
        } catch (Exception e) {
            LOG.error("Exception generated while setting the global setting", e);
        }
    }

    /**
     * Sent through hidePackage, which that binder maps to the short support message.
     */
    public void setShortSupportMessage(String value) {
        if (!isConnected()) {
            LOG.error(NOT_CONNECTED_MESSAGE);
            return;
        }
        try {
            service.hidePackage(value);
        } catch (Exception e) {
            LOG.error("Exception generated while setting short support message", e);
        }
    }


    /**
     * Sent through unhidePackage, which that binder maps to the long support message.
     */
    public void setLongSupportMessage(String value) {
        if (!isConnected()) {
            LOG.error(NOT_CONNECTED_MESSAGE);
            return;
        }

        try {
            service.unhidePackage(value);
        } catch (Exception e) {
            LOG.error("Exception generated while setting long support message", e);
        }
    }

    /**
     * Returns 0 when disconnected or on failure, the same value as no keyguard features disabled,
     * so callers cannot tell these cases apart.
     */
    public int getKeyguardDisabledFeatures() {
        if (!isConnected()) {
            LOG.error(NOT_CONNECTED_MESSAGE);
            return 0;
        }
        try {
            return service.getStage();
        } catch (Exception e) {
            LOG.error("Exception generated while getting keyguard disabled features", e);
        }
        return 0;
    }

    public void setKeyguardDisabledFeatures(int which) {
        if (!isConnected()) {
            LOG.error(NOT_CONNECTED_MESSAGE);
            return;
        }
        try {
            service.setStage(which);
        } catch (Exception e) {
            LOG.error("Exception generated while setting keyguard disabled features", e);
        }
    }

    /**
     * Per the binder's setFlags, zero allows account modification and any other value restricts it
     * with that flag.
     */
    public void setModifyAccountsRestriction(int flags) {
        if (!isConnected()) {
            LOG.error(NOT_CONNECTED_MESSAGE);
            return;
        }
        try {
            service.setFlags(flags);
        } catch (Exception e) {
            LOG.error("Exception generated while setting modify accounts restriction", e);
        }
    }

    /**
     * A null policy is forwarded unchanged; DevicePolicyManager treats null as clearing the
     * policy.
     */
    public void setSystemUpdatePolicy(@Nullable SystemUpdatePolicy policy) {
        if (!isConnected()) {
            LOG.error(NOT_CONNECTED_MESSAGE);
            return;
        }
        try {
            service.setSystemUpdatePolicy(policy);
            LOG.debug("Set system update policy {}", policy);
        } catch (Exception e) {
            LOG.error("Exception while setting system update policy", e);
        }

    }

    public Optional<SystemUpdatePolicy> getSystemUpdatePolicy() {
        if (!isConnected()) {
            LOG.error(NOT_CONNECTED_MESSAGE);
            return Optional.absent();
        }

        try {
            SystemUpdatePolicy policy = service.getSystemUpdatePolicy();
            LOG.debug("Get system update policy {}", policy);
            // A null policy from the service becomes absent, the same result as being disconnected
            // or failing.
            return Optional.fromNullable(policy);
        } catch (Exception e) {
            LOG.error("Exception while setting system update policy", e);
            return Optional.absent();
        }
    }

    /**
     * Replaces the package's restrictions bundle through setAppConfig.
     */
    public void setApplicationRestrictions(String packageName, Bundle bundle) {
        if (!isConnected()) {
            LOG.error(NOT_CONNECTED_MESSAGE);
            return;
        }
        try {
            service.setAppConfig(packageName, bundle);
        } catch (Exception e) {
            LOG.error("Exception generated while setting application restriction", e);
        }
    }
}
