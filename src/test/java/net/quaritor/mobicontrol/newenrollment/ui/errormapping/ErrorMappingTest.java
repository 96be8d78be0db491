package net.quaritor.mobicontrol.newenrollment.ui.errormapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.google.inject.Guice;

import net.quaritor.mobicontrol.R;
import net.quaritor.mobicontrol.newenrollment.connection.errors.EnrollmentWrapperException;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.EnrollmentUrl;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.SafetyNetCheck;
import net.quaritor.mobicontrol.newenrollment.module.NewEnrollmentModule;
import net.quaritor.mobicontrol.newenrollment.ui.BaseEnrollmentFragment;
import net.quaritor.mobicontrol.newenrollment.ui.components.enrollmentfailed.EnrollmentFailedFragment;
import net.quaritor.mobicontrol.newenrollment.ui.components.progress.ProgressFragment;
import net.quaritor.mobicontrol.newenrollment.ui.components.terms.TermsTextFragment;
import net.quaritor.mobicontrol.newenrollment.ui.components.terms.TermsWebFragment;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers.SslErrorMapper;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers.SslHandshakeMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

@RunWith(RobolectricTestRunner.class)
public class ErrorMappingTest {

    @Test
    public void lookupIsByExactClassAndUnknownErrorsGetTheGenericFailedScreen() {
        final ThrowableErrorMapper mapper = new ThrowableErrorMapper(ImmutableMap.of(SSLException.class, new SslErrorMapper()));

        assertEquals(R.string.str_enrollment_failed_server_certificate, reason(mapper.mapError(new SSLException("bad"))));
        // A subclass of a registered class is not matched.
        assertEquals(R.string.str_enrollment_failed, reason(mapper.mapError(new SSLHandshakeException("bad"))));
        assertEquals(R.string.str_enrollment_failed, reason(mapper.mapError(new IllegalStateException())));
    }

    @Test
    public void wrappedHandshakeFailureIsACertificateProblemAnyOtherCauseIsNot() {
        final SslHandshakeMapper mapper = new SslHandshakeMapper(new SslErrorMapper());

        assertEquals(R.string.str_enrollment_failed_server_certificate,
                reason(mapper.map(new EnrollmentWrapperException(new SSLHandshakeException("untrusted")))));
        assertEquals(R.string.str_enrollment_failed, reason(mapper.map(new EnrollmentWrapperException(new IOException()))));
    }

    @Test
    public void moduleMapsServerAnswersToTheirScreens() {
        final EnrollmentFailureMapper mapper = Guice.createInjector(new NewEnrollmentModule()).getInstance(EnrollmentFailureMapper.class);

        assertTrue(mapper.mapError(new EnrollmentUrl("https://s.example.com/t", "T", EnrollmentUrl.ContentType.WEB)) instanceof TermsWebFragment);
        assertTrue(mapper.mapError(new EnrollmentUrl("https://s.example.com/t", "T", null)) instanceof TermsTextFragment);
        assertTrue(mapper.mapError(new SafetyNetCheck()) instanceof ProgressFragment);
    }

    private static int reason(final BaseEnrollmentFragment fragment) {
        assertTrue(fragment instanceof EnrollmentFailedFragment);
        return fragment.getArguments().getInt("ARG_REASON_STRING_ID");
    }
}
