/*
 * Shows the profile list screen: a ListView fed by ProfileListAdapter, a swipe-to-refresh control
 * and an error display, with data supplied by ProfileListViewModel. The view model is obtained in
 * onActivityCreated, where the fragment subscribes on the main thread to its summaries and
 * fetch-failure streams; onDestroyView clears those subscriptions. Fetches are requested on start,
 * on resume, on swipe and when the details activity returns. Message-bus updates are subscribed
 * only between onResume and onPause. Each result either fills the list or, when it is empty or has
 * failed, hides the list and shows the error display.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.toast.ToastMessage;
import net.quaritor.mobicontrol.toast.ToastService;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.services.profile.data.DeviceProfileSummary;
import net.quaritor.mobicontrol.ui.UiHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class ProfileListFragment extends Fragment {

    /**
     * Tags the details activity launch, so onActivityResult refetches only for results coming back
     * from it.
     */
    private static final int REQUEST_CODE = 60112;

    private static final Logger LOGGER = LoggerFactory.getLogger(ProfileListFragment.class);

    /**
     * Holds the view model subscriptions made in onActivityCreated; clear in onDestroyView
     * disposes them but leaves the container usable when the view is created again.
     */
    private final CompositeDisposable onDestroyViewDisposable = new CompositeDisposable();
    @Inject
    private ToastService toastService;

    private ListView listView;

    private ProfileListAdapter listAdapter;

    private View errorRetrievingProfilesView;

    private TextView failedToRetrieveListTv;

    private ProfileListViewModel profileListViewModel;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Field injection fills toastService here, before any view callback that may use it runs.
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view;
        // The MC-55736 toggle selects between two layouts, and both must provide every id looked
        // up below.
        if (ToggleRouter.isFeatureEnabled("MC-55736")) {
            view = inflater.inflate(R.layout.fragment_profiles_list, container, false);
        } else {
            view = inflater.inflate(R.layout.old_fragment_profiles_list, container, false);
        }

        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setCacheColorHint(Color.TRANSPARENT);

        errorRetrievingProfilesView = view.findViewById(R.id.error_retrieving_profiles_display);
        failedToRetrieveListTv = (TextView) view.findViewById(R.id.failed_to_retrieve_list_text_view);
        // The error display starts INVISIBLE, still taking its space, until a result decides what
        // to show.
        errorRetrievingProfilesView.setVisibility(View.INVISIBLE);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        Preconditions.actIfNotNull(getContext(), context -> swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary)));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter reports header rows as disabled, so the list does not deliver clicks for
        // them and the cast holds. The summary goes to the details activity as the "profile"
        // extra, and the result returns to onActivityResult under REQUEST_CODE.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            final DeviceProfileSummary profileSummary = (DeviceProfileSummary) listAdapter.getItem(position);
            final Intent intent = new Intent(parent.getContext(), ProfileDetailsActivity.class);
            intent.putExtra("profile", profileSummary);
            startActivityForResult(intent, REQUEST_CODE);
            Preconditions.actIfNotNull(getActivity(), activity -> activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left));
        });
        // Starts empty, with getCount 0, and is filled by updateView. The adapter is built here on
        // the main thread, so its Handler posts updates back to that thread.
        listAdapter = new ProfileListAdapter(Preconditions.checkNotNull(getContext()), Collections.emptyList());
        listView.setAdapter(listAdapter);

        // The lambda reads profileListViewModel when the user swipes, not when it is created; the
        // field is assigned only later, in onActivityCreated.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(true);
            profileListViewModel.fetchData();
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders scopes the view model to this fragment, so the same instance and its
        // subjects survive configuration changes until onCleared.
        profileListViewModel = ViewModelProviders.of(this).get(ProfileListViewModel.class);
        UiHelper.getTitleBarManager(getActivity()).resetButtons();
        UiHelper.getTitleBarManager(getActivity()).setTitle(R.string.profiles_title);

        // These subscriptions are made before onStart calls fetchData; the view model's streams
        // are PublishSubjects, which do not replay, so a result emitted before subscribing would
        // be missed.
        onDestroyViewDisposable.add(profileListViewModel
                .subscribeForDeviceProfileSummaryChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateView, this::showRetrievalFailure));
        // A failed fetch ends no subscription, so later fetches still update the list.
        onDestroyViewDisposable.add(profileListViewModel
                .subscribeForFetchFailed()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showRetrievalFailure));
    }

    /**
     * Used both by the fetch-failure stream and by the error path of the summaries stream. It
     * stops the refresh spinner, swaps the list for the error display with a toggle-dependent
     * message, logs the throwable and shows a toast.
     */
    private void showRetrievalFailure(final Throwable e) {
        swipeRefreshLayout.setRefreshing(false);
        errorRetrievingProfilesView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        failedToRetrieveListTv.setVisibility(View.VISIBLE);
        if (ToggleRouter.isFeatureEnabled("MC-55736")) {
            failedToRetrieveListTv.setText(R.string.unable_to_retrieve_profiles);
        } else {
            failedToRetrieveListTv.setText(R.string.profiles_retrieval_failed);
        }
        LOGGER.error("Failed to retrieve profile list", e);
        toastService.show(ToastMessage.create(R.string.profiles_retrieval_failed, Toast.LENGTH_SHORT));
    }

    @Override
    public void onStart() {
        super.onStart();
        profileListViewModel.fetchData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Message-bus updates are subscribed only while the fragment is resumed, paired with the
        // unsubscribe in onPause; fetchData then reloads in case data changed while paused.
        profileListViewModel.subscribeOnProfileUpdates();
        profileListViewModel.fetchData();
    }

    @Override
    public void onPause() {
        profileListViewModel.unsubscribeOnProfileUpdates();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            profileListViewModel.fetchData();
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops updateView and showRetrievalFailure from touching views of a
        // destroyed hierarchy.
        onDestroyViewDisposable.clear();
        super.onDestroyView();
    }

    /**
     * An empty list leaves the adapter untouched and shows the error display instead: with the
     * MC-55736 toggle on it adds a no-profiles message, and with it off the message text is
     * hidden. A non-empty list goes to the adapter, whose update is posted and so lands after
     * these visibility changes.
     */
    private void updateView(List<DeviceProfileSummary> summaries) {
        swipeRefreshLayout.setRefreshing(false);
        if (summaries.isEmpty()) {
            errorRetrievingProfilesView.setVisibility(View.VISIBLE);
            if (ToggleRouter.isFeatureEnabled("MC-55736")) {
                failedToRetrieveListTv.setVisibility(View.VISIBLE);
                failedToRetrieveListTv.setText(R.string.no_profile_configured);
            } else {
                failedToRetrieveListTv.setVisibility(View.GONE);
            }
            listView.setVisibility(View.GONE);
        } else {
            listAdapter.updateSummaries(summaries);
            errorRetrievingProfilesView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            failedToRetrieveListTv.setVisibility(View.GONE);
        }
    }

}
