package net.quaritor.mobicontrol.tnc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.google.inject.Inject;

import java.util.Date;

import net.quaritor.mobicontrol.R;
import net.quaritor.mobicontrol.ui.BaseFragmentActivity;

/**
 * Shows the terms and conditions the user decided on: their title and when they were accepted.
 * While it shows, the storage knows the terms screen is visible.
 */
public class TcActivity extends BaseFragmentActivity {

    @Inject
    private TcStorage tcStorage;

    public static void launch(final Context context) {
        final Intent intent = new Intent(context, TcActivity.class);
        // Started from fragments and from non-activity contexts alike.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tc_activity_enroll3;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tc_title)).setText(tcStorage.getTitle());
        final TextView status = (TextView) findViewById(R.id.tc_status);
        final long decisionTime = tcStorage.getDecisionTime();
        if (tcStorage.getStatus() == TermsAndConditionsStatus.ACCEPTED && decisionTime != 0) {
            status.setText(getString(R.string.tc_status_accepted) + " "
                    + DateFormat.getDateFormat(this).format(new Date(decisionTime)));
        } else {
            status.setText(getString(R.string.tc_status_not_accepted_enroll3));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tcStorage.setUiVisible(true);
    }

    @Override
    protected void onPause() {
        tcStorage.setUiVisible(false);
        super.onPause();
    }
}
