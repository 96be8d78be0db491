/*
 * Stand-in for Samsung Knox SDK's CertificateProvisioning: the certificate-provisioning service handed
 * out by EnterpriseDeviceManager. The agent only binds it for injection, so it has no members of its own.
 */
package com.samsung.android.knox.keystore;

public class CertificateProvisioning {
}
