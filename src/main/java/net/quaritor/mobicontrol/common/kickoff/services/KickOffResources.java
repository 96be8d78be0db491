package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.mobicontrol.core.R;

/**
 * The resources of the enrollment and kickoff screens, by kind.
 */
public final class KickOffResources {

    private KickOffResources() {
    }

    public static final class ViewIds {
        private ViewIds() {
        }

        public static final int EnrollmentBtn = R.id.EnrollmentBtn;
        public static final int EnrollmentDeviceClass = R.id.EnrollmentDeviceClass;
        public static final int EnrollmentHint = R.id.EnrollmentHint;
        public static final int EnrollmentIdField = R.id.EnrollmentIdField;
        public static final int EnrollmentSiteName = R.id.EnrollmentSiteName;
        public static final int MobiscanBtn = R.id.MobiscanBtn;
        public static final int MobiscanBtnView = R.id.MobiscanBtnView;
        public static final int item_name = R.id.item_name;
        public static final int message = R.id.message;
        public static final int mobiLogo = R.id.mobiLogo;
        public static final int processing = R.id.processing;
        public static final int progress_bar = R.id.progress_bar;
        public static final int progress_number = R.id.progress_number;
        public static final int retry_button = R.id.retry_button;
        public static final int scanField = R.id.scanField;
        public static final int status_image = R.id.status_image;
        public static final int status_progress = R.id.status_progress;
    }

    public static final class StringIds {
        private StringIds() {
        }

        public static final int EnrollmentDeviceClass = R.string.EnrollmentDeviceClass;
        public static final int EnrollmentSiteName = R.string.EnrollmentSiteName;
        public static final int OldEnrollButtonText = R.string.OldEnrollButtonText;
        public static final int OldEnrollmentAdditionalInfoHintText = R.string.OldEnrollmentAdditionalInfoHintText;
        public static final int OldEnrollmentHintText = R.string.OldEnrollmentHintText;
        public static final int enrollment_continue = R.string.enrollment_continue;
        public static final int enrollment_enroll = R.string.enrollment_enroll;
        public static final int error_invalid_barcode = R.string.error_invalid_barcode;
        public static final int error_invalid_url = R.string.error_invalid_url;
        public static final int event_log = R.string.event_log;
        public static final int item_wifi_off = R.string.item_wifi_off;
        public static final int item_wifi_on = R.string.item_wifi_on;
        public static final int str_btn_continue = R.string.str_btn_continue;
        public static final int str_no_connection = R.string.str_no_connection;
    }

    public static final class ColorIds {
        private ColorIds() {
        }

        public static final int primary_black_gradient_7 = R.color.primary_black_gradient_7;
        public static final int primary_blue_gradient_6 = R.color.primary_blue_gradient_6;
    }

    public static final class DrawableIds {
        private DrawableIds() {
        }

        public static final int done = R.drawable.done;
        public static final int error_triangle = R.drawable.error_triangle;
        public static final int ic_alert_dialog_has_error = R.drawable.ic_alert_dialog_has_error;
        public static final int ic_icon_check_circle = R.drawable.ic_icon_check_circle;
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }

        public static final int kickoff_item = R.layout.kickoff_item;
        public static final int old_kickoff_item = R.layout.old_kickoff_item;
    }

    public static final class StyleIds {
        private StyleIds() {
        }

        public static final int KickOffHeadline = R.style.KickOffHeadline;
        public static final int KickOffHeadlineError = R.style.KickOffHeadlineError;
        public static final int KickOff_TextAppearance_Active = R.style.KickOff_TextAppearance_Active;
        public static final int KickOff_TextAppearance_Complete = R.style.KickOff_TextAppearance_Complete;
        public static final int KickOff_TextAppearance_Error = R.style.KickOff_TextAppearance_Error;
        public static final int KickOff_TextAppearance_Idle = R.style.KickOff_TextAppearance_Idle;
        public static final int Theme_AppCompat = R.style.Theme_AppCompat;
    }

    public static final class color {
        private color() {
        }

        public static final int colorPrimary = R.color.colorPrimary;
        public static final int primary_black_gradient_7 = R.color.primary_black_gradient_7;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_alert_dialog_warning = R.drawable.ic_alert_dialog_warning;
    }

    public static final class id {
        private id() {
        }

        public static final int config_list = R.id.config_list;
        public static final int retry_button = R.id.retry_button;
        public static final int txtLogin = R.id.txtLogin;
        public static final int txtPassword = R.id.txtPassword;
        public static final int visible_password = R.id.visible_password;
    }

    public static final class layout {
        private layout() {
        }

        public static final int auth_login_password_dialog = R.layout.auth_login_password_dialog;
        public static final int kickoff = R.layout.kickoff;
        public static final int old_kickoff = R.layout.old_kickoff;
    }

    public static final class string {
        private string() {
        }

        public static final int cancel_dlg_text = R.string.cancel_dlg_text;
        public static final int cancel_dlg_title = R.string.cancel_dlg_title;
        public static final int dlg_no_button = R.string.dlg_no_button;
        public static final int dlg_yes_button = R.string.dlg_yes_button;
        public static final int password_title = R.string.password_title;
        public static final int stop_enrollment_cancel = R.string.stop_enrollment_cancel;
        public static final int stop_enrollment_text = R.string.stop_enrollment_text;
        public static final int stop_enrollment_title = R.string.stop_enrollment_title;
        public static final int stop_enrollment_yes = R.string.stop_enrollment_yes;
        public static final int str_btn_cancel = R.string.str_btn_cancel;
        public static final int str_btn_continue = R.string.str_btn_continue;
    }
}
