package net.quaritor.mobicontrol.appcontrol;

import java.util.ArrayList;
import java.util.List;

/**
 * The installation sessions in progress.
 */
public class ApplicationInstallationSessionRegistry {
    private final List<InstallationSession> sessions = new ArrayList<>();

    public synchronized void add(final InstallationSession session) {
        sessions.add(session);
    }

    public synchronized void remove(final InstallationSession session) {
        sessions.remove(session);
    }

    public synchronized boolean isEmpty() {
        return sessions.isEmpty();
    }

    public synchronized InstallationSession getSessionByPackageFileName(final String packageFileName) {
        for (final InstallationSession session : sessions) {
            if (session.getPackageFileName().equals(packageFileName)) {
                return session;
            }
        }
        return null;
    }

    public synchronized InstallationSession getSessionById(final int sessionId) {
        for (final InstallationSession session : sessions) {
            if (session.getInstallationSessionId() == sessionId) {
                return session;
            }
        }
        return null;
    }

    public synchronized int getListenerCountForPackage(final String packageFileName) {
        final InstallationSession session = getSessionByPackageFileName(packageFileName);
        return session == null ? 0 : session.getListenerCount();
    }

    public synchronized int getNumberOfListenersForAllSession() {
        int count = 0;
        for (final InstallationSession session : sessions) {
            count += session.getListenerCount();
        }
        return count;
    }

    public synchronized List<InstallationSession> getInstallationSessions() {
        return new ArrayList<>(sessions);
    }
}
