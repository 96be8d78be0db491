package net.quaritor.mobicontrol.metadata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the meta-data through the package manager.
 */
public class DefaultApplicationMetaDataReader implements ApplicationMetaDataReader {
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultApplicationMetaDataReader.class);

    private final Context context;

    public DefaultApplicationMetaDataReader(final Context context) {
        this.context = context;
    }

    @Override
    public Bundle getMetaData() {
        try {
            final ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (final PackageManager.NameNotFoundException e) {
            LOGGER.warn("cannot read meta-data of {}", context.getPackageName(), e);
        }
        return new Bundle();
    }
}
