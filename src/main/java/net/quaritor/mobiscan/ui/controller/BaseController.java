package net.quaritor.mobiscan.ui.controller;

import android.app.Activity;

import net.quaritor.mobiscan.core.input.ScanSource;
import net.quaritor.mobiscan.model.ScanResult;

/**
 * What both scanning screens ask of their controller: the shared scanning session and the screen
 * orientation the views are drawn for.
 */
public abstract class BaseController {
    private final ScanSession session;
    private int orientation;
    private Activity activity;

    protected BaseController(final ScanSession session) {
        this.session = session;
    }

    public void attach(final Activity activity) {
        this.activity = activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    public ScanSession getSession() {
        return session;
    }

    protected ScanResult process(final String text) {
        return session.process(text);
    }

    public void clearSession() {
        session.clearSession();
    }

    public String getStatusText() {
        return session.getStatusText();
    }

    public boolean isScanning() {
        return session.isScanning();
    }

    public boolean isPaused() {
        return session.isPaused();
    }

    public void pause(final ScanSource source) {
        session.pause(source);
    }

    public void resume() {
        session.resume();
    }

    public void setScanSource(final ScanSource source) {
        session.setScanSource(source);
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(final int orientation) {
        this.orientation = orientation;
    }
}
