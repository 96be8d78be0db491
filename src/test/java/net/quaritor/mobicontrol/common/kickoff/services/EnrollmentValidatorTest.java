package net.quaritor.mobicontrol.common.kickoff.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.common.configuration.enrollment.params.EnrollmentParams;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.util.task.AsyncTaskFactory;
import net.quaritor.mobicontrol.webserviceclient.WebServiceClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Input typed on the enrollment screen, made into a model as the screen does, is either handed on to
 * start enrollment or refused with the reason the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentValidatorTest {

    private final List<String> events = new ArrayList<>();
    private final WebServiceClient webClient = new WebServiceClient();
    private EnrollmentModelFactory factory;
    private EnrollmentValidator validator;

    @Before
    public void setUp() {
        final Logger2 logger = new Logger2();
        factory = new EnrollmentModelFactory(logger);
        final StringRetriever strings = new StringRetriever() {
            @Override
            public String getString(final StringKey key) {
                return key.name();
            }

            @Override
            public String getString(final StringKey key, final Object... args) {
                return key.name();
            }
        };
        // The server checkers are only asked about URL input, which these cases do not type.
        validator = new EnrollmentValidator(webClient, null, null, new AsyncTaskFactory(), strings, logger);
        validator.setCallback(new EnrollmentListener() {
            @Override
            public void setupAndStartEnrollment(final EnrollmentModel enrollment) {
                events.add("start:" + enrollment.getEnrollmentId() + "/" + enrollment.getSiteName());
            }

            @Override
            public void onResult(final boolean valid, final EnrollmentModel enrollment) {
                events.add("result:" + valid);
            }

            @Override
            public void onStartValidateUrl() {
                events.add("checking");
            }

            @Override
            public void onEndValidateUrl() {
                events.add("checked");
            }

            @Override
            public void onValidationError(final String errorMessage) {
                events.add("error:" + errorMessage);
            }

            @Override
            public void onValidationComplete() {
                events.add("complete");
            }
        });
    }

    private void type(final String id, final String siteName, final String deviceClass) {
        validator.validate(factory.createEnrollmentModel(new EnrollmentParams(id, siteName, deviceClass, "", "")), true);
    }

    @Test
    public void hostNameStartsEnrollmentWithItsSiteAndTurnsTheWebClientOff() {
        type("mdmserver:5494", " Site ", "Class");

        assertEquals(Arrays.asList("start:mdmserver:5494/Site", "complete"), events);
        assertFalse(webClient.isEnabled());
    }

    @Test
    public void badInputIsRefusedWithItsReason() {
        type("mdmserver:5494", "", "bad\u0001class");
        type("not valid!", "", "");

        assertEquals(Arrays.asList("error:ENROLLMENT_MISSING_DEVICE_CLASS", "error:ENROLLMENT_WRONG_INPUT"), events);
        assertTrue(webClient.isEnabled());
    }
}
