/*
 * Downloads the catalog JSON and turns it into catalog entries, and also fetches single
 * descriptions, configuration connections and icon files. Both downloadJson and downloadIcon build
 * their HTTP client from the certificate common names of a ConnectionInfo made for the same URL,
 * with the app-catalog trust strategy. parseApps hands each element of the Apps array to parseApp,
 * which reads fields through getStringOrDefault and asks the installation info service whether the
 * app is installed or upgradable. downloadJson reports failures as exceptions, while the
 * description, configuration and icon fetches log some failures and fall back to empty text, null
 * or nothing.
 */
package net.quaritor.mobicontrol.appcatalog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.net.ssl.HttpsURLConnection;

import com.turbomanage.httpclient.AbstractHttpClient;
import com.turbomanage.httpclient.HttpRequestException;
import com.turbomanage.httpclient.HttpResponse;

import net.quaritor.comm.connection.ConnectionInfo;
import net.quaritor.comm.connection.ConnectionInfoFactory;
import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationInfoService;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.http.HttpClientFactory;
import net.quaritor.mobicontrol.remote.exceptions.HttpNotImplementedException;
import net.quaritor.mobicontrol.util.IntegerParser;
import net.quaritor.mobicontrol.util.IoUtils;
import net.quaritor.ssl.TrustManagerStrategy;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppCatalogService {
    private static final Logger LOG = LoggerFactory.getLogger(AppCatalogService.class);

    public static final String TYPE_KEY = "Type";
    public static final String SCREENSHOT_URLS_KEY = "ScreenshotURLs";

    private static final String APPS_KEY = "Apps";
    private static final String DESCRIPTION_KEY = "Description";
    private static final String APP_ID_KEY = "AppID";
    private static final String ICON_URL_KEY = "IconURL";
    private static final String VENDOR_KEY = "Vendor";
    private static final String MANDATORY_KEY = "Mandatory";
    private static final String PRICE_KEY = "Price";
    private static final String INSTALL_URL_KEY = "InstallURL";
    private static final String VERSION_KEY = "Version";
    private static final String NAME_KEY = "Name";
    private static final String CONFIGURATION_URI_TEMPLATE_KEY = "ConfigurationUriTemplate";
    private static final String CONFIGURATION_URI_KEY = "ConfigurationUri";

    private final AgentEnvironment environment;
    private final ApplicationInstallationInfoService installationInfoService;
    private final HttpClientFactory clientFactory;
    private final ConnectionInfoFactory connectionFactory;

    @Inject
    public AppCatalogService(AgentEnvironment environment,
                             ApplicationInstallationInfoService installationInfoService,
                             HttpClientFactory clientFactory,
                             ConnectionInfoFactory connectionFactory) {
        this.environment = environment;
        this.installationInfoService = installationInfoService;
        this.clientFactory = clientFactory;
        this.connectionFactory = connectionFactory;
    }

    public static String unescape(String unescapedString) throws IOException {
        StringWriter writer = new StringWriter();
        StringEscapeUtils.unescapeJava(writer, unescapedString);
        return writer.toString();
    }

    /**
     * Returns the body of a 2xx response as text. A 501 status raises HttpNotImplementedException,
     * which the fetch methods below treat as no result; any other status or a null response raises
     * AppCatalogException.
     */
    public String downloadJson(String jsonUrl) throws MobiControlException {
        ConnectionInfo connectionProvider = connectionFactory.create(jsonUrl);
        AbstractHttpClient client = createClient(connectionProvider.getCertificateCommonNames());
        LOG.debug("Connecting to: {}", jsonUrl);

        {
            long startTime = System.currentTimeMillis();
            HttpResponse response = client.get(jsonUrl, null);
            long duration = System.currentTimeMillis() - startTime;
            LOG.debug("Total Network Transfer Time: {}ms", duration);
            if (response != null) {
                // Integer division groups statuses by hundreds, so 200 and 204 give 2 and pass
                // while 304 gives 3 and fails.
                if (response.getStatus() / 100 == 2) {
                    String payload;
                    payload = response.getBodyAsString();
                    return payload;
                } else {
                    int statusCode = response.getStatus();
                    if (statusCode == HttpsURLConnection.HTTP_NOT_IMPLEMENTED) {
                        throw new HttpNotImplementedException(response.getUrl());
                    }
                    throw new AppCatalogException(String.format("Web server returned error code when downloading JSON object: %d", statusCode));
                }
            } else {
                throw new AppCatalogException("Unable to connect to web server to download JSON object");
            }
        }
    }

    /**
     * A missing or non-array Apps value yields an empty list and a warning. Malformed JSON or a
     * non-object element aborts the whole parse with AppCatalogException, so no partial list is
     * returned.
     */
    public List<AppCatalogEntry> parseApps(String json) throws AppCatalogException {
        List<AppCatalogEntry> appCatalogEntryList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray appsJson = jsonObject.optJSONArray(APPS_KEY);
            int appArraySize = appsJson == null ? 0 : appsJson.length();

            for (int i = 0; i < appArraySize; ++i) {
                JSONObject current = appsJson.getJSONObject(i);
                AppCatalogEntry appEntry = parseApp(current);
                appCatalogEntryList.add(appEntry);
            }
            if (appArraySize == 0) {
                LOG.warn("Unable to update AppCatalog - {} JSONArray is empty or null", APPS_KEY);
            }
        } catch (JSONException e) {
            LOG.error("Invalid JSON: {}", json);
            throw new AppCatalogException("unable to update AppCatalog, JSON is corrupt or not available", e);
        }
        LOG.debug("Number of Entries: {}", appCatalogEntryList.size());
        return appCatalogEntryList;
    }

    /**
     * Missing fields get defaults: type falls back to consumer, version to the empty string, name
     * to Unknown, price to 0.0, mandatory to false, and the other strings to null.
     */
    protected AppCatalogEntry parseApp(JSONObject json) throws JSONException {
        String description = getStringOrDefault(json, DESCRIPTION_KEY, null);
        AppType type = parseType(getStringOrDefault(json, TYPE_KEY, null), AppType.APP_TYPE_CONSUMER);
        String appId = getStringOrDefault(json, APP_ID_KEY, null);
        // The install status is resolved from the raw version, which stays null when absent,
        // whereas the details below store an empty string in that case.
        AppInstallStatus status = resolveInstallStatus(appId, getAppVersion(json));
        List<String> screenshotUrls = parseScreenshotUrls(json);
        String iconImageUrl = getStringOrDefault(json, ICON_URL_KEY, null);
        String vendor = getStringOrDefault(json, VENDOR_KEY, null);
        String version = getStringOrDefault(json, VERSION_KEY, "");
        String name = getStringOrDefault(json, NAME_KEY, "Unknown");
        String installUrl = getStringOrDefault(json, INSTALL_URL_KEY, null);
        boolean isMandatory = json.optBoolean(MANDATORY_KEY, false);
        // The price arrives as a string; when parsing gives no value, the 0.0 fallback makes the
        // entry count as free.
        double price = IntegerParser.parseDouble(getStringOrDefault(json, PRICE_KEY, null)).or(0.0);

        // Only whether a non-empty template exists is kept; the template text itself is not
        // stored.
        boolean hasConfigurationUri = getStringOrDefault(json, CONFIGURATION_URI_TEMPLATE_KEY, "").length() > 0;

        AppImages images = new AppImages(screenshotUrls, iconImageUrl);
        AppDetails details = new AppDetails(description, appId, vendor, isMandatory, price, installUrl, version, name, hasConfigurationUri);
        return new AppCatalogEntry(environment, images, details, type, status);
    }

    /**
     * Requests the catalog URL with an appId query parameter and returns the description of the
     * first element whose AppID equals appId. It returns an empty string when nothing matches, the
     * array is empty, the JSON is invalid or the server answers 501. appId must be non-null, since
     * equals is called on it. Other download failures are rethrown as AppCatalogException.
     */
    public String fetchDescription(String appId, AppCatalog appCatalog) throws AppCatalogException {
        String description = "";
        try {
            String json = downloadJson(appCatalog.getJsonUrl() + "?appId=" + appId);
            JSONObject jsonObject = new JSONObject(json);
            JSONArray appsJson = jsonObject.optJSONArray(APPS_KEY);
            int appArraySize = appsJson == null ? 0 : appsJson.length();

            for (int i = 0; i < appArraySize; ++i) {
                JSONObject current = appsJson.getJSONObject(i);
                if (appId.equals(getStringOrDefault(current, APP_ID_KEY, null))) {
                    description = getStringOrDefault(current, DESCRIPTION_KEY, "");
                    break;
                }
            }
            if (appArraySize == 0) {
                LOG.warn("Unable to update AppCatalog - {} JSONArray is empty or null", APPS_KEY);
            }
        } catch (JSONException e) {
            LOG.error("JSON Exception", e);
        } catch (HttpNotImplementedException e) {
            LOG.debug(e.getMessage());
        } catch (MobiControlException e) {
            throw new AppCatalogException(e.getMessage(), e);
        }
        return description;
    }

    /**
     * Downloads the given URL as is, reads ConfigurationUri, unescapes it and builds a
     * ConnectionInfo from it. Returns null when the key is missing, when parsing or unescaping
     * fails, or when the server answers 501; other download failures become AppCatalogException.
     */
    public ConnectionInfo fetchConfiguration(String urlTemplate) throws AppCatalogException {
        try {
            String json = downloadJson(urlTemplate);
            if (json == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(json);
            String connectionUri = getStringOrDefault(jsonObject, CONFIGURATION_URI_KEY, null);
            if (connectionUri != null) {
                return connectionFactory.create(unescape(connectionUri));
            }
        } catch (JSONException | IOException | HttpNotImplementedException e) {
            LOG.debug(e.getMessage());
        } catch (MobiControlException e) {
            throw new AppCatalogException(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Removes what the catalog keeps of an application: its files in the catalog cache, named by
     * the entry's unique key (application id followed by the version). Failures are only logged.
     */
    public void removeApplication(String packageName) {
        File[] files = new File(environment.getAppCatalogPath()).listFiles();
        // listFiles returns null when the path is not a readable directory, for example before
        // anything was cached.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A prefix match reaches both the storage entry named by a unique key and the
            // screenshot keys built from it, since both begin with that key.
            if (file.getName().startsWith(packageName) && !file.delete()) {
                LOG.warn("Unable to remove catalog file {} of {}", file.getPath(), packageName);
            }
        }
    }

    /**
     * Writes the body of a 2xx response to the file path iconName, replacing any existing file.
     * Non-2xx statuses, a null response and I/O errors are only logged, so the caller gets no
     * signal of failure.
     */
    public void downloadIcon(String imageUrl, String iconName) {
        ConnectionInfo connectionProvider = connectionFactory.create(imageUrl);
        AbstractHttpClient client = createClient(connectionProvider.getCertificateCommonNames());
        try {
            HttpResponse response = client.get(imageUrl, null);
            if (response != null) {
                if (response.getStatus() / 100 == 2) {
                    InputStream is = new java.io.ByteArrayInputStream(response.getBody());
                    try {
                        File iconFile = new File(iconName);
                        // The nested finally blocks close the file before the input stream, and
                        // close each one even when copying throws.
                        OutputStream os = new FileOutputStream(iconFile);
                        try {
                            IoUtils.copy(is, os);
                        } finally {
                            os.close();
                        }
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                } else {
                    LOG.error("Web server returned error code when downloading icon: {}", response.getStatus());
                }
            } else {
                LOG.error("Unable to connect to web server to download icon");
            }
        } catch (IOException e) {
            LOG.error("Failed while downloading Icon", e);
        }
    }

    private AbstractHttpClient createClient(String certCommonNames) {
        return clientFactory.createConnection(certCommonNames, TrustManagerStrategy.APP_CATALOG);
    }

    /**
     * Installed and reported as an upgrade for this version gives UPGRADE, installed otherwise
     * gives INSTALLED, and not installed gives INSTALL.
     */
    private AppInstallStatus resolveInstallStatus(String appId, String appVersion) {
        boolean installed = installationInfoService.isApplicationInstalled(appId);
        if (installed) {
            return installationInfoService.isUpgradePackage(appId, appVersion) ? AppInstallStatus.UPGRADE : AppInstallStatus.INSTALLED;
        }
        return AppInstallStatus.INSTALL;
    }

    private static String getAppVersion(JSONObject json) {
        String version = getStringOrDefault(json, VERSION_KEY, null);
        LOG.debug("App Version: {}", version);
        return version;
    }

    /**
     * Treats a missing key, a JSON null and the literal text null in any letter case as absent,
     * e.g. {"Vendor":"NULL"} yields the default just as a missing Vendor does.
     */
    private static String getStringOrDefault(JSONObject json, String key, String defaultValue) {
        String value = json.optString(key, defaultValue);
        return (value == null || value.equalsIgnoreCase(JSONObject.NULL.toString())) ? defaultValue : value;
    }

    /**
     * A missing or non-array ScreenshotURLs value yields an empty list; each element goes through
     * toString, so the number 5 becomes the text 5.
     */
    private static List<String> parseScreenshotUrls(JSONObject json) throws JSONException {
        List<String> urls = new ArrayList<>();

        JSONArray array;
        try {
            array = json.getJSONArray(SCREENSHOT_URLS_KEY);
        } catch (JSONException e) {
            array = new JSONArray();
        }
        int length = array.length();
        for (int i = 0; i < length; ++i) {
            urls.add(array.get(i).toString());
        }
        return urls;
    }

    /**
     * When fromString yields null, the value is logged and the default is returned; parseApp
     * passes consumer as that default.
     */
    private static AppType parseType(String jsonType, AppType defaultType) {
        AppType type = AppType.fromString(jsonType);
        if (type != null) {
            return type;
        } else {
            LOG.error("Unsupported type {}", jsonType);
            return defaultType;
        }
    }

}
