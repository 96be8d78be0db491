package net.quaritor.mobicontrol.newenrollment.cope;

import com.google.inject.Inject;

import java.util.UUID;

import net.quaritor.mobicontrol.cope.CopeProfileManager;
import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.PreferencesFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.Completable;

/**
 * The affiliation of a COPE device with its work profile: one id, made once and kept, is handed to
 * the profile being provisioned and, once it is provisioned, set on the device owner as well.
 */
public class AffiliationEnrollmentRepository implements EnrollmentRepository {
    private static final Logger LOG = LoggerFactory.getLogger(AffiliationEnrollmentRepository.class);
    private static final String PREFERENCES = "new_enrollment_cope";
    private static final String AFFILIATION_ID_KEY = "affiliation_id";

    private final Preferences preferences;
    private final CopeProfileManager profileManager;

    @Inject
    public AffiliationEnrollmentRepository(final PreferencesFactory preferencesFactory, final CopeProfileManager profileManager) {
        this.preferences = preferencesFactory.getPreferences(PREFERENCES);
        this.profileManager = profileManager;
    }

    @Override
    public synchronized String getAffiliationId() {
        String id = preferences.getString(AFFILIATION_ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.commit(new PreferencesEditor(false).putString(AFFILIATION_ID_KEY, id));
        }
        return id;
    }

    @Override
    public Completable onProvisioningCompleted() {
        return Completable.fromAction(() -> profileManager.setAffiliationId(getAffiliationId()));
    }

    @Override
    public Completable onProvisioningFailed() {
        return Completable.fromAction(() -> LOG.warn("Work profile provisioning failed"));
    }
}
