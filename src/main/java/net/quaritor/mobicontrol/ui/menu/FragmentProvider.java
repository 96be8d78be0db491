package net.quaritor.mobicontrol.ui.menu;

import androidx.fragment.app.Fragment;

/**
 * Makes the fragment of a main-screen section.
 */
public interface FragmentProvider {
    Fragment createFragment();
}
