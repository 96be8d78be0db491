/*
 * Holds one failure message and exposes it as a stream that replays it to each subscriber.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.enrollmentfailed;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

import net.quaritor.mobicontrol.ui.core.AndroidRxViewModel;
import com.jakewharton.rxrelay2.BehaviorRelay;

class EnrollmentFailedViewModel extends AndroidRxViewModel {

    private final BehaviorRelay<String> messageSubject;

    EnrollmentFailedViewModel(@NonNull String reason) {
        // createDefault seeds the relay, so every subscriber receives the reason immediately.
        this.messageSubject = BehaviorRelay.createDefault(reason);
    }

    Observable<String> messageStream() {
        return messageSubject;
    }
}
