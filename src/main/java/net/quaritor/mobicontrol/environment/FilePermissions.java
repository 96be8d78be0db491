/*
 * Defines chmod and chown operations on files, by numeric mode, by UnixPermission, by numeric ids
 * or by user name.
 */
package net.quaritor.mobicontrol.environment;

import java.io.File;
import java.io.IOException;

import net.quaritor.mobicontrol.util.UnixPermission;

public interface FilePermissions {

    void setPackagePermissions(String s) throws IOException;

    boolean chmod(File file, int mode);

    boolean chownByName(File file, String userName);

    boolean applyPermission(File file, UnixPermission permission);

    boolean chown(String path, int uid, int gid);
}
