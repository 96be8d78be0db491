/*
 * Switches the action bar between a main bar (title plus optional settings and search buttons) and
 * a search bar with a text field, and records which one is showing in currentState. The
 * constructor looks up every view once. It also wires the search button, which opens search mode,
 * and the search back arrow, which calls cancelSearchMode. Text edits, search start and search
 * close reach the OnSearchUpdate registered by setSearchButton only while isSearchListenerDisabled
 * is false. disableSearchButton sets that flag again. handleBackKey lets the host use a back press
 * to leave search mode, and the two screen-view methods swap the background and the hamburger and
 * back buttons.
 */
package net.quaritor.mobicontrol.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import net.quaritor.mobicontrol.toggle.ToggleRouter;

/**
 * Manages title bar state within MainActivity.
 */
public class TitleBarManager {

    /**
     * Mode of the bar. In the code here, DEFAULT is set at the end of the constructor and by
     * cancelSearchMode, and SEARCH is set by the search button click.
     */
    enum State {
        DEFAULT,
        SEARCH,
        SETTINGS
    }

    private final Context context;

    /**
     * Alternative layouts: the search transitions hide one and show the other.
     */
    private final View mainActionBar,searchBar;

    private final TextView titleView,searchText;

    private final ImageView settingsButton,searchButton;

    private final View actionBarLayout;

    private final InputMethodManager imm;

    /**
     * Last title as a resolved string, so getTitle returns text even when the title was set from a
     * resource id.
     */
    private String title;

    private State currentState;

    // When set to true, the search listener is not notified of search start, text changes or search close.
    private boolean isSearchListenerDisabled;

    /**
     * Replaced by setSearchButton. disableSearchButton does not clear it and only silences it
     * through the flag.
     */
    private OnSearchUpdate searchListener;

    private final View hamburgerButton;

    /**
     * Not final because it is assigned only when the toggle in the constructor is on; otherwise it
     * stays null.
     */
    private ImageView backButton;

