/*
 * Enforces the "DisableThirdPartyInputMethods" policy by setting DevicePolicyManager's list of
 * permitted input methods. When the policy is on, the list is fixed to this app plus every input
 * method enabled at that moment, so input methods enabled later are not permitted. When the policy
 * is off, null is passed, which the platform takes to mean all input methods are allowed.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BooleanDeviceFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Third party Input Methods feature.
 */
public class ThirdPartyInputMethodsFeature extends BooleanDeviceFeature {
    /**
     * Public name that also serves as the settings key in the constructor.
     */
    public static final String FEATURE_NAME = "DisableThirdPartyInputMethods";
    private static final boolean DEFAULT_STATE = false;
    private static final Logger logger = LoggerFactory.getLogger(ThirdPartyInputMethodsFeature.class);
    private final ComponentName adminComponent;
    private final DevicePolicyManager devicePolicyManager;
    private final Context context;

    @Inject
    public ThirdPartyInputMethodsFeature(
            final SettingsStore settingsStore,
            @Admin final ComponentName admin,
            final DevicePolicyManager devicePolicyManager,
            final Context context
    ) {
        super(settingsStore, createKey(FEATURE_NAME), DEFAULT_STATE);
        this.adminComponent = admin;
        this.devicePolicyManager = devicePolicyManager;
        this.context = context;
    }

    @Override
    protected void applyFeature(final boolean enabled) throws FeatureException {
        final InputMethodManager imeManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Stays null when the policy is off; null is the platform's value for permitting any input
        // method.
        List<String> packageNames = null;
        if (enabled) {
            packageNames = new ArrayList<>();
            //Own package stays permitted
            packageNames.add(context.getPackageName());

            List<InputMethodInfo> inputMethodInfoList = imeManager.getEnabledInputMethodList();
            // When the enabled list cannot be read, an empty list stands in. The result then
            // permits only this app's own package, context.getPackageName().
            if (null == inputMethodInfoList) {
                logger.warn("Not accessible. Zero enabled IME is not possible.");
                inputMethodInfoList = Collections.emptyList();
            }
            // Each enabled input method adds its package, so a package that provides several input
            // methods appears several times and the list is passed on as built.
            for (final InputMethodInfo info : inputMethodInfoList) {
                packageNames.add(info.getPackageName());
                logger.debug("Add enabled IME({}) to permitted IME list", info.getPackageName());
            }
        }

        devicePolicyManager.setPermittedInputMethods(adminComponent, packageNames);
    }
}
