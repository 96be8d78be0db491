/*
 * Shows one profile summary: its name, status, description, version, configurations and packages,
 * with install or remove buttons. While resumed, it subscribes to the view model's update stream
 * for the profile id and redraws on the main thread. It also listens for connectivity broadcasts
 * to reread stored data and asks for a full refresh. onPause undoes both. The host activity must
 * implement OnProfileActionListener. Button clicks go to the view model, and an install click also
 * goes to that listener.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.List;

import net.quaritor.comm.communication.CommunicationManager;
import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.services.selfserve.DeviceConfigurationMapper;
import net.quaritor.mobicontrol.services.selfserve.ProfileSummaryHelper;
import net.quaritor.mobicontrol.services.profile.data.DeviceProfileSummary;
import net.quaritor.mobicontrol.services.profile.data.ProfileStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.disposables.CompositeDisposable;

public class ProfileDetailsFragment extends Fragment {
    public interface OnProfileActionListener {
        void onInstallationStarted();
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ProfileDetailsFragment.class);

    /**
     * Holds the subscriptions made in onResume so onPause can drop them together. clear leaves the
     * container usable for the next resume.
     */
    private final CompositeDisposable onPauseDisposable = new CompositeDisposable();

    @Inject
    private NetworkInfoProvider2 networkInfo;

    @Inject
    private CommunicationManager communicationManager;

    @Inject
    private DeviceConfigurationMapper configurationMapper;

    private TextView profileName;
    private TextView profileStatus;
    private TextView description;
    private TextView version;
    private ExpandableListView configurations;
    private Button installButton;
    private Button removeButton;

    private OnProfileActionListener profileActionListener;
    private ProfileDetailsViewModel profileDetailsViewModel;

    /**
     * Any connectivity change rereads stored summaries only, with no server fetch.
     */
    private final BroadcastReceiver networkChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            profileDetailsViewModel.requestLocalDataUpdate();
        }
    };

    /**
     * The summary is stored as a Serializable argument, so it comes back when the fragment is
     * recreated.
     */
    public static Fragment newInstance(final DeviceProfileSummary profile) {
        final Bundle arguments = new Bundle();
        arguments.putSerializable(ProfileDetailsActivity.PROFILE_KEY, profile);
        final Fragment fragment = new ProfileDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the view model, and the profile id it holds, survive
        // configuration changes. It must be set before onResume and the click handlers use it.
        profileDetailsViewModel = ViewModelProviders.of(this).get(ProfileDetailsViewModel.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here, before any updateView call reads the mapper, the communication
        // manager or the network info.
        final Injector injector = ApplicationStateAccessor.getInjector2();
        injector.injectMembers(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_details, null);
        profileStatus = (TextView) view.findViewById(R.id.profile_detail_status);
        installButton = (Button) view.findViewById(R.id.profile_install);
        removeButton = (Button) view.findViewById(R.id.profile_remove);
        configurations = (ExpandableListView) view.findViewById(R.id.configurations);
        profileName = (TextView) view.findViewById(R.id.profile_name);
        description = (TextView) view.findViewById(R.id.profile_detail_description);
        version = (TextView) view.findViewById(R.id.profile_detail_version);

        installButton.setOnClickListener(this::onInstallBtnClick);
        removeButton.setOnClickListener(this::onRemoveBtnClick);
        // Both buttons start hidden until the first updateView decides which one applies.
        hideButtons();
        return view;
    }

    @Override
    public void onAttach(final Context activity) {
        super.onAttach(activity);
        // Fails at attach if the host cannot take install notifications, because onInstallBtnClick
        // always calls the listener.
        if (activity instanceof OnProfileActionListener) {
            profileActionListener = (OnProfileActionListener) activity;
        } else {
            throw new IllegalArgumentException("Activity does not implement OnProfileActionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded by actIfNotNull on both the arguments and the stored summary. It subscribes
        // first, then draws the argument copy at once, because the manager's PublishSubject
        // replays nothing to a new subscriber.
        Preconditions.actIfNotNull(getArguments(), bundle -> Preconditions.actIfNotNull((DeviceProfileSummary) bundle.getSerializable(ProfileDetailsActivity.PROFILE_KEY),
                profileSummary -> {
                    // Subscribing also records the profile id in the view model, and install and
                    // remove need that id.
                    onPauseDisposable.add(profileDetailsViewModel.subscribeToProfileSummaryChanges(profileSummary.profileId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Consumer<DeviceProfileSummary>) this::updateView,
                                    throwable -> LOGGER.debug("Filed to update ui with updateView", throwable)));
                    updateView(profileSummary);
                }));
        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        Preconditions.actIfNotNull(getContext(), context -> context.registerReceiver(networkChangeListener, intentFilter));
        // Runs after subscribing, so the stored summary and any fetched list reach the new
        // subscription.
        profileDetailsViewModel.requestUpdate();
    }

    @Override
    public void onPause() {
        Preconditions.actIfNotNull(getContext(), context -> context.unregisterReceiver(networkChangeListener));
        // Drops the update subscriptions so no redraw arrives while paused.
        onPauseDisposable.clear();
        super.onPause();
    }

    private void onInstallBtnClick(final View view) {
        // The tapped button is disabled at once to block repeat taps. It is enabled again only
        // when a later updateView finds a state that allows it.
        view.setEnabled(false);
        profileDetailsViewModel.installProfile();
        // The listener is told as soon as the request is issued, whatever its outcome.
        profileActionListener.onInstallationStarted();
    }

    private void onRemoveBtnClick(final View view) {
        view.setEnabled(false);
        profileDetailsViewModel.removeProfile();
    }

    public void updateView(final DeviceProfileSummary profile) {
        profileName.setText(profile.name);
        description.setText(StringUtils2.isEmpty(profile.description) ? getString(R.string.item_unknown) : profile.description);
        version.setText(String.valueOf(profile.versionNumber));

        profileStatus.setText(ProfileUtils.getTextForStatus(profile.status));

        // Packages stay null when the summary has none, and that null is passed to the adapter.
        final List packages;
        if (ProfileSummaryHelper.hasPackages(profile)) {
            packages = profile.packages.devicePackage;
        } else {
            packages = null;
        }

        // A new adapter is built on every emission, so the whole list is rebuilt on each update.
        configurations.setAdapter(new ProfileSummaryAdapter(getActivity(),
                profile.configurations.deviceConfiguration, packages, configurationMapper));

        final Resources resources = getResources();
        profileStatus.setTextColor(ResourcesCompat.getColor(resources, ProfileUtils.getColorForStatus(profile.status), null));
        configurations.setCacheColorHint(ResourcesCompat.getColor(resources, R.color.ListViewBackground, null));
        configurations.setGroupIndicator(ResourcesCompat.getDrawable(resources, R.color.transparent, null));
        configurations.setChildDivider(ResourcesCompat.getDrawable(resources, R.color.transparent, null));
        configurations.setDivider(ResourcesCompat.getDrawable(resources, R.color.transparent, null));

        // Expands all groups so every entry shows without a tap. This must come after setAdapter
        // so the count comes from the new adapter.
        final int numGroups = configurations.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < numGroups; i++) {
            configurations.expandGroup(i);
        }

        // Enabled state and visibility are set separately, so a visible button may still be
        // disabled.
        updateButtonAvailability(profile);
        updateButtonState(profile);
    }

    private void updateButtonState(final DeviceProfileSummary summary) {
        // Mandatory profiles never show a button. Otherwise, NOT_INSTALLED or INSTALL_PENDING
        // shows Install, and any other status shows Remove. For example, an optional
        // INSTALL_PENDING profile shows Install, and updateButtonAvailability keeps it disabled.
        if (summary.isMandatory) {
            hideButtons();
        } else if ((ProfileStatus.NOT_INSTALLED == summary.status)
                || (ProfileStatus.INSTALL_PENDING == summary.status)) {
            makeProfileInstallable();
        } else {
            makeProfileRemovable();
        }
    }

    private void makeProfileRemovable() {
        installButton.setVisibility(View.GONE);
        removeButton.setVisibility(View.VISIBLE);
    }

    private void makeProfileInstallable() {
        installButton.setVisibility(View.VISIBLE);
        removeButton.setVisibility(View.GONE);
    }

    private void hideButtons() {
        installButton.setVisibility(View.GONE);
        removeButton.setVisibility(View.GONE);
    }

    private void updateButtonAvailability(final DeviceProfileSummary summary) {
        // Buttons are enabled only when communication is idle, the network is up and the status
        // allows it. Even then, a mandatory profile gets both buttons disabled.
        if (!communicationManager.isBusy() && networkInfo.isNetworkAvailable() && shouldEnableButtons(summary)) {
            installButton.setEnabled(!summary.isMandatory);
            removeButton.setEnabled(!summary.isMandatory);
        } else {
            installButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
    }

    /**
     * Blocks actions while an install or removal is pending and after a removal failure.
     * NOT_INSTALLED, for example, passes.
     */
    private static boolean shouldEnableButtons(final DeviceProfileSummary summary) {
        return summary.status != ProfileStatus.INSTALL_PENDING
                && summary.status != ProfileStatus.REMOVAL_PENDING
                && summary.status != ProfileStatus.REMOVAL_FAILED;
    }
}