    TitleBarManager(final Context context, final View actionBarLayout) {
        this.context = context;

        mainActionBar = actionBarLayout.findViewById(net.quaritor.mobicontrol.core.R.id.main_action_bar);
        searchBar = actionBarLayout.findViewById(net.quaritor.mobicontrol.core.R.id.search_bar);

        titleView = (TextView) actionBarLayout.findViewById(net.quaritor.mobicontrol.core.R.id.title);
        settingsButton = (ImageView) actionBarLayout.findViewById(net.quaritor.mobicontrol.core.R.id.title_settings_button);
        searchButton = (ImageView) actionBarLayout.findViewById(net.quaritor.mobicontrol.core.R.id.title_search_button);
        this.actionBarLayout = actionBarLayout;
        hamburgerButton = actionBarLayout.findViewById(net.quaritor.mobicontrol.core.R.id.action_bar_left);

        // The back button is looked up and hidden only when this toggle is enabled.
        if (ToggleRouter.isFeatureEnabled("MC-55736")) {
            backButton = actionBarLayout.findViewById(net.quaritor.mobicontrol.core.R.id.btn_back);
            // hiding back button on all the screens by default
            // back buttons for the unique and corresponding screens can be set with onClickListener using the method "setOnClickListenerForBackButton"
            backButton.setVisibility(View.GONE);
        }

        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The search back arrow slides the search bar out to the left and the whole layout in from
        // the right. The visibility swap in cancelSearchMode happens immediately, while these
        // animations run.
        actionBarLayout.findViewById(net.quaritor.mobicontrol.core.R.id.title_search_back_button).setOnClickListener(view -> {
            final Animation fastSlideLeftAnimation = AnimationUtils.loadAnimation(context, net.quaritor.mobicontrol.core.R.anim.slide_out_left_fast);
            searchBar.startAnimation(fastSlideLeftAnimation);
            final Animation fastSlideInAnimation = AnimationUtils.loadAnimation(context, net.quaritor.mobicontrol.core.R.anim.slide_in_right_fast);
            actionBarLayout.startAnimation(fastSlideInAnimation);

            cancelSearchMode();
        });

        searchText = actionBarLayout.findViewById(net.quaritor.mobicontrol.core.R.id.title_search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // Do not do anything here.
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Do not do anything here.
            }

            // With Android's TextView, clearing text through setText also runs this method.
            @Override
            public void afterTextChanged(final Editable s) {
                // Because cancelSearchMode clears the text before it switches to DEFAULT, an
                // enabled listener gets a searchTextUpdated("") call just before searchClosed.
                // Edits made outside search mode are not forwarded.
                if (!isSearchListenerDisabled && currentState == State.SEARCH) {
                    searchListener.searchTextUpdated(s.toString());
                }
            }
        });

        // Enters search mode. The bars are animated and swapped, the field is focused, the
        // keyboard is requested, and the listener is told last.
        searchButton.setOnClickListener(view -> {
            final Animation fastSlideLeftAnimation = AnimationUtils.loadAnimation(context, net.quaritor.mobicontrol.core.R.anim.slide_out_left_fast);
            mainActionBar.startAnimation(fastSlideLeftAnimation);
            final Animation fastSlideInAnimation = AnimationUtils.loadAnimation(context, net.quaritor.mobicontrol.core.R.anim.slide_in_right_fast);
            searchBar.startAnimation(fastSlideInAnimation);

            mainActionBar.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
            // Set before searchStarted, so a listener that checks isInSearchMode during the
            // callback already sees true.
            currentState = State.SEARCH;
            searchText.requestFocus();
            // SHOW_IMPLICIT asks for the keyboard without forcing it. The focus request above is
            // what makes the field its target.
            imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
            if (!isSearchListenerDisabled) {
                searchListener.searchStarted();
            }
        });
        // Set last, after all click and text handlers are attached.
        currentState = State.DEFAULT;
    }

    public void setTitle(final String title) {
        this.title = title;
        doSetTitle();
    }

    public void setOnClickListenerForBackButton(final View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
    /**
     * Resets default states for the title bar buttons.
     */
    public void resetButtons(){
        // Hides both buttons. It also silences the search listener, because disableSearchButton
        // sets the disable flag.
        disableSearchButton();
        disableSettingsButton();
    }

    /**
     * Updates the action bar for main screen view.
     */
    public void setActionBarToMainScreenView() {
        // Main-screen style: primary background, hamburger shown, back button hidden.
        actionBarLayout.setBackgroundResource(net.quaritor.mobicontrol.core.R.color.colorPrimary);
        hamburgerButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
    }


    /**
     * The click listener and image are cleared as well as hidden, so a handler from a previous
     * screen cannot run.
     */
    public void disableSettingsButton(){
        settingsButton.setVisibility(View.GONE);
        settingsButton.setOnClickListener(null);
        settingsButton.setImageBitmap(null);
    }

    /**
     * The text is cleared before the flag is set, so in search mode the old listener still
     * receives one empty-text update. After that, no start, text or close calls go out until
     * setSearchButton runs again.
     */
    public void disableSearchButton(){
        searchButton.setVisibility(View.GONE);
        searchButton.setEnabled(false);
        searchButton.setImageBitmap(null);
        searchText.setText("");
        isSearchListenerDisabled=true;
    }

    /**
     * The hint is a string resource id passed to setHint(int). The text is cleared while the flag
     * may still block callbacks, and the new listener is enabled last.
     */
    public void setSearchButton(final OnSearchUpdate onSearchUpdate,int hint){
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setEnabled(true);
        searchButton.setImageResource(net.quaritor.mobicontrol.core.R.drawable.ic_search);
        searchText.setText("");
        searchText.setHint(hint);
        searchListener=onSearchUpdate;
        isSearchListenerDisabled=false;
    }

    /**
     * drawableId must be a drawable resource. The button becomes visible with that image and click
     * handler.
     */
    public void setSettingsButton(@DrawableRes final int drawableId, final View.OnClickListener clickListener) {
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setImageResource(drawableId);
        settingsButton.setOnClickListener(clickListener);
    }

    /**
     * Updates the action bar for details screen view.
     */
    public void setActionBarToDetailsScreenView() {
        // Details-screen style: secondary background, hamburger hidden, back button shown.
        actionBarLayout.setBackgroundResource(net.quaritor.mobicontrol.core.R.color.secondary_title_bar_color);
        hamburgerButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when the back press was used to leave search mode. False tells the caller to
     * handle back as usual.
     */
    boolean handleBackKey() {
        if (currentState == State.SEARCH) {
            cancelSearchMode();
            return true;
        }
        return false;
    }

    public boolean isInSearchMode(){
        return currentState == State.SEARCH;
    }

    /**
     * Can run outside search mode too, and even then it still calls searchClosed on an enabled
     * listener.
     */
    public void cancelSearchMode() {
        mainActionBar.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.GONE);
        searchText.setText("");
        currentState = State.DEFAULT;
        // Uses the field's window token to hide the keyboard that the search button requested.
        // Flags 0 means no extra hide conditions.
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        if (!isSearchListenerDisabled) {
            searchListener.searchClosed();
        }
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * The id is resolved through the context right away, and the resulting string is stored.
     */
    public void setTitle(final int titleId){
        this.title=context.getString(titleId);
        doSetTitle();
    }

    private void doSetTitle() {
        titleView.setText(title);
    }
}
