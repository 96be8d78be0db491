package net.quaritor.mobicontrol.ui;

import net.quaritor.mobicontrol.core.R;

/**
 * Device configuration section of the old main screen.
 */
public class OldCombinedConfigurationFragment extends CombinedConfigurationFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.old_fragment_combined_configuration;
    }
}
