package net.quaritor.mobicontrol.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.ui.deviceconfiguration.DeviceConfigurationFragment;
import net.quaritor.mobicontrol.ui.profiles.ProfileListFragment;

/**
 * Device configuration section: hosts the device status fragment and the profile list, each in its
 * container.
 */
public class CombinedConfigurationFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a restore the child fragment manager brings the fragments back by themselves.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.device_configuration_container, new DeviceConfigurationFragment())
                    .replace(R.id.profile_list_container, new ProfileListFragment())
                    .commit();
        }
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.fragment_combined_configuration;
    }
}
