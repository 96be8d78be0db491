package net.quaritor.mobicontrol.ui;

/**
 * Fills a list row with a value.
 */
public interface ViewHolder<T> {
    void fill(T value, int position);
}
