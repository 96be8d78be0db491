/*
 * Adds freeze periods from settings to the policy that the settings-based parent provider builds.
 * getPolicy first asks the parent for a policy from the stored type and window. Only when one
 * exists does it read the stored freeze period count and the start and end dates for each index,
 * parse them as month-day values and set them on the policy. Bad date formats and platform
 * validation failures both surface as SystemUpdatePolicyException.
 */
package net.quaritor.mobicontrol.systemupdate;

import android.app.admin.FreezePeriod;
import android.app.admin.SystemUpdatePolicy;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provider which reads freeze period settings and constructs associated {@code SystemUpdatePolicy}.
 */
public class FreezePeriodPolicyProvider
        extends SystemUpdatePolicyProvider {
    private static final Logger LOG = LoggerFactory.getLogger(FreezePeriodPolicyProvider.class);

    /**
     * Month and day only, two digits each; for example "12-24" parses to December 24 and no year
     * is involved.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("MM-dd");

    @Inject
    public FreezePeriodPolicyProvider(SettingsStore settings) {
        super(settings);
    }

    @Override
    public Optional<SystemUpdatePolicy> getPolicy() throws SystemUpdatePolicyException {
        Optional<SystemUpdatePolicy> result = super.getPolicy();
        if (!result.isPresent()) {
            // A default type yields no policy, so any stored freeze periods are ignored in that
            // case.
            return Optional.absent();
        }
        SystemUpdatePolicy policy = result.get();

        int freezePeriodCount = getFreezePeriodCount();
        List<FreezePeriod> freezePeriods = buildFreezePeriods(freezePeriodCount);
        LOG.debug("freezePeriodCount = {}", freezePeriodCount);
        LOG.debug("freezePeriods = {}", freezePeriods);
        try {
            // The platform validates the whole list here; a failure carries a code that is turned
            // into a readable name for the log.
            policy.setFreezePeriods(freezePeriods);
        } catch (SystemUpdatePolicy.ValidationFailedException e) {
            int errorCode = e.getErrorCode();
            String errorName = SystemUpdatePolicyFactory.getErrorName(errorCode);
            LOG.error("Validation error. Code {} {}", errorCode, errorName);
            throw new SystemUpdatePolicyException(e);
        }

        return Optional.of(policy);
    }

    /**
     * Builds one FreezePeriod per index from 0 to count-1, and a count of 0 gives an empty list. A
     * missing or non MM-dd date at any index aborts the whole build, so a partial list is never
     * returned.
     */
    private List<FreezePeriod> buildFreezePeriods(int freezePeriodCount) throws SystemUpdatePolicyException {
        List<FreezePeriod> freezePeriods = new ArrayList<>(freezePeriodCount);
        for (int index = 0; index < freezePeriodCount; index++) {
            String startingDate = getFreezePeriodStartDate(index);
            String endingDate = getFreezePeriodEndDate(index);
            try {
                MonthDay start = MonthDay.parse(startingDate, DATE_FORMAT);
                MonthDay end = MonthDay.parse(endingDate, DATE_FORMAT);
                FreezePeriod freezePeriod = new FreezePeriod(start, end);
                freezePeriods.add(freezePeriod);
            } catch (DateTimeParseException e) {
                LOG.error("Invalid start/end freeze period date format (from {} to {})", startingDate, endingDate);
                throw new SystemUpdatePolicyException(e);
            }
        }
        return Collections.unmodifiableList(freezePeriods);
    }

}
