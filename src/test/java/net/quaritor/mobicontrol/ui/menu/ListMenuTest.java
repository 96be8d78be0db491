package net.quaritor.mobicontrol.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListMenuTest {

    @Test
    public void hiddenAndDisabledItemsKeepTheirPositions() {
        final ListMenu menu = new ListMenu(RuntimeEnvironment.getApplication());
        menu.addMenuItem(android.R.string.ok, android.R.drawable.ic_menu_add);
        menu.addMenuItem(android.R.string.cancel, android.R.drawable.ic_menu_close_clear_cancel);
        menu.addMenuItem(android.R.string.copy, android.R.drawable.ic_menu_edit);

        menu.hideItem(1);
        menu.disableItem(2);

        assertEquals(3, menu.getCount());
        assertSame(menu.getItem(2), menu.getItemAtPosition(2));
        assertEquals(android.R.string.copy, menu.getItem(2).getTitleResourceId());
        assertFalse(menu.getItem(1).isVisible());
        assertFalse(menu.getItem(2).isEnabled());

        final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(View.GONE, menu.getAdapter().getView(1, null, parent).getVisibility());

        menu.showItem(1);
        menu.enableItem(2);
        assertTrue(menu.getItem(1).isVisible());
        assertTrue(menu.getItem(2).isEnabled());
    }
}
