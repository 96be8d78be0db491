package net.quaritor.mobicontrol.device;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Detects the form factor from the screen layout size.
 */
@Singleton
public class FormFactorProvider implements FormFactorDetector {
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private final Context context;

    @Inject
    public FormFactorProvider(final Context context) {
        this.context = context;
    }

    @Override
    public FormFactor getFormFactor() {
        // A smallest screen width of at least 600 dp makes a tablet; anything else is a phone.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP ? FormFactor.TABLET : FormFactor.PHONE;
    }
}
