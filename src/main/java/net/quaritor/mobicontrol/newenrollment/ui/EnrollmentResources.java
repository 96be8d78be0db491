package net.quaritor.mobicontrol.newenrollment.ui;

import net.quaritor.mobicontrol.R;

/**
 * Resource ids of the new enrollment screens, under the two naming styles the screens use; all
 * point into the application's R.
 */
@SuppressWarnings({"checkstyle:TypeName", "StandardVariableNames"})
public final class EnrollmentResources {
    private EnrollmentResources() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int new_enrollment_failed_status_fragment = R.layout.new_enrollment_failed_status_fragment;
    }

    public static final class id {
        private id() {
        }

        public static final int new_enrollment_failed_retry_button = R.id.new_enrollment_failed_retry_button;
        public static final int new_enrollment_failed_status_text_error_description = R.id.new_enrollment_failed_status_text_error_description;
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }

        public static final int new_enrollment_authentication_startup_fragment = R.layout.new_enrollment_authentication_startup_fragment;
        public static final int new_enrollment_flow_activity = R.layout.new_enrollment_flow_activity;
        public static final int new_enrollment_google_play_status_fragment = R.layout.new_enrollment_google_play_status_fragment;
        public static final int new_enrollment_progress_fragment = R.layout.new_enrollment_progress_fragment;
        public static final int new_enrollment_terms_and_conditions_text_fragment = R.layout.new_enrollment_terms_and_conditions_text_fragment;
        public static final int new_enrollment_terms_and_conditions_web_fragment = R.layout.new_enrollment_terms_and_conditions_web_fragment;
    }

    public static final class Ids {
        private Ids() {
        }

        public static final int new_enrollment_flow_container = R.id.new_enrollment_flow_container;
        public static final int new_enrollment_google_play_status_retry_button = R.id.new_enrollment_google_play_status_retry_button;
        public static final int new_enrollment_google_play_status_text_error_description = R.id.new_enrollment_google_play_status_text_error_description;
        public static final int new_enrollment_google_play_status_updating_progress_bar = R.id.new_enrollment_google_play_status_updating_progress_bar;
        public static final int new_enrollment_progress_fragment_message_text_view = R.id.new_enrollment_progress_fragment_message_text_view;
        public static final int new_enrollment_terms_and_conditions_apply_button = R.id.new_enrollment_terms_and_conditions_apply_button;
        public static final int new_enrollment_terms_and_conditions_reject_button = R.id.new_enrollment_terms_and_conditions_reject_button;
        public static final int new_enrollment_terms_and_conditions_text_view = R.id.new_enrollment_terms_and_conditions_text_view;
        public static final int new_enrollment_terms_and_conditions_web_view = R.id.new_enrollment_terms_and_conditions_web_view;
    }

    public static final class StringIds {
        private StringIds() {
        }

        public static final int enrollment_attestation_failed = R.string.enrollment_attestation_failed;
        public static final int enrollment_google_play_status_failed = R.string.enrollment_google_play_status_failed;
        public static final int enrollment_google_play_status_is_updating = R.string.enrollment_google_play_status_is_updating;
        public static final int enrollment_google_play_status_retry = R.string.enrollment_google_play_status_retry;
        public static final int enrollment_google_play_status_success = R.string.enrollment_google_play_status_success;
        public static final int enrollment_safety_net_check_is_in_progress = R.string.enrollment_safety_net_check_is_in_progress;
        public static final int str_browser_unavailable_error = R.string.str_browser_unavailable_error;
        public static final int str_enrollment_failed = R.string.str_enrollment_failed;
        public static final int str_enrollment_failed_authorization = R.string.str_enrollment_failed_authorization;
        public static final int str_enrollment_failed_device_can_not_be_enrolled_with_rule = R.string.str_enrollment_failed_device_can_not_be_enrolled_with_rule;
        public static final int str_enrollment_failed_non_android_enterpise_device_disabled = R.string.str_enrollment_failed_non_android_enterpise_device_disabled;
        public static final int str_enrollment_failed_server_certificate = R.string.str_enrollment_failed_server_certificate;
        public static final int str_enrollment_in_progress = R.string.str_enrollment_in_progress;
        public static final int str_tc_title = R.string.str_tc_title;
    }

    public static final class DrawableIds {
        private DrawableIds() {
        }

        public static final int ic_arrow_back_white_24dp = R.drawable.ic_arrow_back_white_24dp;
    }

    public static final class ColorIds {
        private ColorIds() {
        }

        public static final int gray = R.color.gray;
    }

    public static final class AnimIds {
        private AnimIds() {
        }

        public static final int slide_in_right = R.anim.slide_in_right;
        public static final int slide_out_left = R.anim.slide_out_left;
    }
}
