/*
 * Loads support settings and the terms decision from injected storage on an IO thread and
 * publishes each result as an immutable State through a BehaviorSubject. A load starts in the
 * constructor and again on every updateState call. Subscribers get the latest snapshot at once and
 * every later one, and pending loads are disposed in onCleared. The State predicates decide which
 * screen sections appear.
 */
package net.quaritor.mobicontrol.ui;

import androidx.lifecycle.ViewModel;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.supportinfo.SupportInfoSettingsStorage;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.tnc.TcStorage;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

@SuppressWarnings("FieldCanBeLocal")
public class SupportFragmentViewModel extends ViewModel {

    @Inject
    private SupportInfoSettingsStorage settingsStorage;

    @Inject
    private TcStorage tcStorage;

    /**
     * Replays the latest state to new subscribers; it starts empty, so a subscriber waits until
     * the first load finishes.
     */
    private final BehaviorSubject<State> currentState;
    private final CompositeDisposable onClearDisposable = new CompositeDisposable();

    public SupportFragmentViewModel() {
        // Must come before updateState, which reads both injected stores.
        ApplicationStateAccessor.getInjector2().injectMembers(this);
        currentState = BehaviorSubject.create();
        updateState();
    }

    @Override
    protected void onCleared() {
        // Disposes any load still queued, so none emits after the view model is cleared.
        onClearDisposable.dispose();
        super.onCleared();
    }

    final void updateState() {
        // Wrapping the work in a Runnable and observing on Schedulers.io() runs the storage reads
        // off the calling thread, usually the main thread.
        onClearDisposable.add(Observable.just((Runnable) () -> {
                    final long tncDecisionTime = tcStorage.getDecisionTime();
                    // The title is read only when a decision time exists; with 0 it is null,
                    // matching noTncSection.
                    currentState.onNext(new State(
                            settingsStorage.getCompanyName(),
                            settingsStorage.getSupportPhone(),
                            settingsStorage.getSupportEmail(),
                            settingsStorage.getCompanyIconPath(),
                            tncDecisionTime,
                            tncDecisionTime == 0 ? null : tcStorage.getTitle()
                    ));
                }
        ).observeOn(Schedulers.io()).subscribe((Consumer<Runnable>) Runnable::run, Preconditions::fail));
    }

    /**
     * Exposes the subject only as an Observable, so callers can subscribe but not emit.
     */
    Observable<State> subscribeForState() {
        return currentState;
    }

    static final class State {

        final String companyName;
        final String supportPhone;
        final String supportEmail;
        final String companyIconPath;
        final long tncDecision;
        final String tncTitle;

        private State(
                final String companyName,
                final String supportPhone,
                final String supportEmail,
                final String companyIconPath,
                final long tncDecision,
                final String tncTitle
        ) {
            this.companyName = companyName;
            this.supportPhone = supportPhone;
            this.supportEmail = supportEmail;
            this.companyIconPath = companyIconPath;
            this.tncDecision = tncDecision;
            this.tncTitle = tncTitle;
        }

        /**
         * True only when all three sections would be hidden, which makes the fragment show its
         * stub.
         */
        boolean isNothingToShow() {
            return noCompanySection() &&
                    noSupportSection() &&
                    noTncSection();
        }

        boolean noCompanySection() {
            return companyName == null && companyIconPath == null;
        }

        boolean noSupportSection() {
            return supportPhone == null && supportEmail == null;
        }

        boolean noTncSection() {
            // A decision time of 0 means no terms decision is stored.
            return tncDecision == 0;
        }
    }
}
