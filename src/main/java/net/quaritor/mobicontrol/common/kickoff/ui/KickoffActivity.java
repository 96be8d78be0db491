/*
 * Base screen for the kickoff flow. It implements KickoffView so that the controller from the
 * subclass's getKickoffScreenController can drive dialogs, progress notifications, the retry
 * button and list scrolling. The activity forwards back presses, dialog buttons and login input to
 * that controller. Lifecycle order matters: onCreate finds the list view before doCreateResume
 * binds the adapter and trust dialog manager, onStart builds a fresh adapter and attaches the
 * view, and onResume rebinds and scrolls to the entry being applied. Subclasses supply the
 * controller, the back intent and the transition used by goBack.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.common.EnrollmentUiHandler;
import net.quaritor.mobicontrol.common.configuration.ConfigurationKey;
import net.quaritor.mobicontrol.common.kickoff.services.KickOffResources;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffServiceBase;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.notification.NotificationBuilder;
import net.quaritor.mobicontrol.notification.NotificationWithIntentBuilder;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.ui.BaseFragmentActivity;
import net.quaritor.mobicontrol.ui.R;
import net.quaritor.mobicontrol.ui.core.LandscapeHelper;
import net.quaritor.mobicontrol.util.UiRunner;
import net.quaritor.ssl.AndroidTrustDialogManager;

public abstract class KickoffActivity extends BaseFragmentActivity implements KickoffView {
    /**
     * Dialog IDs passed to showDialog and dispatched in onCreateDialog.
     */
    protected static final int DLG_CONFIRM_CLOSE = 0;
    protected static final int DLG_LOGIN_PASSWORD = 1;
    protected static final String APPLY_CONFIGURATION = "apply-configuration";
    /**
     * Created in onStart by initAdapter; it is null before the first onStart, which refreshAdapter
     * and updateListViewPosition check for.
     */
    private KickoffAdapter kickoffAdapter;
    @Inject
    private KickoffServiceBase enrollmentHelper;
    @Inject
    private Map<ConfigurationKey, StringKey> configMessage;
    @Inject
    private StringRetriever stringRetriever;
    @Inject
    private MessageBus messageBus;
    @Inject
    private ToastManager toastManager;
    @Inject
    private AgentConfiguration agentConfiguration;
    @Inject
    private Logger2 logger;
    @Inject
    private UiRunner uiRunner;
    @Inject
    private AndroidTrustDialogManager userTrustManager;
    /**
     * Set in initControls during onCreate; registerAdapter, updateListViewPosition and onDestroy
     * use it without a null check.
     */
    private ListView configList;
   
    /**
     * Handles the menu key and a long back press; its menu is created in doCreateResume.
     */
    private KickoffEventLogMenu eventLogMenuHelper = new KickoffEventLogMenu();

    @Override
    public void requestLoginAndPassword() {
        // Posted to the UI thread so the controller may request credentials from a background
        // thread; showDialog calls onCreateDialog with DLG_LOGIN_PASSWORD the first time.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(DLG_LOGIN_PASSWORD);
            }
        });
    }

    @Override
    public void showConfirmCloseDialog() {
        // Unlike requestLoginAndPassword, this is not posted to the UI thread.
        showDialog(DLG_CONFIRM_CLOSE);
    }

    @Override
    public void dismissConfirmCloseDialog() {
        dismissDialog(DLG_CONFIRM_CLOSE);
    }

    @Override
    public void refreshAdapter() {
        if (kickoffAdapter != null) {
            // Skipped until initAdapter has run in onStart.
            runOnUiThread(() -> kickoffAdapter.refresh());
        }
    }

    @Override
    public void showProgressDialog() {
        // Progress is shown as a notification, not a dialog: its intent targets this activity's
        // own class, and it is built with a fixed notification ID before going to the controller.
        final NotificationBuilder notificationBuilder =
                new NotificationWithIntentBuilder(new Intent(getContext(), getContext().getClass()))
                        .setNotificationId(680740248)
                        .setMessage("Configuration in progress");

        getKickoffScreenController().postNotification(notificationBuilder.build());
    }

    @Override
    public void enableRetryButton(final Runnable runnable) {
        // Nothing happens if the layout has no retry button. A click runs the action and hides the
        // button with INVISIBLE, which keeps its space; a later call shows it again with a new
        // listener.
        Preconditions.actIfNotNull((Button) findViewById(KickOffResources.id.retry_button), button -> {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> {
                runnable.run();
                v.setVisibility(View.INVISIBLE);
            });
        });
    }

    @Override
    public void removeProgressDialog() {
        // Progress is removed by having the controller post a refresh event.
        getKickoffScreenController().postRefreshEvent();
    }

    @Override
    public void onListChange() {
        updateListViewPosition();
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // super runs first for every key, but its result is dropped; only a released menu key is
        // reported as handled, after the event log menu helper has handled it.
        super.dispatchKeyEvent(event);

        final int keyCode = event.getKeyCode();
        final int keyAction = event.getAction();

        if (keyCode == KeyEvent.KEYCODE_MENU && keyAction == KeyEvent.ACTION_UP) {
            eventLogMenuHelper.handleMenuKey();
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
        // Only a long press of back is consumed, and it is handed to the event log menu helper.
        super.onKeyLongPress(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            eventLogMenuHelper.handleBackLongPress();
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity does not finish on its own; the
        // controller decides what back does.
        getKickoffScreenController().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation or size changes rerun the scroll so the applying entry stays in view.
        updateListViewPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.debug("[KickoffActivity][onResume]");
        // doCreateResume runs again on each resume and binds the adapter created in onStart, which
        // is still null when onCreate first binds it.
        doCreateResume();
        updateListViewPosition();
    }

    @Override
    protected int getLayoutID() {
        // A feature toggle picks between the new and the old layout; createCancelDialog checks the
        // same toggle.
        return ToggleRouter.isEnabled("MC-55736") ? KickOffResources.layout.kickoff : KickOffResources.layout.old_kickoff;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LandscapeHelper.adjustOrientationForPhone(this);
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toastManager.register();

        // initControls must come first: doCreateResume calls registerAdapter, which uses
        // configList.
        initControls();
        doCreateResume();
    }

    @Override
    protected void onStart() {
        // Configuration is applied before super.onStart, and also from doCreateResume in onCreate
        // and onResume.
        applyConfiguration();

        super.onStart();
        logger.debug("[KickoffActivity][onStart]");

        // A new adapter is built on every start, reading the current API configuration each time.
        initAdapter(configMessage, agentConfiguration.getApiConfiguration());

        getKickoffScreenController().attachView(this);
        // Scanning is paused while the screen is started and resumed from onStop.
        getKickoffScreenController().schedulePauseScanning();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getKickoffScreenController().scheduleResumeScanning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate and doCreateResume, and detaches the adapter
        // from the list view.
        toastManager.unregister();

        userTrustManager.resetActivity(this);
        configList.setAdapter(null);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Called by showDialog for an ID not yet created; unknown IDs go to the base class.
        switch (id) {
            case DLG_CONFIRM_CLOSE:
                return createCancelDialog();
            case DLG_LOGIN_PASSWORD:
                return createLoginPasswordDialog();
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Every controller call in this class goes through this method, so the subclass decides which
     * controller instance is used.
     */
    protected abstract KickoffController getKickoffScreenController();

    protected void applyConfiguration() {
        getKickoffScreenController().applyConfiguration();
    }

    public void initAdapter(final Map<ConfigurationKey, StringKey> configMessage, final ApiConfiguration configuration) {
        kickoffAdapter = new KickoffAdapter(this, getKickoffScreenController(),
                configMessage, stringRetriever, messageBus, configuration);
        kickoffAdapter.refresh();
    }

    protected Dialog createCancelDialog() {
        // When the toggle is on, a dialog with a custom view (icon, title, message) is built; its
        // buttons call the same controller methods as the older dialog below.
        if (ToggleRouter.isEnabled("MC-55736")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MobiControl_AlertDialog);

            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.dialog_content, null);
            ((ImageView) dialogView.findViewById(R.id.icon)).setImageResource(KickOffResources.drawable.ic_alert_dialog_warning);
            ((TextView) dialogView.findViewById(R.id.title)).setText(KickOffResources.string.stop_enrollment_title);
            ((TextView) dialogView.findViewById(R.id.message)).setText(KickOffResources.string.stop_enrollment_text);
            builder.setView(dialogView);

            // Yes hands the decision to the controller; the dialog is not dismissed here.
            builder.setPositiveButton(KickOffResources.string.stop_enrollment_yes,
                                      (di, i) -> getKickoffScreenController().onPositiveClick());

            // No and cancelling, by back or by touching outside, both resume the install and
            // dismiss.
            builder.setNegativeButton(KickOffResources.string.stop_enrollment_cancel, (di, i) -> {
                 getKickoffScreenController().resumeInstall();
                 di.dismiss();
            });

            builder.setOnCancelListener(di -> {
                 getKickoffScreenController().resumeInstall();
                 di.dismiss();
            });

            AlertDialog dialog = builder.create();
            // Button colours are set in the show listener because AlertDialog creates its buttons
            // only when shown, and getButton returns null before that.
            dialog.setOnShowListener(di -> {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                      .setTextColor(ContextCompat.getColor(this, KickOffResources.color.colorPrimary));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                      .setTextColor(ContextCompat.getColor(this, KickOffResources.color.primary_black_gradient_7));
            });

            return dialog;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(KickOffResources.string.cancel_dlg_title);
        builder.setMessage(KickOffResources.string.cancel_dlg_text);
        builder.setPositiveButton(KickOffResources.string.dlg_yes_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        getKickoffScreenController().onPositiveClick();
                    }
                });

        builder.setNegativeButton(KickOffResources.string.dlg_no_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        logger.debug("[KickoffActivity][onClick] Negative click");
                        getKickoffScreenController().resumeInstall();
                        dialogInterface.dismiss();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialogInterface) {
                logger.debug("[KickoffActivity][onCancel]");
                getKickoffScreenController().resumeInstall();
                dialogInterface.dismiss();
            }
        });
        return builder.create();
    }

    protected abstract void goToTransition(String extras);

    protected abstract Intent getBackIntent();

    @Override
    public void goBack() {
        final Intent configIntent = getBackIntent();
        final Bundle extras = configIntent.getExtras();

        // With extras, the "action" string picks the transition and is null if that key is absent;
        // without extras the back intent is started as it is.
        if (Optional.fromNullable(extras).isPresent()) {
            String executeKey = extras.getString("action");
            goToTransition(executeKey);
        } else {
            logger.debug("NO EXTRAS, START AS NORMAL");
            startActivity(configIntent);
        }
    }

    private void updateListViewPosition() {
        // Posted to the UI thread, so callers may be on any thread; the adapter is read inside the
        // runnable, when it runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logger.debug("[KickoffActivity][updateListViewPosition]");

                if (kickoffAdapter == null) {
                    logger.debug("[KickoffActivity][updateListViewPosition] adapter is null");
                    return;
                }

                final int position = kickoffAdapter.findApplyingIndex();
                logger.debug("[KickoffActivity][updateListViewPosition] position %s", position);
                // A negative index from findApplyingIndex means there is nothing to scroll to.
                if (position >= 0) {
                    configList.smoothScrollToPosition(position);
                }
            }
        });
    }

    private void doCreateResume() {
        // Runs from both onCreate and onResume: each time it installs a new UI callback on the
        // enrollment helper, binds the current adapter, points the trust dialog manager at this
        // activity, applies configuration and creates the event log menu.
        logger.debug("[KickoffActivity][onCreate] %s", enrollmentHelper.getClass().getCanonicalName());
        enrollmentHelper.setCallback(new EnrollmentUiHandler(this, uiRunner));
        registerAdapter();
        userTrustManager.setActivity(this);
        applyConfiguration();
        eventLogMenuHelper.createMenu(this);
    }

    private void initControls() {
        configList = (ListView) findViewById(KickOffResources.id.config_list);
    }

    private void registerAdapter() {
        logger.debug("[KickoffActivity][registerAdapter] adapter = %s", kickoffAdapter);
        configList.setAdapter(kickoffAdapter);
    }

    private Dialog createLoginPasswordDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View layout = View.inflate(this, KickOffResources.layout.auth_login_password_dialog, null);
        builder.setView(layout);
        builder.setTitle(getString(KickOffResources.string.password_title));

        final CompoundButton passwordVisibilityCheckbox = (CompoundButton) layout.findViewById(KickOffResources.id.visible_password);
        final EditText loginText = (EditText) layout.findViewById(KickOffResources.id.txtLogin);
        final EditText passwordText = (EditText) layout.findViewById(KickOffResources.id.txtPassword);
        setVisibleCheckBoxActionForPasswordText(passwordVisibilityCheckbox, passwordText);

        builder.setPositiveButton(KickOffResources.string.str_btn_continue,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        // Sends the typed login and password to the controller as strings, then
                        // closes the dialog.
                        getKickoffScreenController().sendLoginPassword(loginText.getText().toString(), passwordText.getText().toString());
                        dialogInterface.dismiss();
                    }
                });
        builder.setNegativeButton(KickOffResources.string.str_btn_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        // Cancel, the back key and dialog cancellation each call cancelLogin, so
                        // the controller learns when the dialog closes without credentials.
                        getKickoffScreenController().cancelLogin();
                        dialogInterface.dismiss();
                    }
                });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialogInterface, final int i, final KeyEvent keyEvent) {
                // Returns false so the back key is not consumed and the dialog's default handling
                // also runs.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    getKickoffScreenController().cancelLogin();
                    dialogInterface.dismiss();
                }
                return false;
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialogInterface) {
                getKickoffScreenController().cancelLogin();
                dialogInterface.dismiss();
            }
        });
        return builder.create();
    }

    protected void setVisibleCheckBoxActionForPasswordText(CompoundButton checkbox, final EditText passwordText) {
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The selection is saved because changing the input type can reset the cursor; it is
            // restored after the switch.
            int startSelection = passwordText.getSelectionStart();
            int endSelection = passwordText.getSelectionEnd();
            // Checked shows the password as plain text; unchecked restores the password variation,
            // which masks it.
            if (isChecked) {
                passwordText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                passwordText.setInputType(InputType.TYPE_CLASS_TEXT |
                                                  InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            passwordText.setSelection(startSelection, endSelection);
        });
    }

    public Context getContext() {
        // Returns the activity itself, used as the context for the progress notification's intent.
        return this;
    }
}
