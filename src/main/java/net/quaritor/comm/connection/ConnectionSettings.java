/*
 * Declares the operations on a device's stored connection identity: getters and setters for names,
 * IDs, account data and deploy servers, copying to and from backup storage and snapshots,
 * clearing, and lock, unlock and sync for serializing access. Optional getters report a missing
 * value as absent instead of null.
 */
package net.quaritor.comm.connection;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.agent.backup.BackupStorage;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * Holds current connection settings.
 */
public interface ConnectionSettings {
    /**
     * Each lock must be matched by exactly one unlock. In DefaultConnectionSettings, sync waits
     * for whoever holds the lock and then releases it at once.
     */
    void lock();

    Optional<String> getEnrollmentId();

    void setMethod(int method);

    void setDeviceName(String deviceName);

    void setDeployServer(String deployServers1, String deployServers2, String deployServers3);

    void setAccountType(AndroidWorkAccountType accountType);

    void writeTo(BackupStorage res);

    void loadFrom(SnapshotWriter snapshot);

    void setInternalMode(boolean internalMode);

    void unlock();

    void setAddDeviceRuleId(int id);

    void setUserEmail(String userEmail);

    void setEnrollmentId(String id);

    void readFrom(BackupStorage settings);

    void sync();

    AndroidWorkAccountType getAccountType();

    void setSiteName(String siteName);

    Optional<String> getUserEmail();

    boolean isInternalMode();

    Optional<String> getDeviceClass();

    void setDeviceId(String deviceId);

    Optional<String> getDeviceName();

    void setCertId(String certId);

    Optional<String> getAccountTokenUrl();

    void setDeviceClass(String deviceClass);

    String getDsVersion();

    void removeEnrollmentId();

    boolean isSkipGoogleAccountAddition();

    String getUuid();

    ConnectionTarget getConnectionTarget();

    Optional<String> getDeviceId();

    void setAccountTokenUrl(String accountTokenUrl);

    Optional<String> getSiteName();

    void clear();

    String getCertId();
}
