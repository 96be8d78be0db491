/*
 * Shows a progress layout with an optional message whose string resource id is carried in the
 * fragment arguments. newInstance() leaves the message view as the layout defines it.
 * newInstance(id) stores the id, and onViewCreated reads it back and sets the text.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.progress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import net.quaritor.mobicontrol.newenrollment.ui.BaseEnrollmentFragment;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;

public class ProgressFragment extends BaseEnrollmentFragment {

    /**
     * Bundle key for the message string resource id; both newInstance(int) and hasMessageArg
     * depend on it.
     */
    private static final String messageArgKey = "ARG_MESSAGE_STR_ID";

    public static ProgressFragment newInstance() {
        final ProgressFragment fragment = new ProgressFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static ProgressFragment newInstance(@StringRes int messageId) {
        final ProgressFragment fragment = new ProgressFragment();
        final Bundle args = new Bundle();
        args.putInt(messageArgKey, messageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(EnrollmentResources.LayoutIds.new_enrollment_progress_fragment, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)  {
        super.onViewCreated(view, savedInstanceState);

        showMessage(view);
    }

    private void showMessage(View view) {
        Bundle arguments = getArguments();
        if (hasMessageArg(arguments)) {
            TextView messageView = view.findViewById(EnrollmentResources.Ids.new_enrollment_progress_fragment_message_text_view);
            int messageId = arguments.getInt(messageArgKey);
            // getText resolves the stored id against this fragment's resources, keeping any
            // styling in the string.
            messageView.setText(getText(messageId));
        }
    }

    private static boolean hasMessageArg(Bundle arguments) {
        // -1 marks the absence of a message: a missing key returns -1, so the empty-bundle factory
        // shows no message, and a stored id of -1 is treated the same way.
        return arguments != null && arguments.getInt(messageArgKey, -1) != -1;
    }

}
