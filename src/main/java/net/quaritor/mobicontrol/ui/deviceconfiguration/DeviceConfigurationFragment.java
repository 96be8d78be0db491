/*
 * Shows the device details screen: a header with name, model and OS version, plus rows for agent
 * mode, agent status, enrollment, versions, cellular, Wi-Fi and an event log entry. Views are
 * bound in onViewCreated, the view model is obtained in onActivityCreated, and then four
 * view-model observables are subscribed and rendered on the main thread. onResume asks the view
 * model to refresh, which pushes fresh values back through those subscriptions; a local broadcast
 * also triggers a base-model refresh. Cellular text is computed here from TelephonyManager, both
 * on base-model updates and from a signal-strength listener.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.broadcastreceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.modaldialog.DialogIcon;
import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.ui.AlertDialogContentBuilder;
import net.quaritor.mobicontrol.ui.DebugActivity;
import net.quaritor.mobicontrol.ui.UiHelper;
import net.quaritor.mobicontrol.ui.core.BaseRxFragment;
import net.quaritor.mobicontrol.ui.eventlog.EventLogFragment;
import net.quaritor.mobicontrol.ui.models.BaseDeviceDetailsModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DeviceConfigurationFragment extends BaseRxFragment {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceConfigurationFragment.class);
    private static final String NULL_ACTIVITY_STRING = "Fragment is not attached to Activity";

    /**
     * These row holders are created in onViewCreated, and the subscription callbacks write into
     * them.
     */
    private TextView deviceNameItem;
    private ItemViewHolder agentModeVH;
    private ItemViewHolder agentStatusVH;
    private ItemViewHolder enrollmentStatusVH;
    private ItemViewHolder mdmVersionVH;
    private ItemViewHolder agentVersionConfigVH;
    private ItemViewHolder cellularStatusVH;
    private ItemViewHolder wifiVH;

    private TextView osVersion;
    private TextView deviceModel;
    private DeviceConfigurationViewModel viewModel;

    /**
     * Assigned in onActivityCreated from getSystemService and may be null. The register,
     * unregister and getCellularStatus paths check for null; getCellularProvider is only reached
     * after that check.
     */
    private TelephonyManager telephonyManager;
    /**
     * The injected fields stay null until onCreateView calls injectMembers.
     */
    @Inject
    private ToastManager toastManager;
    @Inject
    private LocalBroadcastManager localBroadcastManager;
    @Inject
    private ToggleRouter toggleRouter;

    /**
     * Any broadcast matching the filter registered in onActivityCreated asks the view model to
     * reload the base model. The reload then comes back through subscribeForBaseModel. The
     * receiver is unregistered in onDestroyView.
     */
    private final BroadcastReceiverWrapper broadcastReceiver = new BroadcastReceiverWrapper() {
        @Override
        public void onProcess(final Context context, final Intent intent) {
            viewModel.updateBaseModel();
        }
    };

    /**
     * On each signal-strength change, the cellular text is rebuilt through runInBgObserveOnUi and
     * written to the cellular row. The subscription is handed to releaseOnViewDestroy.
     */
    private final PhoneStateListener cellularStateChangeListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength strength) {
            releaseOnViewDestroy(runInBgObserveOnUi(() -> getCellularStatus())
                    .subscribe(string -> Preconditions2.checkNotNull(cellularStatusVH).value.setText(string)));
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Injection must come first, because the next statement already reads toggleRouter.
        ApplicationStateAccessor.getInjector2().injectMembers(this);
        // The toggle picks between two layouts. Both must provide every id looked up in
        // onViewCreated, because the same toggle key is checked again there and in the re-enroll
        // dialog.
        return inflater.inflate(toggleRouter.isEnabled("MC-55736")
                        ? R.layout.fragment_device_details : R.layout.old_fragment_device_details,
                container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Name, model and OS views are looked up inside the header view. The rows are looked up
        // from the fragment root.
        final View deviceConfigHeader = view.findViewById(R.id.deviceConfigHeader);
        deviceNameItem = (TextView) deviceConfigHeader.findViewById(R.id.device_name);
        deviceModel = (TextView) deviceConfigHeader.findViewById(R.id.device_model);
        osVersion = (TextView) deviceConfigHeader.findViewById(R.id.os_version);

        agentModeVH = ItemViewHolder.create(view.findViewById(R.id.agentModeItem));
        // A long press toggles admin mode in the view model. The new value returns through
        // subscribeForAdminMode, which relabels this row.
        agentModeVH.root.setOnLongClickListener(view1 -> {
            viewModel.switchAdminMode();
            return true;
        });
        agentModeVH.title.setText(R.string.AgentMode);

        agentStatusVH = ItemViewHolder.create(view.findViewById(R.id.agentStatusDeviceConfigItem));
        // A tap only asks the view model for a connection change; the resulting status arrives
        // through subscribeForConnectionStatus.
        agentStatusVH.root.setOnClickListener(view12 -> viewModel.requestConnectionChange());
        agentStatusVH.title.setText(R.string.AgentStatus);

        enrollmentStatusVH = ItemViewHolder.create(view.findViewById(R.id.enrollmentStatusItem));
        // A long press starts the unenroll flow in switchEnrollmentStatus. Returning true consumes
        // the press.
        enrollmentStatusVH.root.setOnLongClickListener(v -> {
            switchEnrollmentStatus();
            return true;
        });
        enrollmentStatusVH.title.setText(R.string.EnrollmentStatus);

        mdmVersionVH = ItemViewHolder.create(view.findViewById(R.id.mdmVersionItem));
        mdmVersionVH.title.setText(R.string.str_about_mdm);

        agentVersionConfigVH = ItemViewHolder.create(view.findViewById(R.id.agentVersionConfigItem));
        agentVersionConfigVH.title.setText(R.string.device_configuration_agent_version);

        cellularStatusVH = ItemViewHolder.create(view.findViewById(R.id.cellularStatusItem));
        cellularStatusVH.title.setText(R.string.Cellular);

        wifiVH = ItemViewHolder.create(view.findViewById(R.id.wifiStatusItem));
        wifiVH.title.setText(R.string.Wifi);

        // The event log row needs no field, since it only opens EventLogFragment when tapped.
        final ItemViewHolder eventLog = ItemViewHolder.create(view.findViewById(R.id.throubleshootingStatusItem));
        eventLog.title.setText(R.string.EventLog);
        eventLog.root.setOnClickListener(view13 -> showEventLog());
        if (toggleRouter.isEnabled("MC-55736")) {
            eventLog.value.setText(R.string.device_configuration_eventlog_description);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // viewModel is null before this point. The click listeners set in onViewCreated read the
        // field only when they fire.
        viewModel = ViewModelProviders.of(this).get(DeviceConfigurationViewModel.class);

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException(NULL_ACTIVITY_STRING);
        }

        this.telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // This receiver is paired with the unregisterReceiver call in onDestroyView.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("net.quaritor.mobicontrol.RC_API_CHANGES"));

        // Must run after viewModel is assigned above, because each subscription reads its
        // observables.
        subscribeForViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();

        UiHelper.getTitleBarManager(getActivity()).setTitle(R.string.device_details_title);

        // The listener is added here and removed in onPause, so signal-driven cellular updates
        // happen only while the fragment is resumed.
        registerPhoneStateListenerAndUpdateCellularState();
        // These refresh calls do not return values; the results arrive through the subscriptions
        // made in onActivityCreated.
        viewModel.updateBaseModel();
        viewModel.updateConnectionStatus();
        viewModel.updateAdminMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterPhoneStateListenerAndUpdateCellularState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Order matters. If unenroll is blocked, nothing happens. A configured device gets a
     * confirmation dialog first. Otherwise unenroll is confirmed at once, with no dialog.
     */
    private void switchEnrollmentStatus() {
        if (viewModel.isUnenrollBlocked()) {
            return;
        }

        if (viewModel.isBaseModelConfigured()) {
            showDoYouWishToReEnroll();
        } else {
            viewModel.confirmUnenroll();
        }
    }

    private void registerPhoneStateListenerAndUpdateCellularState() {
        if (this.telephonyManager != null) {
            this.telephonyManager.listen(cellularStateChangeListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    private void unregisterPhoneStateListenerAndUpdateCellularState() {
        if (this.telephonyManager != null) {
            this.telephonyManager.listen(cellularStateChangeListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Falls back from network operator name to SIM operator name to SIM operator code, but only
     * when a value is null; an empty name is still used. When roaming, the CellularRoaming text is
     * appended in parentheses, giving for example "Name (roaming text)".
     */
    private String getCellularProvider() {
        final StringBuilder cellularSb = new StringBuilder();
        final String networkOperatorName = telephonyManager.getNetworkOperatorName();
        if (networkOperatorName == null) {
            final String simOperatorName = telephonyManager.getSimOperatorName();
            if (simOperatorName == null) {
                cellularSb.append(telephonyManager.getSimOperator());
            } else {
                cellularSb.append(simOperatorName);
            }
        } else {
            cellularSb.append(networkOperatorName);
        }

        if (telephonyManager.isNetworkRoaming()) {
            cellularSb.append(" (")
                    .append(getString(R.string.CellularRoaming))
                    .append(')');
        }
        return cellularSb.toString();
    }

    /**
     * Reads the AIRPLANE_MODE_ON key with a default of 0, so a missing setting counts as off. Any
     * nonzero value counts as on. Requires an attached context.
     */
    private boolean isAirplaneModeActive() {
        return Settings.System.getInt(Preconditions2.checkNotNull(getContext()).getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Each of the four subscriptions renders on the main thread and is handed to
     * releaseOnViewDestroy.
     */
    private void subscribeForViewModel() {
        subscribeForBaseModel();
        subscribeForConnectionStatus();
        subscribeForAdminMode();
        subscribeForErrors();
    }

    private void subscribeForConnectionStatus() {
        releaseOnViewDestroy(viewModel.getConnectionStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    // The color and text fields are resource ids, resolved here against the
                    // current context.
                    agentStatusVH.value.setTextColor(getResourceColor(info.colorId));
                    agentStatusVH.value.setText(getString(info.stringId));
                }));
    }

    /**
     * Admin mode is shown with the bad color and user mode with the good one. Only in admin mode
     * does a long press on the agent version row open DebugActivity; switching back to user mode
     * clears that listener.
     */
    private void subscribeForAdminMode() {
        releaseOnViewDestroy(viewModel.getIsAdminModeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isAdminMode -> {
                    final TextView textView = agentModeVH.value;
                    textView.setText(getString(isAdminMode ? R.string.admin_mode : R.string.user_mode));
                    textView.setTextColor(getResourceColor(isAdminMode ? R.color.details_secondary_bad : R.color.details_secondary_good));
                    if (isAdminMode) {
                        agentVersionConfigVH.root.setOnLongClickListener(view -> {
                            DebugActivity.start(getActivity());
                            return true;
                        });
                    } else {
                        agentVersionConfigVH.root.setOnLongClickListener(null);
                    }
                }));
    }

    private void subscribeForErrors() {
        releaseOnViewDestroy(viewModel.getErrorMessageObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> showError(res)));
    }

    /**
     * Each base-model emission refreshes, in order, the header, the version, cellular and Wi-Fi
     * rows, and then the device name and enrollment status.
     */
    private void subscribeForBaseModel() {
        releaseOnViewDestroy(viewModel.getBaseDeviceDetailsModelObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseDeviceDetailsModel -> {
                    setupDeviceConfigHeader(baseDeviceDetailsModel);
                    updateExtraInfo(baseDeviceDetailsModel);
                    updateDeviceStatus(baseDeviceDetailsModel);
                }));
    }

    private void updateExtraInfo(final BaseDeviceDetailsModel baseDeviceDetailsModel) {
        mdmVersionVH.value.setText(baseDeviceDetailsModel.getConfigurationDetails());
        // This path computes cellular status on the main thread, while the signal listener
        // computes it through runInBgObserveOnUi.
        cellularStatusVH.value.setText(getCellularStatus());
        wifiVH.value.setText(baseDeviceDetailsModel.getWifiDetails());
        agentVersionConfigVH.value.setText(baseDeviceDetailsModel.getAgentVersion());
    }

    /**
     * The provider is shown only when all three hold: the SIM is ready, the network type is known,
     * and airplane mode is off. A null manager is logged and, like any failed check, falls through
     * to the unreachable text.
     */
    private String getCellularStatus() {
        if (telephonyManager == null) {
            LOGGER.error("No telephony manager on device");
        } else if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY &&
                telephonyManager.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN &&
                !isAirplaneModeActive()) {
            return getCellularProvider();
        }
        return getString(R.string.CellularValueUnreachable);
    }

    /**
     * A non-empty manufacturer is uppercased and given a trailing hyphen, so "acme" becomes
     * "ACME-". An empty or null value is passed to the format unchanged.
     */
    private void setupDeviceConfigHeader(final BaseDeviceDetailsModel baseDeviceDetailsModel) {
        final String manufacturer = baseDeviceDetailsModel.getManufacturer();
        final String manufacturerValue = StringUtils2.isNotEmpty(manufacturer)
                ? manufacturer.toUpperCase() + '-'
                : manufacturer;

        deviceModel.setText(String.format(getString(R.string.str_device_model_format), manufacturerValue, baseDeviceDetailsModel.getModel()));
        osVersion.setText(String.format(getString(R.string.str_device_os_version_format), baseDeviceDetailsModel.getOsVersion()));
    }

    /**
     * isConfigured drives both the enrollment text and its color: good when enrolled, bad when
     * not.
     */
    private void updateDeviceStatus(final BaseDeviceDetailsModel baseDeviceDetailsModel) {
        deviceNameItem.setText(baseDeviceDetailsModel.getDeviceName());
        final TextView textView = enrollmentStatusVH.value;
        boolean isEnrolled = baseDeviceDetailsModel.isConfigured();
        textView.setText(getString(isEnrolled ? R.string.str_device_enrolled : R.string.str_device_not_enrolled));
        textView.setTextColor(getResourceColor(isEnrolled ? R.color.details_secondary_good : R.color.details_secondary_bad));
    }

    /**
     * The toggle chooses between two dialog styles. In both, the positive button dismisses and
     * then confirms unenroll, and the negative button only dismisses.
     */
    private void showDoYouWishToReEnroll() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException(NULL_ACTIVITY_STRING);
        }
        final AlertDialogContentBuilder alertDialogContentBuilder = AlertDialogContentBuilder.createAlertDialogContentBuilder(activity);

        if (toggleRouter.isEnabled("MC-55736")) {
            alertDialogContentBuilder.setIcon(DialogIcon.ERROR)
                    .setTitle(R.string.messagebox_unenroll_device)
                    .setMessage(R.string.messagebox_do_you_want_to_unenroll_your_device_message)
                    .setPositiveButton(ContextCompat.getColor(activity, R.color.holo_red_dark),
                            getResources().getString(R.string.messagebox_unenroll), (dialog, which) -> {
                                dialog.dismiss();
                                viewModel.confirmUnenroll();
                            })
                    .setNegativeButton(ContextCompat.getColor(activity, R.color.secondary_grey_text_color),
                            getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        } else {
            alertDialogContentBuilder.setMessage(R.string.str_do_you_want_to_reenroll)
                    .setTitle(R.string.app_name)
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(R.string.messagebox_ok, (dialog, which) -> {
                        dialog.dismiss();
                        viewModel.confirmUnenroll();
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        }

        alertDialogContentBuilder.show();
    }

    /**
     * Throws if detached. Otherwise it builds a transaction with the open transition and passes
     * it, with a new EventLogFragment, to UiHelper.replaceFragment.
     */
    private void showEventLog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException(NULL_ACTIVITY_STRING);
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        UiHelper.replaceFragment(transaction, new EventLogFragment());
    }

    /**
     * The int comes from the view model's error observable and is passed to ToastManager as is.
     */
    private void showError(final int streId) {
        toastManager.showToast(streId);
    }

    /**
     * Requires an attached context; checkNotNull guards getContext before the color is resolved.
     */
    private int getResourceColor(final int colorResId) {
        return ContextCompat.getColor(Preconditions2.checkNotNull(getContext()), colorResId);
    }

    /**
     * Each row layout must contain children with ids title and itemValue. create looks both up
     * under the given row root.
     */
    private static final class ItemViewHolder {
        final View root;
        final TextView title;
        final TextView value;

        private ItemViewHolder(final View root, final TextView title, final TextView value) {
            this.root = root;
            this.title = title;
            this.value = value;
        }

        private static ItemViewHolder create(final View root) {
            final TextView title = (TextView) root.findViewById(R.id.title);
            final TextView value = (TextView) root.findViewById(R.id.itemValue);
            return new ItemViewHolder(root, title, value);
        }
    }
}
