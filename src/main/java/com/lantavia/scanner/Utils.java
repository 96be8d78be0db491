/*
 * Static helpers for the scanner: package lookups (installed check, APK path, non-system package
 * list), device-state checks (external storage state, Wi-Fi, battery level, runtime permissions),
 * two archive checks, discovery of mounted storage roots from /proc/mounts, and saving of scan
 * results. The three result methods share one directory, scanresults under the app's files dir,
 * holding one serialized ArrayList of ResultInfo per scan type. The intended order is write then
 * read, because a successful read deletes the file, so each saved list is handed back once. Apart
 * from that directory no state is kept between calls, and the two archive checks are synchronized
 * on the Utils class, so they never run at the same time.
 */
package com.lantavia.scanner;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.bd.android.connect.BDUtils;
import com.bd.android.shared.BDLogging;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    // Check if the app with the PackageName pkgName is installed
    public static boolean isAppInstalled(Context ctx, String pkgName) {
        // The result stays false unless getPackageInfo returns an object; an absent package throws
        // NameNotFoundException, which is swallowed, so the method returns false.
        boolean installed = false;
        if (ctx == null || pkgName == null) {
            return false;
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(pkgName, 0);
            if (info != null) {
                installed = true;
            }

        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return installed;
    }

    /**
     * Returns the sourceDir of the package's ApplicationInfo, which is the path of its base APK.
     * It returns null for a null argument, a missing PackageManager or an unknown package.
     */
    public static String getApkPathFromPackageName(Context ctx, String packageName) {
        if (ctx == null || packageName == null) {
            return null;
        }

        String path = null;

        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm == null) {
                return null;
            }
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (pi != null && pi.applicationInfo != null) {
                path = pi.applicationInfo.sourceDir;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return path;
    }

    /**
     * Maps the external storage state to an int: mounted read-write gives 2, mounted read-only
     * gives 1, and every other state gives 3.
     */
    public static int getMediaAccess() {
        String state = Environment.getExternalStorageState();
        int ret;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            ret = 2;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            ret = 1;
        } else {
            ret = 3;
        }
        return ret;
    }

    /**
     * Streams the archive's entries and counts every entry name in a map, not just classes.dex. It
     * returns true as soon as any name is seen a second time. A missing file gives false silently,
     * and any other error is logged and also gives false.
     */
    synchronized static boolean hasClassesDexDuplicate(String apkPath) {

        HashMap<String, Integer> hashmap = new HashMap<>();
        FileInputStream fileinputstream = null;
        JarInputStream jarinputstream = null;
        boolean foundDuplicate = false;
        try {
            fileinputstream = new FileInputStream(apkPath);
            jarinputstream = new JarInputStream(fileinputstream);

            JarEntry jar;
            while ((jar = jarinputstream.getNextJarEntry()) != null) {
                String name = jar.getName();
                if (name == null)
                    continue;

                // Worked example: the first "classes.dex" reads null, so count becomes 1; a second
                // "classes.dex" reads 1, so count becomes 2 and the loop stops with a duplicate.
                int count = (hashmap.get(name) == null) ? 0 : hashmap.get(name);
                hashmap.put(name, ++count);

                if (count >= 2) {
                    foundDuplicate = true;
                    break;
                }
            }
        } catch (FileNotFoundException ignored) {
        } catch (Exception e) {
            BDLogging.Log_ERROR_NO_STACKTRACE("Error in Utils - hasClassesDexDuplicate : " + e.toString());
        } finally {
            try {
                if (fileinputstream != null)
                    fileinputstream.close();
                if (jarinputstream != null)
                    jarinputstream.close();
            } catch (IOException ignored) {
            }

        }
        return foundDuplicate;
    }

    /**
     * Writes an embedded Base64 archive to a temp file in the cache dir and opens it as a JarFile.
     * It returns false only when that open throws with a message containing "Duplicate entry
     * name". A successful open, any other exception, or null resources all return true.
     */
    @Deprecated
    synchronized static boolean isDeviceMasterKeyVulnerable(Context context) {

        Resources r = context.getResources();
    	if(r == null) {
    		return true;
    	}

        InputStream is = null;
        OutputStream os = null;
        JarFile jf2 = null;
        File tmpFile = null;
        boolean protectionEnabled = true;

        try {
            // The temp file is created before anything else, so the finally block can delete it
            // whatever happens later.
            tmpFile = File.createTempFile("masterkey", null, context.getCacheDir());

            String encoded = "UEsDBAoAAAAAAOyFNEOLntnTAQAAAAEAAAAFAAAAYS50eHRBUEsDBAoAAAAAAAuGNEMxz9BKAQAAAAEAAAAFAAAAYi50eHRCUEsBAhQACgAAAAAA7IU0Q4ue2dMBAAAAAQAAAAUAAAAAAAAAAAAgAAAAAAAAAGEudHh0UEsBAhQACgAAAAAAC4Y0QzHP0EoBAAAAAQAAAAUAAAAAAAAAAAAgAAAAJAAAAGEudHh0UEsFBgAAAAACAAIAZgAAAEgAAAAAAA==";
            // Flag 0 is Base64.DEFAULT; the decoded bytes are copied unchanged into the temp file
            // in 1024-byte chunks.
            byte[] decoded = Base64.decode(encoded,0);
            is = new ByteArrayInputStream(decoded);

            os = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }


            // Opening the file is the whole test; jf2 is never read, only closed in the finally
            // block.
            jf2 = new JarFile(tmpFile);

        } catch (Exception ex) {
            String message = ex.getMessage();
            if (message != null) {
                // Only the exception text is inspected, so an exception with a null message or
                // different wording leaves the result true.
                int whereDup = message.indexOf("Duplicate entry name");
                if (whereDup > -1) {
                    //we are vulnerable
                    protectionEnabled = false;
                }
            }

        } finally {

            try {
                    if (jf2 != null) {
                        jf2.close();
                    }
                } catch (IOException ignored) {
                }

                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ignored) {
                }
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException ignored) {
                }

            // Deletion runs after all three closes, so no stream still holds the file when it is
            // removed.
            if(tmpFile != null) {
                tmpFile.delete();
            }
        }


        return protectionEnabled;
    }

    /**
     * Returns true if any connected network is of type Wi-Fi. A null context, no
     * ConnectivityManager or a null network array gives false.
     */
    public static boolean isWifiConnected(Context context) {

        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        boolean isWifiConnected = false;

        // From API 21 every network is examined through getAllNetworks. Older releases use the
        // per-type getNetworkInfo(TYPE_WIFI) lookup instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Network[] networks = connectivityManager.getAllNetworks();
            if(networks == null) {
                return false;
            }
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
                    isWifiConnected = true;
                    break;
                }
            }

        } else {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (networkInfo != null && networkInfo.isConnected()) {
                isWifiConnected = true;

                //For Debugging
                if (BDUtils.DEBUG)
                    Log.e("KATASTIF", "WIFI CONNECTED");
            }
        }

        // Both debug logs fire only when BDUtils.DEBUG is set.
        if (isWifiConnected == false && BDUtils.DEBUG)
            Log.e("KATASTIF", "WIFI NOT CONNECTED");

        return isWifiConnected;
    }

    public static boolean isBatteryCharged(Context context) {

        boolean isBatteryCharged = false;

        // Registering a null receiver does not subscribe to anything. It only returns the last
        // sticky ACTION_BATTERY_CHANGED intent, or null if none exists.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent == null) {
            return false;
        }
        // Is the battery level above half?
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if (BDUtils.DEBUG) {
            Log.e("KATASTIF", "BATTERY LEVEl: rawlevel:" + level + " scale: " + scale);
        }

        // Integer maths: with scale 100, level 51 passes (51 > 50) and level 50 fails. If both
        // extras are missing, -1 * 50 / 100 is 0, so -1 > 0 is false.
        if (level > (scale * 50 / 100)) {
            isBatteryCharged = true;
        }

        return isBatteryCharged;
    }

    public static boolean hasStoragePermission(Context context) {

        // Both READ and WRITE external storage must be granted; losing either gives false.
        boolean hasPermission = true;
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            hasPermission = false;
        }
        return hasPermission;
    }

    public static boolean hasReadPhoneStatePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    // Collects the external storage directory plus mounted storage paths found in /proc/mounts
    public static Collection<String> getAllMountedPaths() {

        // A HashSet drops repeated paths, and the returned collection has no defined order.
        final Collection<String> mountedPaths = new HashSet<>();

        // The primary external storage path is added first, so a mount line with the same path is
        // skipped by the contains check below.
        mountedPaths.add(Environment.getExternalStorageDirectory().getPath());

        Collection<String> TYPE_WHITELIST = Arrays.asList(
                "vfat", // <-- usually external sdcard
                "exfat", // <-- obsolete external sdcard. reading only
                "sdcardfs",
                "fuse", // <-- usually external sdcard found on modern devices
                "ntfs",
                "fat32",
                "ext3",
                "ext4",
                "esdfs"
        );

        Collection<String> TYPE_BLACKLIST = Arrays.asList("tmpfs");

        String[] PATH_WHITELIST = {
                "/mnt",
                "/Removable",
                "/storage"
        };
        String[] PATH_BLACKLIST = {
                "/mnt/secure",
                "/mnt/shell",
                "/mnt/asec",
                "/mnt/obb",
                "/mnt/media_rw/extSdCard", // <-- don't need this dup
                "/mnt/media_rw/sdcard", // <-- don't need this dub
                "/storage/emulated"
        };

        String[] DEV_WHITELIST = {
                "/dev/block/vold",
                "/dev/fuse",
                "/mnt/media_rw"
        };

        BufferedReader reader = null;
        try {
            // Each /proc/mounts line starts with the device, the mount point and the filesystem
            // type, separated by spaces; only those first three tokens are read.
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                StringTokenizer tokens = new StringTokenizer(line, " ");
                String device = tokens.nextToken();    // device
                String mountPath = tokens.nextToken(); // mount path
                String type = tokens.nextToken();      // filesystem type
                // A line is kept only if all of these hold: the path is new, the type is not
                // tmpfs, the path has no blacklisted prefix, the device has a whitelisted prefix,
                // and either the type or the path prefix is whitelisted. Example:
                // "/dev/block/vold/179:1 /storage/sdcard1 vfat" is kept. "/dev/fuse
                // /storage/emulated fuse" is dropped by the path blacklist.
                if (                                       // it is already in the list
                        mountedPaths.contains(mountPath)
                        // The file system type is in the blacklist
                        || TYPE_BLACKLIST.contains(type)
                        // the mount path is in the blacklist
                        || startsWithAnyOf(PATH_BLACKLIST, mountPath)
                        // THe device is not on the device whitelist
                        || !startsWithAnyOf(DEV_WHITELIST, device)
                        // the path is on the path whitelist or the fs type is one of the accepted fs types, then addit
                        || !(TYPE_WHITELIST.contains(type)
                        || startsWithAnyOf(PATH_WHITELIST, mountPath))
                        ) {
                    continue; // skip and loop to next line
                }
                File mountRoot = new File(mountPath);
                // A mount point that no longer exists on disk is not reported.
                if (mountRoot.exists()) {
                    mountedPaths.add(mountRoot.getPath());
                }
            }

        } catch (IOException ignored) {
        } finally {
            if (reader != null) {
                try {
                    // An IOException while reading ends the scan quietly, and the paths found so
                    // far are still returned.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mountedPaths;
    }

    /**
     * A plain prefix test, so "/mnt" also matches "/mnt/media_rw/x". An empty array gives false.
     */
    private static boolean startsWithAnyOf(String[] value, String s) {
        for (String needle : value) {
            if (s.startsWith(needle)) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<String> getAllInstalledApplications(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<String> result = new ArrayList<>();

        // Any app with FLAG_SYSTEM set is skipped, so only package names of non-system apps are
        // returned, in PackageManager order.
        for (ApplicationInfo applicationInfo : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            //Means this is a system app
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                continue;

            result.add(applicationInfo.packageName);
        }

        return result;
    }

    /**
     * Serializes the whole list to scanresults/scan_<scanType>; scanType 3 writes "scan_3",
     * replacing any earlier file for that type.
     */
    public static void writeResultsToFile(Context context, int scanType, ArrayList<ResultInfo> resultsList) {
        String filesPath = context.getFilesDir().getPath() + File.separator + "scanresults";
        File dir = new File(filesPath);

        // Create the results directory if it is missing
        if (!dir.exists()) {
            // Creates the results directory on first use; the mkdirs result is not checked.
            dir.mkdirs();
        }

        File file = new File(dir, String.format("scan_%s", scanType));

        FileOutputStream fos = null;
        ObjectOutputStream out = null;

        try {
            fos = new FileOutputStream(file);
            out = new ObjectOutputStream(fos);
            // ObjectOutputStream needs ResultInfo to be Serializable; a NotSerializableException
            // is an IOException and only prints when DEBUG is set.
            out.writeObject(resultsList);
            out.close();
            fos.close();
        } catch (IOException e) {
            if (BDUtils.DEBUG)
                e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                if (BDUtils.DEBUG)
                    e.printStackTrace();
            }
        }
    }

    /**
     * Returns the list saved for scanType, or an empty list when the directory or file is missing
     * or cannot be read.
     */
    public static ArrayList<ResultInfo> readResultsFromFile(Context context, int scanType) {
        String filesPath = context.getFilesDir().getPath() + File.separator + "scanresults";
        File dir = new File(filesPath);

        // Either dir or file do not exist
        if (!dir.exists()) {
            return new ArrayList<>();
        }

        File file = new File(dir, String.format("scan_%s", scanType));

        if (!file.exists()) {
            return new ArrayList<>();
        }

        FileInputStream fis = null;
        ObjectInputStream in = null;

        ArrayList<ResultInfo> resultsList;

        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            // Unchecked cast: the file is assumed to hold what writeResultsToFile wrote for this
            // type.
            resultsList = (ArrayList<ResultInfo>) in.readObject();
            in.close();
            fis.close();
            // The file is deleted only after a successful read, so results are consumed once.
            // After a failed read the file stays and the caller gets an empty list.
            file.delete();
        } catch (IOException e) {
            resultsList = new ArrayList<>();
        } catch (ClassNotFoundException e) {
            if (BDUtils.DEBUG)
                e.printStackTrace();

            resultsList = new ArrayList<>();
        } finally {
            try {
                if (in != null)
                    in.close();
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                if (BDUtils.DEBUG)
                    e.printStackTrace();
            }
        }

        return resultsList;
    }

    /**
     * Deletes each file directly inside scanresults but keeps the directory. A missing directory
     * is a no-op.
     */
    public static void clearResultFiles(Context context) {
        String filesPath = context.getFilesDir().getPath() + File.separator + "scanresults";
        File dir = new File(filesPath);

        if (!dir.exists())
            return;

        if (dir.listFiles() != null) {
            for (File file : dir.listFiles()) {

                file.delete();
            }
        }
    }

}
