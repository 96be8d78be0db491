package net.quaritor.mobicontrol.util.func.functions;

/**
 * Action run on each item.
 */
public interface ItemProcessor<T> {
    void process(T item);
}
