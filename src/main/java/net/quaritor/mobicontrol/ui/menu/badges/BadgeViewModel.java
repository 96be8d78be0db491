package net.quaritor.mobicontrol.ui.menu.badges;

import androidx.lifecycle.ViewModel;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.quaritor.mobicontrol.ApplicationStateAccessor;

/**
 * Badge counts of the main menu. {@link #requestUpdate()} reads every provider again (off the
 * calling thread); subscribers get the total or the sum over the elements they select.
 */
public class BadgeViewModel extends ViewModel {

    private final Map<BadgedElement, BadgeProvider> providers;
    private final BehaviorSubject<Map<BadgedElement, Integer>> values =
            BehaviorSubject.createDefault(Collections.<BadgedElement, Integer>emptyMap());

    public BadgeViewModel() {
        this(ApplicationStateAccessor.getInjector2().getInstance(Key.get(new TypeLiteral<Map<BadgedElement, BadgeProvider>>() { })));
    }

    public BadgeViewModel(final Map<BadgedElement, BadgeProvider> providers) {
        this.providers = providers;
    }

    public void requestUpdate() {
        Observable.fromCallable(this::readValues)
                .subscribeOn(Schedulers.io())
                .subscribe(values::onNext, error -> {
                    // a failed read keeps the previous values; later updates still arrive
                });
    }

    /**
     * @return the sum of all badges, now and after each update.
     */
    public Observable<Integer> subscribeOnBadgeUpdate() {
        return subscribeOnBadgeUpdate(element -> true);
    }

    /**
     * @return the sum of the badges of the selected elements, now and after each update.
     */
    public Observable<Integer> subscribeOnBadgeUpdate(final Predicate<BadgedElement> selector) {
        return values.map(map -> {
            int sum = 0;
            for (final Map.Entry<BadgedElement, Integer> entry : map.entrySet()) {
                if (selector.test(entry.getKey())) {
                    sum += entry.getValue();
                }
            }
            return sum;
        });
    }

    private Map<BadgedElement, Integer> readValues() {
        final Map<BadgedElement, Integer> result = new EnumMap<>(BadgedElement.class);
        for (final Map.Entry<BadgedElement, BadgeProvider> entry : providers.entrySet()) {
            result.put(entry.getKey(), entry.getValue().getBadgeValue());
        }
        return result;
    }
}
