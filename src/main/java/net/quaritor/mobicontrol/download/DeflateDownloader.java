package net.quaritor.mobicontrol.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;
import java.util.AbstractMap;
import java.util.List;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider;
import net.quaritor.mobicontrol.download.exceptions.DownloadException;
import net.quaritor.mobicontrol.security.TrustContext;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.HttpDates;
import net.quaritor.mobicontrol.util.IoUtils;
import net.quaritor.mobicontrol.hardware.StorageSizeProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeflateDownloader extends HttpDownloader {

    private static final String ENCODING_IDENTITY = "identity";
    private static final String ENCODING_DEFLATE = "deflate";
    private static final String TEMP_SUFFIX = ".deflate.tmp";
    private static final String UNZIP_TEMP_SUFFIX = ".mrx.tmp";
    private static final String ACCEPT_ENCODING = "Accept-Encoding";
    private static final String HEADER_RANGE = "Range";
    private static final String HEADER_IF_RANGE = "If-Range";
    private static final int HTTP_REQUESTED_RANGE_NOT_SATISFIABLE = 416;
    private static final int HTTP_PARTIAL_CONTENT = 206;
    private static final int HTTP_OK = 200;
    private static final Logger LOG = LoggerFactory.getLogger(DeflateDownloader.class);

    private final SettingsStore settings;

    DeflateDownloader(URI URL, StorageSizeProvider storageSizeProvider, NetworkInfoProvider networkInfoProvider, TrustContext trustContext, SettingsStore settings, List<AbstractMap.SimpleImmutableEntry<String, String>> headers) {
        super(URL, storageSizeProvider, networkInfoProvider, trustContext, settings, headers);
        this.settings = settings;
    }

    @Override
    protected void prepareExisting(File destFile) {
        reconcileTempFile(destFile);
    }

    @Override
    void setAcceptEncoding(URLConnection con, File file) {
        File tempFile = getTempFile(file);
        if (tempFile.exists() && tempFile.getName().endsWith(UNZIP_TEMP_SUFFIX)) {
            // if temp file is already unzip format, request without any encoding
            con.setRequestProperty(ACCEPT_ENCODING, ENCODING_IDENTITY);
            LOG.debug("requesting identity format since we have unzip temp file");
        } else {
            // default to deflate request
            con.setRequestProperty(ACCEPT_ENCODING, ENCODING_DEFLATE);
            LOG.debug("requesting deflate format");
        }
    }

    @Override
    protected void performDownload(File destFile, int buffSize) throws InterruptedIOException, DownloadException {
        boolean complete = convertTempFile(destFile, getServerFile());

        if (complete) {
            LOG.debug("existing file<{}> is already up to date", destFile);
            // file already exists and up to date, just need to use it
            return;
        } 

        if (destFile.exists()) {
            LOG.debug("existing file<{}> is out of date. Delete before start downloading: {}", destFile, destFile.delete());
        }

        super.performDownload(destFile, buffSize);

        if (isInterrupted()) {
            // download interrupted, leave tempFile alone
            LOG.debug("Download is interrupted; leave temp file: {}", getTempFile(destFile));
        } else {
            // download completed, convert tempFile into destFile
            LOG.debug("Download fully completed; convert temp file to destination: {}", convertTempFile(getTempFile(destFile), destFile));
        }
    }

    // add range request headers to set up a range download
    // if response indicate resume download is needed, set up output based on if deflate decompression is enabled or not
    @Override
    void handleResponse(HttpURLConnection con, File destFile) throws IOException {
        long downloadedSize = 0;
        File tempFile = getTempFile(destFile);

        if (tempFile.exists()) {
            downloadedSize = tempFile.length();
            LOG.debug("tempFile<{}> exists with size: {}", tempFile, downloadedSize);
            addRangeHeaders(con, downloadedSize, FileUris.getModifiedTime(tempFile, settings));
        }

        prepareConnection(con);

        File outputFile;
        String contentEncoding = con.getContentEncoding();
        LOG.debug("receive HTTP response encoding: {}", contentEncoding);

        // determine output file based on if deflate response encoding is received
        if (contentEncoding == null || ENCODING_IDENTITY.equals(contentEncoding)) {
            // when no content encoding returned, treat it as raw content
            outputFile = new File(FileUris.toUnzippedTempPath(destFile.getAbsolutePath()));
        } else if (ENCODING_DEFLATE.equals(contentEncoding)) {
            // when deflate content encoding returned, treat it as compressed content
            outputFile = new File(withTempSuffix(destFile.getAbsolutePath()));
        } else {
            // something else which we can't handle
            throw new ConnectException("HTTP response returns un-recognized content encoding");
        }

        final int resCode = con.getResponseCode();
        if (resCode == HTTP_REQUESTED_RANGE_NOT_SATISFIABLE) {
            // response 416 indicates a range error - remove the old tmp file
            LOG.debug("HTTP request failed with range error({}). Remove local file and stop progress: {}", resCode, tempFile.delete());
            throw new ConnectException("HTTP requested returned response code " + resCode);
        } else  if (resCode == HTTP_PARTIAL_CONTENT) {
            // resume download is successful - need to make sure response file is same as requestFile
            if (!tempFile.equals(outputFile)) {
                // this error means this server responds with different content encoding based on same request condition.
                throw new ConnectException("HTTP response is different from temp file, fail and try next server");
            }
            resumeDownload(con, outputFile, downloadedSize);
        } else if (resCode == HTTP_OK) {
            // resume download failed - require full download
            LOG.debug("full re-download is needed; remove local file: {}", tempFile.delete());
            fullDownload(con, outputFile);
        } else {
            throw new ConnectException("HTTP requested returned response code " + resCode);
        }
    }

    // return destFile as outputFile if it exists already, or its temp suffixed one otherwise
    @Override
    File resolveFile(File destFile) {
        return destFile.exists() ? destFile : getTempFile(destFile);
    }

    File getTempFile(File destFile) {
        // prefer the already unzipped temp file if it exists
        File tempFile = new File(FileUris.toUnzippedTempPath(destFile.getAbsolutePath()));

        if (!tempFile.exists()) {
            // otherwise use the deflate temp file
            tempFile = new File(withTempSuffix(destFile.getAbsolutePath()));
        }

        return tempFile;
    }

    private static String withTempSuffix(String destPath) {
        return destPath + TEMP_SUFFIX;
    }

    // reconcile tempFile and destFile, and convert tempFile if it matches with server file
    private void reconcileTempFile(File destFile) {
        File tempFile = getTempFile(destFile);

        // remove older file first
        if (destFile.exists() && tempFile.exists()) {
            LOG.debug("both {} and {} exists. Older file will be removed", destFile, tempFile);
            if (destFile.lastModified() < tempFile.lastModified()) {
                // remove destFile
                LOG.debug("destFile is older and is removed: {}", destFile.delete());
            } else {
                // remove tempFile
                LOG.debug("tempFile is older and is removed: {}", tempFile.delete());
            }
        }

        // if tempFile matches the file in server, convert it into destFile
        if (convertTempFile(tempFile, getServerFile())) {
            LOG.debug("tempFile<{}> matches with server file. Just need to convert: {}", tempFile, convertTempFile(tempFile, destFile));
        }
    }

    // unzip deflate format to destFile if tempFile uses deflate format.
    // If tempFile is already unzipped, then it's simply renamed into destFile
    // Return if tempFile is successfully converted to destFile (by either mv or unzip)
    boolean convertTempFile(File tempFile, File destFile) {
        boolean ret = true;

        if (tempFile.getName().endsWith(UNZIP_TEMP_SUFFIX)) {
            // tempFile is unzip format - simply rename it to destFile
            ret = tempFile.renameTo(destFile);
        } else {
            // tempFile needs to be unzip first to destFile - go ahead and unzip
            LOG.debug("start to unzip deflate format temp file");
            try (FileInputStream fis = new FileInputStream(tempFile);
                    InflaterInputStream is = new InflaterInputStream(fis, new Inflater(true));
                    FileOutputStream fos = new FileOutputStream(destFile)) {
                IoUtils.copy(is, fos);
                LOG.debug("deflate is converted; remove local file: {}", tempFile.delete());
            } catch (IOException e) {
                LOG.error("failed to decompress deflate format, remove corrupt file: {}", tempFile.delete(), e);
                ret = false;
            }
        }

        return ret;
    }

    // add headers to resume the download
    private static void addRangeHeaders(HttpURLConnection urlConnection, long downloadedBytes, long modifyTime) {
        String rangeValue = "bytes=" + downloadedBytes + "-";
        String rangeTime = HttpDates.format(modifyTime);
        urlConnection.addRequestProperty(HEADER_RANGE, rangeValue);
        urlConnection.addRequestProperty(HEADER_IF_RANGE, rangeTime);
    }
}
