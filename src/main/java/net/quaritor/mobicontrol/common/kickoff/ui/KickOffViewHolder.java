/*
 * Binds one kickoff item to the views of an inflated row. update first resets the message, retry
 * button and spinner visibility and sets the item's title, then applyState picks one show method
 * from the item's KickOffUiState. Each show method sets the title style, the status icon or
 * spinner, the message text and the progress bar. Retry actions go either to the presenter or to
 * the row's own button, and an agent reinstall is requested by sending a message on the bus.
 * Styles, icons and tints switch on the MC-55736 toggle.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import java.util.Map;

import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.common.configuration.ConfigurationKey;
import net.quaritor.mobicontrol.common.configuration.process.ErrorKind;
import net.quaritor.mobicontrol.common.configuration.tasks.wifi.WifiStateReader;
import net.quaritor.mobicontrol.common.kickoff.services.KickOffResources;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.StringUtils2;

public class KickOffViewHolder {
    /**
     * Receives retry actions when the toggle is on, and supplies retryConfiguration for temporary
     * errors.
     */
    private final KickoffController presenter;
    private final TextView itemName;
    private final ImageView statusImage;
    private final ProgressBar statusProgress;
    private final Button retryButton;
    private final TextView message;
    private final ProgressBar progressBar;
    private final TextView progressNumber;
    /**
     * Message bus used here only to request an agent reinstall.
     */
    private final MessageBus broadcaster;
    private final Context context;

    /**
     * Views are looked up once here; retryButton and progressNumber are null-checked later because
     * findViewById returns null when a layout lacks the id.
     */
    public KickOffViewHolder(final Context context, final KickoffController presenter, final MessageBus broadcaster, final View inflated) {
        this.context = context;
        this.presenter = presenter;
        this.broadcaster = broadcaster;
        itemName = inflated.findViewById(KickOffResources.ViewIds.item_name);
        statusImage = inflated.findViewById(KickOffResources.ViewIds.status_image);
        statusProgress = inflated.findViewById(KickOffResources.ViewIds.status_progress);
        progressBar = inflated.findViewById(KickOffResources.ViewIds.progress_bar);
        progressNumber = inflated.findViewById(KickOffResources.ViewIds.progress_number);
        message = inflated.findViewById(KickOffResources.ViewIds.message);
        retryButton = inflated.findViewById(KickOffResources.ViewIds.retry_button);
    }

    /**
     * Can be called again on the same holder: the message, retry button and spinner are reset
     * before applyState runs, and the state methods set the title style, icon and progress bar.
     * summaryText feeds the error message and detailsText the applying message; when both are
     * empty the message view is hidden.
     */
    public void update(final KickoffItem item, final String summaryText, final String detailsText,
                final StringRetriever stringRetriever, final Map<ConfigurationKey, StringKey> keys,
                final ApiConfiguration apiConfiguration) {
        // The tint is applied to the indeterminate drawables on every update while the toggle is
        // on.
        if (ToggleRouter.isEnabled("MC-55736")) {
            tintProgressBar(statusProgress, KickOffResources.ColorIds.primary_black_gradient_7);
            tintProgressBar(progressBar, KickOffResources.ColorIds.primary_blue_gradient_6);
        }

        if (StringUtils2.isEmpty((CharSequence) summaryText) && StringUtils2.isEmpty((CharSequence) detailsText)) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
        }
        if (retryButton != null) {
            retryButton.setVisibility(View.GONE);
        }

        statusProgress.setVisibility(View.GONE);
        // The Wi-Fi title follows the live radio state, not the key's string, so the key is
        // matched by code and the text comes from the context's resources.
        if (item.getConfigKey().getCode() == ConfigurationKey.WIFI_ON_OFF.getCode()) {
            // State code 2 is shown as Wi-Fi on
            if (WifiStateReader.getWifiState() == 2) {
                itemName.setText(context.getText(KickOffResources.StringIds.item_wifi_on));
            } else {
                itemName.setText(context.getText(KickOffResources.StringIds.item_wifi_off));
            }
        } else {
            // Other items take their title from the keys map; a key missing from the map passes a
            // null StringKey to getString.
            itemName.setText(stringRetriever.getString(keys.get(item.getConfigKey())));
        }
        applyState(item, summaryText, detailsText, apiConfiguration);

    }

    /**
     * Each of the four KickOffUiState constants has a branch, so the default is reached only if
     * the enum gains a constant.
     */
    private void applyState(final KickoffItem item, final String summaryText, final String detailsText,
                            final ApiConfiguration apiConfiguration) {
        switch (item.getState()) {
            case IDLE:
                showIdle();
                break;
            case APPLIED:
                showApplied();
                break;
            case ERROR:
                showError(presenter, item, summaryText);
                break;
            case APPLYING:
                showApplying(item, apiConfiguration, detailsText, broadcaster);
                break;
            default:
                Preconditions.fail("Unhandled UI state!");
                break;
        }
    }

    /**
     * INVISIBLE keeps the icon's space in the layout, unlike the GONE used while applying;
     * clearAnimation drops any animation left on the icon.
     */
    private void showIdle() {
        showIdleTitle();
        message.setVisibility(View.GONE);
        statusImage.setVisibility(View.INVISIBLE);
        statusImage.clearAnimation();
        hideProgress();
    }

    /**
     * Applied hides the message even when text was passed, shows the check icon for the toggle
     * setting and removes any progress.
     */
    private void showApplied() {
        showCompleteTitle();
        message.setVisibility(View.GONE);
        statusImage.setVisibility(View.VISIBLE);
        statusImage.clearAnimation();
        if (ToggleRouter.isEnabled("MC-55736")) {
            statusImage.setImageResource(KickOffResources.DrawableIds.ic_icon_check_circle);
        } else {
            statusImage.setImageResource(KickOffResources.DrawableIds.done);
        }
        hideProgress();
    }

    /**
     * The retry action is offered only for TEMPORARY errors; other error kinds show the message
     * with no retry. Message visibility is left as update set it, so an empty summary with
     * non-empty details shows an empty message view.
     */
    private void showError(final KickoffController presenter, final KickoffItem item, final String summaryText) {
        hideProgress();
        if (item.getErrorType() == ErrorKind.TEMPORARY) {
            setRetryAction(presenter::retryConfiguration);
        }
        message.setText(summaryText);
        statusImage.setVisibility(View.VISIBLE);
        statusImage.clearAnimation();
        if (ToggleRouter.isEnabled("MC-55736")) {
            statusImage.setImageResource(KickOffResources.DrawableIds.ic_alert_dialog_has_error);
            // The error style is set on the title directly; the title methods of the other states
            // replace it on a later update.
            TextViewCompat.setTextAppearance(itemName, KickOffResources.StyleIds.KickOffHeadlineError);
        } else {
            statusImage.setImageResource(KickOffResources.DrawableIds.error_triangle);
            TextViewCompat.setTextAppearance(itemName, KickOffResources.StyleIds.KickOff_TextAppearance_Error);
        }
    }

    /**
     * The spinner takes the status icon's place while applying. Only AGENT_INSTALLING gets a retry
     * action, and only when the API configuration allows reinstall; that action requests a
     * reinstall instead of retrying the configuration.
     */
    private void showApplying(final KickoffItem item, final ApiConfiguration apiConfiguration,
                              final String detailsText, MessageBus broadcaster) {
        showActiveTitle();
        statusImage.setVisibility(View.GONE);
        statusProgress.setVisibility(View.VISIBLE);
        if (item.getConfigKey() == ConfigurationKey.AGENT_INSTALLING && !apiConfiguration.isAgentReinstallDisabled()) {
            setRetryAction(() -> requestReinstall(broadcaster));
        }
        message.setText(detailsText);
        // Long-running keys show progress from the item's start and end times, cast to int; other
        // keys hide the bar.
        if (item.getConfigKey().isLongRunning()) {
            showProgress((int) item.getStartTime(), (int) item.getEndTime());
        } else {
            hideProgress();
        }
    }

    /**
     * Sends a message addressed to the agent reinstall destination on the given bus.
     */
    private static void requestReinstall(final MessageBus broadcaster) {
        Message2 reinstallMessage = Message2.forDestination("net.quaritor.mobicontrol.AGENT_REINSTALL");
        broadcaster.sendMessage(reinstallMessage);
    }

    /**
     * mutate gives this bar its own drawable state, so the color filter does not reach other views
     * sharing the same drawable; SRC_IN repaints the drawable's visible pixels in the resolved
     * color while keeping its shape.
     */
    private void tintProgressBar(ProgressBar progressBar, int resId) {
        Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, resId), PorterDuff.Mode.SRC_IN));
        progressBar.setIndeterminateDrawable(drawable);
    }

    /**
     * With the toggle on, all three title methods use the same KickOffHeadline style; only the
     * older styles differ by state.
     */
    private void showIdleTitle() {
        TextViewCompat.setTextAppearance(itemName, ToggleRouter.isEnabled("MC-55736")
                ? KickOffResources.StyleIds.KickOffHeadline
                : KickOffResources.StyleIds.KickOff_TextAppearance_Idle);
    }

    private void showActiveTitle() {
        TextViewCompat.setTextAppearance(itemName, ToggleRouter.isEnabled("MC-55736")
                ? KickOffResources.StyleIds.KickOffHeadline
                : KickOffResources.StyleIds.KickOff_TextAppearance_Active);
    }

    private void showCompleteTitle() {
        TextViewCompat.setTextAppearance(itemName, ToggleRouter.isEnabled("MC-55736")
                ? KickOffResources.StyleIds.KickOffHeadline
                : KickOffResources.StyleIds.KickOff_TextAppearance_Complete);
    }

    /**
     * progressNumber is optional in the layout, hence the null check.
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        if (progressNumber != null) {
            progressNumber.setVisibility(View.GONE);
        }
    }

    /**
     * The percentage is computed in doubles, then truncated: start 30, end 120 gives 0.25 * 100 =
     * 25, shown as "25%".
     */
    private void showProgress(final int start, final int end) {
        progressBar.setProgress(start);
        progressBar.setMax(end);
        progressBar.setVisibility(View.VISIBLE);
        if (progressNumber != null) {
            progressNumber.setText((int) ((double) start / (double) end * 100) + "%");
            progressNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With the toggle on, the presenter takes the retry action through enableRetry; otherwise the
     * row's own retry button, where the layout has one, is shown and wired to it.
     */
    private void setRetryAction(Runnable action) {
        if (ToggleRouter.isEnabled("MC-55736")) {
            presenter.enableRetry(action);
        } else {
            Preconditions.actIfNotNull(retryButton, button -> bindRetryButton(action, button));
        }
    }

    private static void bindRetryButton(Runnable action, Button button) {
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(view -> runAndHide(action, view));
    }

    /**
     * The button hides itself after one click, so the action cannot run again from it until a
     * later update shows it.
     */
    private static void runAndHide(Runnable action, View view) {
        action.run();
        view.setVisibility(View.INVISIBLE);
    }

}
