/*
 * Stand-in for Samsung Knox SDK's AppIdentity: a value object naming an application by package, which
 * Knox policy calls take to address one app.
 */
package com.samsung.android.knox;

public class AppIdentity {

    private String packageName;

    public AppIdentity() {
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }
}
