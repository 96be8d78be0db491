/*
 * Applies the stored global proxy settings as the admin's recommended global proxy, and clears it
 * on wipe. apply reads the config and checks it with ProxyConfigValidator. It then either clears
 * the proxy or sets a ProxyInfo built from the config, rethrowing failures as AgentException
 * tagged AfwGlobalProxy. The reported version is the count of stored proxy entries, so adding or
 * removing a setting changes it.
 */
package net.quaritor.mobicontrol.afw.certified.proxy;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurereport.ReportingFeature;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportManager;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.payload.AgentException;

public class AfwGlobalProxyProcessor extends ReportingFeature {
    public static final String AFW_GLOBAL_PROXY = "AfwGlobalProxy";

    private final ProxyConfigReader proxySettings;
    private final ComponentName adminComponent;
    private final DevicePolicyManager devicePolicyManager;
    private final Logger2 log;

    @Inject
    public AfwGlobalProxyProcessor(ReportManager reportManager, @Admin final ComponentName adminComponent,
                                   final DevicePolicyManager devicePolicyManager,
                                   final ProxyConfigReader proxySettings, final Logger2 log) {
        super(reportManager);
        this.adminComponent = adminComponent;
        this.devicePolicyManager = devicePolicyManager;
        this.proxySettings = proxySettings;
        this.log = log;
    }

    @Override
    public void apply() throws AgentException {
        final ProxyConfig proxyConfig = proxySettings.readConfig();

        // The check runs before the try block, so an invalid config throws without touching the
        // current proxy.
        if (!ProxyConfigValidator.isValid(proxyConfig)) {
            log.d("[AfwGlobalProxyProcessor][apply] Global Proxy configuration is invalid");
            throw new AgentException(AFW_GLOBAL_PROXY);
        }

        try {
            // isEnabled is true when the raw proxy string is empty, so this branch clears the
            // proxy. A DIRECT config in that state has already failed validation, so only a PAC
            // config reaches this branch.
            if (proxyConfig.isEnabled()) {
                devicePolicyManager.setRecommendedGlobalProxy(adminComponent, null);
            } else {
                devicePolicyManager.setRecommendedGlobalProxy(adminComponent, ProxyConfigValidator.buildProxyInfo(proxyConfig));
            }
        } catch (SecurityException | ProxyConfigException e) {
            log.e("[AfwGlobalProxyProcessor][apply] Failed to configure proxy", e);
            throw new AgentException(AFW_GLOBAL_PROXY, e);
        }
    }

    @Override
    public void rollback() throws AgentException {
        //NA
    }

    @Override
    public void wipe() throws AgentException {
        try {
            devicePolicyManager.setRecommendedGlobalProxy(adminComponent, null);
        } catch (Exception e) {
            log.e("[AfwGlobalProxyProcessor][wipe] Failed to wipe global proxy configuration", e);
            throw new AgentException(AFW_GLOBAL_PROXY, e);
        }
    }

    @Override
    protected int getVersion() {
        return proxySettings.getRevision();
    }

    @Override
    protected PayloadType getPayloadType() {
        return PayloadType.GLOBAL_PROXY;
    }
}
