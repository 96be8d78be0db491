package net.quaritor.mobicontrol.services.selfserve;

import android.content.Context;

import com.google.inject.Inject;

import java.util.Locale;

/**
 * Turns the codes in profile summaries (configuration types, configuration and package statuses)
 * into display text. The text of code X is the string resource "selfserve_x" (lower case, other
 * characters as '_'), its explanation "selfserve_x_explanation"; a code without a resource shows
 * as itself and has no explanation.
 */
public class DeviceConfigurationMapper {
    private static final String PREFIX = "selfserve_";
    private static final String EXPLANATION_SUFFIX = "_explanation";

    private final Context context;

    @Inject
    public DeviceConfigurationMapper(final Context context) {
        this.context = context;
    }

    public String getText(final String code) {
        if (code == null) {
            return "";
        }
        final String text = lookUp(PREFIX + normalize(code));
        return text == null ? code : text;
    }

    public String getExplanation(final String code) {
        if (code == null) {
            return "";
        }
        final String text = lookUp(PREFIX + normalize(code) + EXPLANATION_SUFFIX);
        return text == null ? "" : text;
    }

    private String lookUp(final String name) {
        final int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    private static String normalize(final String code) {
        return code.trim().toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]", "_");
    }
}
