/*
 * NotificationService backed by the active notification listener service. It reads the
 * notifications currently showing, filters them by package, and converts each one into a
 * SotiStatusBarNotification with its texts, flags, times and small icon. Small icons are cached
 * per notification key. getNotifications refreshes the cache and prunes stale keys before
 * converting, so conversions normally hit the cache. Posting is not supported, and cancelling is
 * delegated to the listener service. Both reading and cancelling throw NotificationException when
 * no listener is connected.
 */
package net.quaritor.mobicontrol.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.PackageMatcher;
import net.quaritor.mobicontrol.util.func.functions.FoldFunction;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;

class StatusBarNotificationManager implements NotificationService {
    /**
     * Maps a notification key to its small icon. A null value records a failed load, so the load
     * is not retried while that notification stays active.
     */
    private final Map<String, Drawable> iconCache;
    private final Context context;
    private final Logger2 logger;

    @Inject
    StatusBarNotificationManager(final Context context, final Logger2 logger) {
        this.context = context;
        this.logger = logger;

        this.iconCache = new HashMap<>();
    }

    @Override
    synchronized public List<SotiStatusBarNotification> getNotifications(Collection<String> packages) throws NotificationException {
        // Throws NotificationException before touching the cache if no listener is connected.
        StatusBarNotification[] activeNotifications = getListenerService().getActiveNotifications();
        updateIconCache(activeNotifications);

        List<SotiStatusBarNotification> notificationItems = new ArrayList<>();
        ArrayStream.of(activeNotifications)
                .fold(notificationItems, new FoldFunction<List<SotiStatusBarNotification>, List<SotiStatusBarNotification>, StatusBarNotification>() {
            @Override
            public List<SotiStatusBarNotification> apply(final List<SotiStatusBarNotification> sotiStatusBarNotificationList,
                                                         final StatusBarNotification sn) {
                // Only notifications whose package PackageMatcher accepts are converted and added.
                if (PackageMatcher.matches(packages, sn.getPackageName())) {
                    sotiStatusBarNotificationList.add(toNotificationItem(sn));
                }
                return sotiStatusBarNotificationList;
            }
        }
        );
        return notificationItems;
    }

    @Override
    public void postNotification(final SotiStatusBarNotification notification) throws NotificationException {
        // Always throws; this service only reads and cancels notifications.
        throw new NotificationException("Not supported");
    }

    @Override
    public void cancelNotifications2(String[] key) throws NotificationException {
        getListenerService().cancelNotifications(key);
    }

    @Nullable
    Drawable getSmallIconDrawable(final StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        // The icon id belongs to the posting app, so it is resolved through a context created for
        // that package.
        int smallIconId = sbn.getNotification().extras.getInt(Notification.EXTRA_SMALL_ICON);
        Drawable smallIcon = null;

        try {
            smallIcon = ContextCompat.getDrawable(context.createPackageContext(packageName, 0), smallIconId);
        } catch (Exception e) {
            logger.error(e, "[Generic50StatusBarNotificationManager][getSmallIconDrawable] Failed to get small icon for package: %s, smallIconId: %s",
                    packageName, smallIconId);
        }
        return smallIcon;
    }

    /**
     * Reads the current active service on every call, so a reconnected listener is picked up
     * without rebuilding this manager.
     */
    NotificationListenerService getListenerService() throws NotificationException {
        return SotiStatusBarNotificationListenerService.getActiveService();
    }

    @Nullable
    private synchronized Drawable getCachedIcon(final StatusBarNotification sbn) {
        String key = sbn.getKey();
        Drawable smallIcon;

        // containsKey, not get, decides a hit, so a cached null is returned as it is. A miss loads
        // the icon without storing it.
        if (iconCache.containsKey(key)) {
            smallIcon = iconCache.get(key);
        } else {
            smallIcon = getSmallIconDrawable(sbn);
        }

        return smallIcon;
    }

    private synchronized void updateIconCache(final StatusBarNotification[] notifications) {
        Collection<String> keys = new HashSet<>();
        for (final StatusBarNotification sbn : notifications) {
            String key = sbn.getKey();
            keys.add(key);

            if (!iconCache.containsKey(key)) {
                iconCache.put(key, getSmallIconDrawable(sbn));
            }
        }

        // After the loop every active key is in the cache, so equal sizes mean no stale entries
        // remain. Example: with cache {a,b,c} and active {a,b,d}, d is added, the sizes become 4
        // and 3, and c is removed.
        if (keys.size() == iconCache.size()) {
            return;
        }

        for (Iterator<String> it = iconCache.keySet().iterator(); it.hasNext(); ) {
            if (!keys.contains(it.next())) {
                it.remove();
            }
        }
    }

    private SotiStatusBarNotification toNotificationItem(final StatusBarNotification sbn) {
        Notification n = sbn.getNotification();
        Bundle extras = n.extras;

        SotiStatusBarNotification.Builder b = new SotiStatusBarNotification.Builder();
        // Copies the standard text extras, content intent, flags, colour, post and when times,
        // clearability and cached icon. Any extra that is missing comes through as null.
        b.setExtraTitle(extras.getCharSequence(Notification.EXTRA_TITLE)).
                setExtraText(extras.getCharSequence(Notification.EXTRA_TEXT)).
                setExtraBigText(extras.getCharSequence(Notification.EXTRA_BIG_TEXT)).
                setExtraSubText(extras.getCharSequence(Notification.EXTRA_SUB_TEXT)).
                setExtraTextLines(extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)).
                setPackageName(sbn.getPackageName()).
                setContentIntent(n.contentIntent).
                setFlags(n.flags).
                setKey(sbn.getKey()).
                setSmallIcon(getCachedIcon(sbn)).
                setClearable(sbn.isClearable()).
                setColor(n.color).
                setPostTime(sbn.getPostTime()).
                setWhenTime(n.when);

        return b.build();
    }
}
