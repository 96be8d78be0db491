/*
 * Base Guice module that holds multibinders created elsewhere, so subclass modules can add entries
 * to shared maps and sets from their own configure method. A BindingHook such as DefaultBindings
 * creates the binders on the injector's Binder and passes them in through the package-private
 * setters before the module is configured. The VPN and host-object binders have public setters. No
 * field has an initializer, so each getter returns null until its setter has been called. A
 * subclass that reads a binder no hook supplied gets null.
 */
package net.quaritor.mobicontrol.modules;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.alert.item.AlertItem;
import net.quaritor.mobicontrol.location.ServerMessageHandler;
import net.quaritor.mobicontrol.policy.PolicyChecker;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.command.ApplyAction;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.topmost.TopMostPartialHostObject;
import net.quaritor.mobicontrol.snapshot.SnapshotItem2;
import net.quaritor.mobicontrol.vpn.VpnClientType;
import net.quaritor.mobicontrol.vpn.VpnProfileManager;
import net.quaritor.mobicontrol.vpn.settings.VpnClientSettingsReader;
import net.quaritor.mobicontrol.vpn.settings.VpnProtocolSettingsReader;

/**
 * <p>
 * This is General module containing implementation.
 * It takes binder which can bind messageHandler, policyChecker
 * script commands, apply actions etc. In order to have a simple construction of
 * MobiControl Kernel modules.
 * </p>
 *
 */
public abstract class BinderHolderModule extends AbstractModule {

    /**
     * Like every binder field here, null until its setter runs. Both DefaultBindings and
     * ScriptCommandBinderModule set this one.
     */
    private MapBinder<String, ScriptCommand> scriptCommandBinder;
    private MapBinder<String, ApplyAction> applyCommandBinder;
    /**
     * Map keys are Integers. A Guice MapBinder rejects the same key bound twice at injector
     * creation unless duplicates are permitted.
     */
    private MapBinder<Integer, ServerMessageHandler> messageHandlerBinder;
    private Multibinder<PolicyChecker> policyCheckerBinder;
    private Multibinder<SnapshotItem2> snapshotItemBinder;
    /**
     * Wraps a MapBinder keyed by Class, as built in DefaultBindings.createPolicyProviderBinder.
     */
    private HandlerBinder policyProviderBinder;
    /**
     * DefaultBindings does not set the three VPN binders. They stay null unless their public
     * setters are called.
     */
    private MapBinder<VpnClientType, VpnProfileManager> vpnPolicyManagerBinder;
    private MapBinder<String, VpnClientSettingsReader> vpnClientSettingsReaderBinder;
    private MapBinder<String, VpnProtocolSettingsReader> vpnProtocolSettingsReaderBinder;
    private MapBinder<String, BaseInjectableHostObject> javaScriptHostObjectBinder;
    private MapBinder<String, TopMostPartialHostObject> topMostPartialHostObjectBinder;
    /**
     * DefaultBindings does not set this binder either, so it is null unless its package-private
     * setter is called.
     */
    private MapBinder<Integer, AlertItem> alertItemBinder;

    /**
     * Gets {@link MapBinder<String, ScriptCommand>}
     *
     * @return script command binder
     */
    public MapBinder<String, ScriptCommand> getScriptCommandBinder() {
        // Returns null if no hook has configured this module yet.
        return scriptCommandBinder;
    }

    /* package */ void setScriptCommandBinder(MapBinder<String, ScriptCommand> scriptCommandBinder) {
        // If two hooks configure the same module, the later call replaces the binder set earlier.
        this.scriptCommandBinder = scriptCommandBinder;
    }

    /**
     * Gets {@link MapBinder<String, ApplyAction>}
     *
     * @return apply action binder
     */
    public MapBinder<String, ApplyAction> getApplyCommandBinder() {
        return applyCommandBinder;
    }

    /* package */ void setApplyCommandBinder(MapBinder<String, ApplyAction> applyCommandBinder) {
        this.applyCommandBinder = applyCommandBinder;
    }

    /**
     * Gets {@link MapBinder<Integer, ServerMessageHandler>}
     *
     * @return message handler binder
     */
    public MapBinder<Integer, ServerMessageHandler> getMessageHandlerBinder() {
        return messageHandlerBinder;
    }

