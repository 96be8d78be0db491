package net.quaritor.mobicontrol.featurereport;

/**
 * The kinds of payload whose apply status is reported to the server. The status code and the
 * apply command of each come from the reporting modules' map bindings.
 */
public enum PayloadType {
    AUTHENTICATION,
    APP_RUN_CONTROL,
    ENCRYPTION,
    LOCKDOWN,
    CERTIFICATE,
    EXCHANGE,
    VPN,
    PHONE_CALL_POLICY,
    OUT_OF_CONTACT,
    WIFI,
    ANTIVIRUS,
    WEB_FILTER,
    WEB_CLIP,
    FIREWALL,
    APP_SETTINGS,
    SETTINGS_MANAGER,
    SECURE_BROWSER,
    APN,
    HOTSPOT,
    DEVICE_FEATURE_CONTROL,
    GLOBAL_PROXY,
    CHROME_PROXY,
    FACTORY_RESET_PROTECTION,
    SYSTEM_UPDATE_POLICY,
    BROWSER,
    LOCK_TASKS,
    KNOX_CONTAINER,
    KNOX_CONTAINER_PASSWORD,
    KNOX_CONTAINER_BROWSER,
    KNOX_VPN_LINK,
    INTEGRITY_SERVICE,
    AUDIT_LOG,
    KNOX_CONTAINER_FEATURE_CONTROL,
    KNOX_SSO,
    KNOX_CONTAINER_SPLIT_BILLING
}
