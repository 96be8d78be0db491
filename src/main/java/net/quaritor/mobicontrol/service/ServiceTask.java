package net.quaritor.mobicontrol.service;

/**
 * Work run with a bound remote service; it handles its own failures.
 */
public interface ServiceTask<T> {

    void run(T service);
}
