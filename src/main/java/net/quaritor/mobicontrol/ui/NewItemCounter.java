package net.quaritor.mobicontrol.ui;

/**
 * Something with a count of items the user has not seen yet, shown as a badge.
 */
public interface NewItemCounter {

    int getNewItemCount();
}
