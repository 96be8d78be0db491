package net.quaritor.mobicontrol.ui.core;

import androidx.annotation.StringRes;

/**
 * A fragment whose host shows its title in the toolbar.
 */
public interface ToolbarTitledFragment {
    @StringRes
    int getToolbarTitleStrId();
}
