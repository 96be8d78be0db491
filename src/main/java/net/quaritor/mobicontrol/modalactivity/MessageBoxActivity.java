package net.quaritor.mobicontrol.modalactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;

import net.quaritor.mobicontrol.R;
import net.quaritor.mobicontrol.modaldialog.ButtonsType;
import net.quaritor.mobicontrol.modaldialog.DialogIcon;
import net.quaritor.mobicontrol.modaldialog.IconResolver;
import net.quaritor.mobicontrol.modaldialog.MessageBoxParams;
import net.quaritor.mobicontrol.modaldialog.MessageBoxParamsBuilder;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.message.DialogResultType;
import net.quaritor.mobicontrol.util.DialogParams;

import java.util.List;

/**
 * The message box (action {@code <package>.DISPLAY_MESSAGE_BOX}): shows the title, text, icon and
 * buttons of the "params" extra and hands the button pressed, or the typed text, to its dialog.
 */
public class MessageBoxActivity extends ModalActivity {
    static final String PARAMS_EXTRA = "params";

    /**
     * Button views by position; the position gives the result (ButtonsType.BUTTON_ORDER).
     */
    private static final int[] BUTTON_IDS = {
            R.id.message_box_button_positive, R.id.message_box_button_negative, R.id.message_box_button_neutral
    };
    private static final DialogResultType[] BUTTON_RESULTS = {
            DialogResultType.POSITIVE_BUTTON_CLICKED, DialogResultType.NEGATIVE_BUTTON_CLICKED,
            DialogResultType.NEUTRAL_BUTTON_CLICKED
    };

    private MessageBoxParams params;
    private EditText promptField;

    @Override
    protected int getLayoutID() {
        return R.layout.message_box_activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DialogParams dialogParams = getIntent().getParcelableExtra(PARAMS_EXTRA);
        if (dialogParams == null) {
            setDialogResult(DialogResultType.RESULT_UNKNOWN);
            finish();
            return;
        }
        params = MessageBoxParamsBuilder.deserialize(dialogParams);
        setFinishOnTouchOutside(false);

        ((TextView) findViewById(R.id.message_box_title)).setText(params.getTitle());
        ((TextView) findViewById(R.id.message_box_message)).setText(params.getMessage());
        final ImageView icon = findViewById(R.id.message_box_icon);
        if (params.getIcon() == DialogIcon.NONE) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(IconResolver.getAlertIcon(params.getIcon()));
        }
        promptField = findViewById(R.id.message_box_prompt);
        promptField.setVisibility(params.getIcon() == DialogIcon.TEXT_PROMPT ? View.VISIBLE : View.GONE);

        bindButtons(buttonLabels());
        setDefaultTimeout(params.getTimeout());
    }

    private List<String> buttonLabels() {
        final ButtonsType buttons = params.getButtons();
        if (buttons == ButtonsType.YES_NO) {
            return ImmutableList.of(getString(R.string.message_box_yes), getString(R.string.message_box_no));
        }
        if (buttons == ButtonsType.OK_CANCEL) {
            return ImmutableList.of(getString(R.string.message_box_ok), getString(R.string.message_box_cancel));
        }
        if (buttons == ButtonsType.CUSTOM && !params.getOptions().isEmpty()) {
            return params.getOptions();
        }
        return ImmutableList.of(getString(R.string.message_box_ok));
    }

    private void bindButtons(final List<String> labels) {
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            final Button button = findViewById(BUTTON_IDS[i]);
            if (i < labels.size()) {
                final DialogResultType result = BUTTON_RESULTS[i];
                button.setText(labels.get(i));
                button.setOnClickListener(v -> close(result));
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    private void close(final DialogResultType result) {
        if (promptField.getVisibility() == View.VISIBLE) {
            setDialogResult(result, promptField.getText().toString());
        } else {
            setDialogResult(result);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (params != null && params.isCancelable()) {
            setDialogResult(DialogResultType.DIALOG_DISMISSED);
            finish();
        }
    }
}
