/*
 * Shows the journal's entries in a list, the agent version and a button that sends a debug report.
 * The list is filled once in onViewCreated and refilled on the UI thread whenever the journal
 * notifies its listener, which is attached only between onStart and onStop. Debug report status
 * arrives on the message bus and is passed to a Handler as the status ordinal. handleActionEvent
 * turns it back into a status, shows a toast, logs the outcome to the journal and re-enables the
 * button.
 */
package net.quaritor.mobicontrol.ui.eventlog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.debugreport.DebugReportSender;
import net.quaritor.mobicontrol.debugreport.ReportStatus;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.journal.JournalListener;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.ui.MainActivity;
import net.quaritor.mobicontrol.ui.TitleBarManager;
import net.quaritor.mobicontrol.ui.UiHelper;
import net.quaritor.mobicontrol.ui.models.BaseDeviceDetailsModel;

public class EventLogFragment extends Fragment {
    /**
     * The constant's value is the settings key name that shouldHideSendDebugReportButton reads
     * under the Logging section.
     */
    private static final String SHOW_SEND_DEBUG_REPORT = "hidesenddebugreport";
    @Inject
    private CoreTaskScheduler journal;
    @Inject
    private Context context;
    @Inject
    private MessageBus messageBus;
    @Inject
    private DebugReportSender appDebugReport;
    @Inject
    private BaseDeviceDetailsModel deviceDetailsModel;
    @Inject
    private ToastManager toastManager;
    @Inject
    private SettingsStore settingsStorage;

    /**
     * Bound to the looper of the thread that creates the fragment, so bus callbacks are handled
     * there instead of on the thread that delivered them.
     */
    private final Handler handler = new Handler(message -> {
        handleActionEvent(message);
        return true;
    });

    /**
     * Bus actions that are not a ReportStatus name are ignored; known ones travel as the status
     * ordinal in message.what.
     */
    private final MessageReceiver debugMsgHandler = message -> {
        final Optional<ReportStatus> status = ReportStatus.forName(message.getAction());
        if (status.isPresent()) {
            handler.sendEmptyMessage(status.get().ordinal());
        }
    };


    private JournalListener messageListener;
    private Button btnExportDebugReport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        View rootView = layoutInflater.inflate(R.layout.fragment_event_log, viewGroup, false);

        final Button btnVersion = rootView.findViewById(R.id.btnVersion);
        btnVersion.setText(deviceDetailsModel.getAgentVersion());
        //initialize the top title place in the screen.
        FragmentActivity fa = getActivity();
        // The title bar lookup needs the host activity, so a detached fragment fails here. The
        // title is set only when the host is MainActivity.
        if (fa == null) {
            throw new IllegalStateException("Fragment not attached to Activity");
        }

        if (fa instanceof MainActivity) {
            TitleBarManager titleBarManager = ((MainActivity) fa).getTitleBarManager();
            titleBarManager.setTitle(R.string.str_tab_log);
            titleBarManager.resetButtons();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final EventLogAdapter adapter = new EventLogAdapter(DateFormat.getDateFormat(getContext()));
        adapter.setItems(journal.getEntries());

        RecyclerView recyclerView = view.findViewById(R.id.event_log_recyclerview);
        recyclerView.setAdapter(adapter);

        btnExportDebugReport = (Button) view.findViewById(R.id.btnExportDebugReport);
        // The button disables itself on click and is enabled again only by a REPORT_SENT or
        // REPORT_FAILED status, so it cannot be clicked again while a report is pending.
        btnExportDebugReport.setOnClickListener(v -> {
            v.setEnabled(false);
            appDebugReport.sendReportAsync();
        });

        if (shouldHideSendDebugReportButton() && Optional.fromNullable(btnExportDebugReport).isPresent()) {
            btnExportDebugReport.setVisibility(View.GONE);
        }

        // Created here rather than in onStart because it captures this view's adapter. onStart
        // runs after onViewCreated, so the listener exists before it is added.
        messageListener = event -> UiHelper.runOnUiThread(getActivity(), () -> adapter.setItems(journal.getEntries()));

        // This is paired with the unregister in onDestroyView, so a status that arrives while the
        // fragment is paused or stopped still re-enables the export button.
        messageBus.registerListener("net.quaritor.mobicontrol.send.debug.report", debugMsgHandler);
    }

    @Override
    public void onDestroyView() {
        messageBus.unregisterListener("net.quaritor.mobicontrol.send.debug.report", debugMsgHandler);

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Journal updates are received only while started. Entries added while stopped appear on
        // the next journal notification or the next onViewCreated.
        journal.addListener(messageListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        journal.removeListener(messageListener);
    }

    private void handleActionEvent(final Message message) {
        // Values of message.what that do not map back to a status are dropped silently.
        // REPORT_SENDING only shows a toast and leaves the button disabled.
        final Optional<ReportStatus> statusOptional = ReportStatus.from(message.what);

        if (!statusOptional.isPresent()) {
            return;
        }

        final String toastMsg;

        switch (statusOptional.get()) {
            case REPORT_SENDING:
                toastMsg = context.getString(R.string.str_toastExportDebugReport_Processing);
                break;
            case REPORT_SENT:
                toastMsg = context.getString(R.string.str_toastExportDebugReport_Success);
                journal.logInfo(toastMsg);
                btnExportDebugReport.setEnabled(true);
                break;
            case REPORT_FAILED:
                toastMsg = context.getString(R.string.str_toastExportDebugReport_Failed);
                journal.logError(toastMsg);
                btnExportDebugReport.setEnabled(true);
                break;
            default:
                throw new IllegalArgumentException("Unrecognized debug report action: " + statusOptional.get());
        }

        toastManager.showToast(toastMsg);
    }

    private boolean shouldHideSendDebugReportButton() {
        final Key2 keySendDebugReport =
                Key2.of("Logging", SHOW_SEND_DEBUG_REPORT);
        // A missing entry defaults to false, so the button stays visible unless the setting is
        // true.
        return settingsStorage.getEntry(keySendDebugReport).getBoolean().or(false);
    }
}
