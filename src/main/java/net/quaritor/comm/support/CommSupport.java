package net.quaritor.comm.support;

/**
 * Bound by the communication module to {@link DefaultCommSupport}; no part of the agent calls it yet.
 */
public interface CommSupport {
}
