package net.quaritor.mobiscan.ui.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.inject.Singleton;

import net.quaritor.mobiscan.core.input.ScanSource;
import net.quaritor.mobiscan.model.ScanResult;

/**
 * The scanning session both scanning screens share: a session over a set of barcodes that together carry one text. Each barcode of a set is
 * taken as "MS&lt;index&gt;/&lt;total&gt;:&lt;part&gt;" (index from 1); the parts joined in index
 * order are the session's content. Any other text is no part of a session (INVALID).
 */
@Singleton
public class ScanSession {
    private static final Pattern PART = Pattern.compile("^MS(\\d+)/(\\d+):(.*)$", Pattern.DOTALL);

    private final Map<Integer, String> parts = new TreeMap<>();
    private int total;
    private String statusText = "";
    private boolean paused;
    private ScanSource scanSource = ScanSource.SCANNER;

    /**
     * Takes one scanned text into the session.
     */
    public synchronized ScanResult process(final String text) {
        final Matcher matcher = PART.matcher(text == null ? "" : text.trim());
        if (!matcher.matches()) {
            return ScanResult.INVALID;
        }
        final int index = Integer.parseInt(matcher.group(1));
        final int count = Integer.parseInt(matcher.group(2));
        if (count < 1 || index < 1 || index > count || (total != 0 && count != total)) {
            return ScanResult.INVALID;
        }
        paused = false;
        if (parts.containsKey(index)) {
            updateStatusText();
            return ScanResult.DUPLICATE;
        }
        total = count;
        parts.put(index, matcher.group(3));
        updateStatusText();
        return isComplete() ? ScanResult.COMPLETED : ScanResult.ACCEPTED;
    }

    private void updateStatusText() {
        statusText = parts.size() + "/" + total;
    }

    public synchronized void clearSession() {
        parts.clear();
        total = 0;
        statusText = "";
        paused = false;
    }

    /**
     * Empty while no barcode of a session was taken, else "received/total".
     */
    public synchronized String getStatusText() {
        return statusText;
    }

    public synchronized boolean isScanning() {
        return total > 0 && !isComplete() && !paused;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized boolean isComplete() {
        return total > 0 && parts.size() == total;
    }

    public synchronized int getReceivedCount() {
        return parts.size();
    }

    public synchronized int getTotalCount() {
        return total;
    }

    /**
     * Index of the lowest barcode still missing, or 0 when none is.
     */
    public synchronized int getNextBarcode() {
        for (final int index : getPendingBarcodes()) {
            return index;
        }
        return 0;
    }

    public synchronized List<Integer> getPendingBarcodes() {
        final List<Integer> pending = new ArrayList<>();
        for (int i = 1; i <= total; i++) {
            if (!parts.containsKey(i)) {
                pending.add(i);
            }
        }
        return pending;
    }

    /**
     * The parts joined in index order; null until the session is complete.
     */
    public synchronized String getSessionContent() {
        if (!isComplete()) {
            return null;
        }
        final StringBuilder builder = new StringBuilder();
        for (final String part : parts.values()) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * Scanning stops on the given source; a started session waits for it to come back.
     */
    public synchronized void pause(final ScanSource source) {
        scanSource = source;
        if (total > 0 && !isComplete()) {
            paused = true;
        }
    }

    public synchronized void resume() {
        paused = false;
    }

    public synchronized void setScanSource(final ScanSource source) {
        scanSource = source;
    }

    public synchronized ScanSource getScanSource() {
        return scanSource;
    }
}
