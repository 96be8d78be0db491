package net.quaritor.mobicontrol.newenrollment.ui;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.newenrollment.scope.EnrollmentScopeState;

import java.net.URL;

/**
 * Looks for navigation to New Enrollment.
 */
public final class EnrollmentNavigator {

    /**
     * Keys for the extras the start methods put on the flow intent. The URL goes in as a
     * Serializable extra, since java.net.URL implements Serializable.
     */
    static final String EXTRA_URL = "extra_url";

    /**
     * Set only by startEnrollmentForRuleId, as an int extra.
     */
    static final String EXTRA_RULE_ID = "extra_rule_id";

    /**
     * Set only by startEnrollmentForRuleTag, as a String extra.
     */
    static final String EXTRA_RULE_TAG = "extra_rule_tag";

    private final Context context;

    /**
     * Creates instance of {@link EnrollmentNavigator} using given context.
     *
     * @param context The context to use to navigate to different pages
     */
    @Inject
    public EnrollmentNavigator(final Context context) {
        this.context = context;
    }

    /**
     * Kick off new enrollment with provided enrollment server URL address.
     *
     * @param url The enrollment server url
     */
    public void startEnrollment(final URL url) {
        // A fresh enrollment scope is started before the activity is launched, so the new flow
        // never reuses state from an earlier attempt.
        resetEnrollment();
        final Intent intent = new Intent(context, NewEnrollmentFlowActivity.class);
        // NEW_TASK lets this work from a non-Activity context such as the application context.
        // CLEAR_TASK drops any screens already in that task, so the flow starts at its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // addFlags keeps the two flags set above; another setFlags call here would replace them.
        intent.addFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * Kick-off new enrollment with provided enrollment server URL and Id of the rule.
     *
     * @param url The enrollment server url
     * @param ruleId Id of the enrollment rule that will be applied
     */
    public void startEnrollmentForRuleId(final URL url, final int ruleId) {
        resetEnrollment();
        final Intent intent = new Intent(context, NewEnrollmentFlowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION);
        intent.putExtra(EXTRA_URL, url);
        // Only one of rule id or rule tag is ever put on a given intent.
        intent.putExtra(EXTRA_RULE_ID, ruleId);
        context.startActivity(intent);
    }

    /**
     * Kick-off new enrollment with provided enrollment server URL and tag of the rule.
     *
     * @param url The enrollment server url
     * @param ruleTag Enrollment rule tag that will be applied
     */
    public void startEnrollmentForRuleTag(final URL url, final String ruleTag) {
        resetEnrollment();
        final Intent intent = new Intent(context, NewEnrollmentFlowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_RULE_TAG, ruleTag);
        context.startActivity(intent);
    }

    private void resetEnrollment() {
        Injectors.getInjector(context)
                .getInstance(EnrollmentScopeState.class).startScope();
    }

    /**
     * Finishes the current enrollment scope.
     */
    void finishEnrollment() {
        // Ends the scope that resetEnrollment started.
        Injectors.getInjector(context)
                .getInstance(EnrollmentScopeState.class).finishScope();
    }
}