    /* package */ void setMessageHandlerBinder(MapBinder<Integer, ServerMessageHandler> messageHandlerBinder) {
        this.messageHandlerBinder = messageHandlerBinder;
    }

    /**
     * Gets {@link Multibinder<PolicyChecker>}
     *
     * @return policy checker binder
     */
    public Multibinder<PolicyChecker> getPolicyCheckerBinder() {
        return policyCheckerBinder;
    }

    /* package */ void setPolicyCheckerBinder(Multibinder<PolicyChecker> policyCheckerBinder) {
        this.policyCheckerBinder = policyCheckerBinder;
    }

    /**
     * Set-style binder: every module adding to it contributes to one injected Set qualified by
     * SnapshotItems.
     */
    public Multibinder<SnapshotItem2> getSnapshotItemBinder() {
        return snapshotItemBinder;
    }

    /* package */ void setSnapshotItemBinder(Multibinder<SnapshotItem2> snapshotItemBinder) {
        this.snapshotItemBinder = snapshotItemBinder;
    }

    /**
     * Set by DefaultBindings.configureModule alongside the other default binders.
     */
    public HandlerBinder getPolicyProviderBinder() {
        return policyProviderBinder;
    }

    /* package */ void setPolicyProviderBinder(HandlerBinder policyProviderBinder) {
        this.policyProviderBinder = policyProviderBinder;
    }

    /**
     * Keyed by VpnClientType. Null until setVpnPolicyManagerBinder is called.
     */
    public MapBinder<VpnClientType, VpnProfileManager> getVpnPolicyManagerBinder() {
        return vpnPolicyManagerBinder;
    }

    public void setVpnPolicyManagerBinder(MapBinder<VpnClientType, VpnProfileManager> binder) {
        vpnPolicyManagerBinder = binder;
    }

    public MapBinder<String, VpnClientSettingsReader> getVpnClientSettingsReaderBinder() {
        return vpnClientSettingsReaderBinder;
    }

    public void setVpnClientSettingsReaderBinder(MapBinder<String, VpnClientSettingsReader> vpnClientSettingsReaderBinder) {
        this.vpnClientSettingsReaderBinder = vpnClientSettingsReaderBinder;
    }

    public MapBinder<String, VpnProtocolSettingsReader> getVpnProtocolSettingsReaderBinder() {
        return vpnProtocolSettingsReaderBinder;
    }

    public void setVpnProtocolSettingsReaderBinder(MapBinder<String, VpnProtocolSettingsReader> vpnProtocolSettingsReaderBinder) {
        this.vpnProtocolSettingsReaderBinder = vpnProtocolSettingsReaderBinder;
    }

    public MapBinder<String, BaseInjectableHostObject> getJavaScriptHostObjectBinder() {
        return javaScriptHostObjectBinder;
    }

    public MapBinder<String, TopMostPartialHostObject> getTopMostPartialHostObjectBinder() {
        return topMostPartialHostObjectBinder;
    }

    /**
     * DefaultBindings passes in the binder qualified by HostObjects.
     */
    public void setJavaScriptHostObjectBinder(MapBinder<String, BaseInjectableHostObject> javaScriptHostObjectBinder) {

        this.javaScriptHostObjectBinder = javaScriptHostObjectBinder;
    }

    /**
     * The argument, whatever its parameter name, is stored in topMostPartialHostObjectBinder, not
     * javaScriptHostObjectBinder.
     */
    public void setTopMostPartialHostObjectBinder(MapBinder<String, TopMostPartialHostObject> javaScriptHostObjectBinder) {

        this.topMostPartialHostObjectBinder = javaScriptHostObjectBinder;
    }

    /**
     * Integer-keyed binder that DefaultBindings never fills, so it returns null unless
     * setAlertItemBinder was called.
     */
    public MapBinder<Integer, AlertItem> getAlertItemBinder() {
        return alertItemBinder;
    }

    /* package */ void setAlertItemBinder(MapBinder<Integer, AlertItem> alertItemBinder) {
        this.alertItemBinder = alertItemBinder;
    }

}
