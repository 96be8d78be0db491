/*
 * Hosts the profile details screen. It reads the serialized profile summary from its launch
 * intent, places a details fragment for that profile in the layout and uses the profile name as
 * the title. It is also the fragment's action listener: when an install starts for a profile with
 * packages, it begins watching that download and registers a background progress notifier whose
 * pending intent reopens the main screen.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.services.selfserve.ProfileSummaryHelper;
import net.quaritor.mobicontrol.services.profile.data.DeviceProfileSummary;
import net.quaritor.mobicontrol.ui.BaseFragmentActivity;
import net.quaritor.mobicontrol.ui.MainActivity;

/**
 * Profile details activity.
 */
public class ProfileDetailsActivity extends BaseFragmentActivity
        implements ProfileDetailsFragment.OnProfileActionListener {

    /**
     * Key under which both the launch intent extras and the fragment arguments carry the
     * serialized profile summary.
     */
    static final String PROFILE_KEY = "profile";

    @Inject
    private ProfilePackageBackgroundProgressNotifier backgroundProgressNotifier;

    @Inject
    private ProfilePackageDownloadListener downloadListener;

    @Inject
    private ToggleRouter toggleRouter;

    private DeviceProfileSummary deviceProfileSummary;

    @Override
    protected int getLayoutID() {
        // The layout is picked by a feature toggle, so both layouts must contain the title,
        // action_bar_left and details_holder views used here.
        return toggleRouter.isToggleEnabled("MC-55736") ? R.layout.profile_details_dialog : R.layout.old_profile_details_dialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupActionBar, which reads the name from the summary that this call
        // stores.
        processIntent(getIntent());
        setupActionBar(deviceProfileSummary.name);
    }

    private void processIntent(final Intent intent) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Kept in a field because onInstallationStarted checks it for packages later.
        deviceProfileSummary = (DeviceProfileSummary) intent.getExtras().getSerializable(PROFILE_KEY);
        final Fragment fragment = ProfileDetailsFragment.newInstance(deviceProfileSummary);
        transaction.replace(R.id.details_holder, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private PendingIntent getPendingIntent() {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one matching pending
        // intent. CLEAR_TOP brings an existing main screen to the front instead of stacking a new
        // one.
        return PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void setupActionBar(final String title) {
        final TextView titleView = (TextView) findViewById(R.id.title);
        final View buttonLayout = findViewById(R.id.action_bar_left);
        buttonLayout.setVisibility(View.GONE);
        titleView.setText(title);
    }

    @Override
    public void onInstallationStarted() {
        // A profile without packages has nothing to download, so nothing is watched or registered
        // for it.
        if (ProfileSummaryHelper.hasPackages(deviceProfileSummary)) {
            downloadListener.startListening(deviceProfileSummary.name);
            backgroundProgressNotifier.setPendingIntent(getPendingIntent());
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(backgroundProgressNotifier,
                    ProfilePackageDownloadListener.getIntentFilter());

        }
    }
}
