/*
 * Changes file modes and ownership on Android through the platform FileUtils and Process helpers,
 * logging each change at debug level. chmod and chown report failure as a false return rather than
 * throwing. applyPermission turns a UnixPermission into its numeric mode and goes through chmod,
 * and setPackagePermissions uses that for an installer file and its ancestors.
 */
package net.quaritor.mobicontrol.environment;

import android.content.Context;
import android.os.FileUtils;
import android.os.Process;

import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;

import net.quaritor.mobicontrol.util.UnixPermission;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidFilePermissions implements FilePermissions {

    private static final Logger LOG = LoggerFactory.getLogger(AndroidFilePermissions.class);
    private final Context context;

    @Inject
    public AndroidFilePermissions(Context context) {
        this.context = context;
    }

    @Override
    public void setPackagePermissions(final String packageInstallerPath) throws IOException {
        //use the raw path; FileUtils takes it as is, white spaces included
        File file = new File(packageInstallerPath);
        // The file and the parent walk below both use the raw path.
        applyPermission(file, UnixPermission.RWXU_RWXG_RXO);

        File folder = new File(packageInstallerPath).getParentFile();
        // The walk continues while the absolute path still contains the package name as a
        // substring; for /data/data/com.example.agent/files/pkg/a.apk it applies RWXU_RXG_XO to
        // pkg, files and com.example.agent, then stops at /data/data.
        while (folder != null && folder.getAbsolutePath().contains(context.getPackageName())) {
            applyPermission(folder, UnixPermission.RWXU_RXG_XO);
            folder = folder.getParentFile();
        }
    }

    @Override
    public boolean chmod(final File file, int mode) {
        String path = file.getAbsolutePath();
        if (LOG.isDebugEnabled()) {
            // The mode is logged in octal, so 493 prints as 755.
            LOG.debug("chmod {} {}", Integer.toOctalString(mode), path);
        }
        // FileUtils returns 0 on success, so any other code becomes false.
        return FileUtils.setPermissions(path, mode, -1, -1) == 0;
    }

    @Override
    public boolean applyPermission(final File file, final UnixPermission permission) {
        LOG.debug("new permission {}", permission);
        return chmod(file, permission.getPermission());
    }

    @Override
    public boolean chownByName(final File file, final String name) {
        int uid = Process.getUidForName(name);
        int gid = Process.getGidForName(name);
        return chown(file.getAbsolutePath(), uid, gid);
    }

    @Override
    public boolean chown(String path, int uid, int gid) {
        LOG.debug("chown {}:{} '{}'", uid, gid, path);
        return FileUtils.setPermissions(path, -1, uid, gid) == 0;
    }
}
