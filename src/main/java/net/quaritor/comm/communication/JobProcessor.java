/*
 * Contract for starting and stopping job processing, each call returning nothing.
 */
package net.quaritor.comm.communication;

public interface JobProcessor {
    void start();
    void stop();
}
