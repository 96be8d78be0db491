package net.quaritor.mobicontrol.shareddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.quaritor.mobicontrol.R;
import net.quaritor.mobicontrol.ApplicationStateAccessor;

/**
 * The main screen's shared-device pane: tells whether a user is logged in on the shared device.
 */
public class SharedDeviceFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.shared_device_fragment, container, false);
        final SharedDeviceManager manager = ApplicationStateAccessor.getInjector2().getInstance(SharedDeviceManager.class);
        ((TextView) view.findViewById(R.id.shared_device_status)).setText(manager.isUserLoggedIn()
                ? R.string.shared_device_user_logged_in : R.string.shared_device_no_user);
        return view;
    }
}
