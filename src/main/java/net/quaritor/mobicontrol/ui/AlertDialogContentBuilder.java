package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import net.quaritor.mobicontrol.modaldialog.DialogIcon;
import net.quaritor.mobicontrol.modaldialog.IconResolver;

/**
 * Alert dialog builder of the agent's screens. Besides the usual content it takes a
 * {@link DialogIcon} and buttons with their own text color; its setters return this builder, so
 * these can be chained with the usual ones.
 */
public class AlertDialogContentBuilder extends AlertDialog.Builder {

    private Integer positiveColor;
    private Integer negativeColor;

    protected AlertDialogContentBuilder(final Activity activity) {
        super(activity);
    }

    public static AlertDialogContentBuilder createAlertDialogContentBuilder(final Activity activity) {
        return new AlertDialogContentBuilder(activity);
    }

    public AlertDialogContentBuilder setIcon(final DialogIcon icon) {
        super.setIcon(IconResolver.getAlertIcon(icon));
        return this;
    }

    @Override
    public AlertDialogContentBuilder setIcon(final int iconId) {
        super.setIcon(iconId);
        return this;
    }

    @Override
    public AlertDialogContentBuilder setTitle(final int titleId) {
        super.setTitle(titleId);
        return this;
    }

    @Override
    public AlertDialogContentBuilder setTitle(final CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public AlertDialogContentBuilder setMessage(final int messageId) {
        super.setMessage(messageId);
        return this;
    }

    @Override
    public AlertDialogContentBuilder setMessage(final CharSequence message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public AlertDialogContentBuilder setPositiveButton(final int textId, final DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public AlertDialogContentBuilder setPositiveButton(final CharSequence text, final DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    /**
     * A positive button whose text has the given color.
     */
    public AlertDialogContentBuilder setPositiveButton(final int color, final String text, final DialogInterface.OnClickListener listener) {
        positiveColor = color;
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public AlertDialogContentBuilder setNegativeButton(final int textId, final DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public AlertDialogContentBuilder setNegativeButton(final CharSequence text, final DialogInterface.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    /**
     * A negative button whose text has the given color.
     */
    public AlertDialogContentBuilder setNegativeButton(final int color, final String text, final DialogInterface.OnClickListener listener) {
        negativeColor = color;
        super.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public AlertDialogContentBuilder setNeutralButton(final int textId, final DialogInterface.OnClickListener listener) {
        super.setNeutralButton(textId, listener);
        return this;
    }

    @Override
    public AlertDialogContentBuilder setCancelable(final boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public AlertDialogContentBuilder setOnCancelListener(final DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        return this;
    }

    @Override
    public AlertDialogContentBuilder setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    @Override
    public AlertDialog create() {
        final AlertDialog dialog = super.create();
        if (positiveColor != null || negativeColor != null) {
            dialog.setOnShowListener(shown -> {
                colorButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveColor);
                colorButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeColor);
            });
        }
        return dialog;
    }

    private static void colorButton(final Button button, final Integer color) {
        if (button != null && color != null) {
            button.setTextColor(color);
        }
    }
}
