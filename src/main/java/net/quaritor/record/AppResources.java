package net.quaritor.record;

import net.quaritor.mobicontrol.R;

/**
 * Resource ids of the recording screens, service and notification; all point into the
 * application's R.
 */
@SuppressWarnings("checkstyle:TypeName")
final class AppResources {
    private AppResources() {
    }

    static final class StringResources {
        static final int projection_activity_title = R.string.projection_activity_title;
        static final int str_recording_notification_title = R.string.str_recording_notification_title;
        static final int str_recording_notification_description = R.string.str_recording_notification_description;
        static final int str_recording_notification_description_paused = R.string.str_recording_notification_description_paused;
        static final int str_recording_notification_description_progress = R.string.str_recording_notification_description_progress;
        static final int str_toast_media_projection_ready = R.string.str_toast_media_projection_ready;

        private StringResources() {
        }
    }

    static final class DrawableResources {
        static final int ic_media_play = R.drawable.ic_media_play;
        static final int ic_media_pause = R.drawable.ic_media_pause;
        static final int ic_media_stop = R.drawable.ic_media_stop;
        static final int ic_media_exit_to_app = R.drawable.ic_media_exit_to_app;

        private DrawableResources() {
        }
    }

    static final class LayoutResources {
        static final int activity_recording_projection = R.layout.activity_recording_projection;
        static final int activity_playback = R.layout.activity_playback;

        private LayoutResources() {
        }
    }

    static final class IdResources {
        static final int recording_terms_and_conditions_accept_button = R.id.recording_terms_and_conditions_accept_button;
        static final int recording_terms_and_conditions_webview = R.id.recording_terms_and_conditions_webview;
        static final int videoView = R.id.videoView;

        private IdResources() {
        }
    }
}
