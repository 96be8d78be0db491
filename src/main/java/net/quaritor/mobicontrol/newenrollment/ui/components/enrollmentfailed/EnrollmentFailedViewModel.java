package net.quaritor.mobicontrol.newenrollment.ui.components.enrollmentfailed;

import androidx.annotation.NonNull;

import b.a.q;

import net.quaritor.mobicontrol.ui.core.AndroidRxViewModel;

class EnrollmentFailedViewModel extends AndroidRxViewModel {

    private final com.e.a.b_2<String> messageSubject;

    EnrollmentFailedViewModel(@NonNull String reason) {
        // The reason is fixed at construction, and messageStream returns messageSubject itself.
        this.messageSubject = com.e.a.b_2.a(reason);
    }

    q<String> messageStream() {
        return messageSubject;
    }
}
