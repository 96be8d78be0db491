/*
 * Chooses how to show the terms an EnrollmentUrl points to. The URL is parsed into a Uri and
 * passed, with the title, to either a web terms screen or a text terms screen.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers;

import android.net.Uri;

import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.EnrollmentUrl;
import net.quaritor.mobicontrol.newenrollment.ui.BaseEnrollmentFragment;
import net.quaritor.mobicontrol.newenrollment.ui.components.terms.TermsTextFragment;
import net.quaritor.mobicontrol.newenrollment.ui.components.terms.TermsWebFragment;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.ComponentMapper;

public class EnrollmentUrlMapper implements ComponentMapper<EnrollmentUrl, BaseEnrollmentFragment> {

    @Override
    public BaseEnrollmentFragment map(final EnrollmentUrl enrollmentUrl) {
        final Uri terms = Uri.parse(enrollmentUrl.getUrl());
        // Only content type WEB gives the web screen. Any other type, null included, falls through
        // to the text screen.
        if (EnrollmentUrl.ContentType.WEB == enrollmentUrl.getContentType()) {
            return TermsWebFragment.newInstance(terms, enrollmentUrl.getTitle());
        }

        return TermsTextFragment.newInstance(terms, enrollmentUrl.getTitle());
    }
}
