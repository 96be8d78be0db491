package net.quaritor.mobicontrol.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A row of buttons shown at the bottom of an activity. Subclasses add their buttons (made with
 * {@link #newItem()}) in {@link #onCreatePopupMenu()} or, for several rows,
 * {@link #onCreateMultilinePopupMenu()}, and react in {@link #onMenuItemSelected(View)}. The buttons
 * are created once, on the first show; {@link #onPreparePopupMenu()} runs before every show.
 */
public class PopupMenu {

    private final Activity activity;
    private PopupWindow popupWindow;

    public PopupMenu(final Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Shows the menu when hidden, hides it when shown.
     */
    public void togglePopupMenu() {
        if (isVisible()) {
            dismiss();
        } else {
            show();
        }
    }

    public boolean isVisible() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isVisible()) {
            popupWindow.dismiss();
        }
    }

    /**
     * @return the buttons of a one-row menu; none by default.
     */
    protected List<Button> onCreatePopupMenu() {
        return new ArrayList<>();
    }

    /**
     * @return the rows of the menu; by default the single row of {@link #onCreatePopupMenu()}.
     */
    protected List<List<Button>> onCreateMultilinePopupMenu() {
        return Collections.singletonList(onCreatePopupMenu());
    }

    /**
     * Called before each show.
     */
    protected void onPreparePopupMenu() {
    }

    /**
     * Called when a button of the menu is clicked; the menu is hidden.
     */
    protected void onMenuItemSelected(final View view) {
        dismiss();
    }

    /**
     * @return a new menu button whose clicks go to {@link #onMenuItemSelected(View)}.
     */
    protected Button newItem() {
        final Button button = new Button(activity);
        button.setOnClickListener(this::onMenuItemSelected);
        return button;
    }

    private void show() {
        if (activity.isFinishing()) {
            return;
        }
        if (popupWindow == null) {
            popupWindow = createWindow();
        }
        onPreparePopupMenu();
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private PopupWindow createWindow() {
        final LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        for (final List<Button> row : onCreateMultilinePopupMenu()) {
            final LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (final Button button : row) {
                rowLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            content.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0xFF333333));
        window.setOutsideTouchable(true);
        return window;
    }
}
