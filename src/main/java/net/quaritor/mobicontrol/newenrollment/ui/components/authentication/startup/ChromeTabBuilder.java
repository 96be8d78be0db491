/*
 * Builds the Custom Tabs intent that shows the authentication page. It sets gray primary and
 * secondary toolbars, a visible title, URL bar hiding, slide animations and a back-arrow close
 * icon. It then adds launch flags and passes the intent to ChromeTabHelper for further
 * preparation.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.authentication.startup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.components.authentication.webbased.chrometab.ChromeTabHelper;

class ChromeTabBuilder {

    ChromeTabBuilder() {

    }

    final CustomTabsIntent buildChromeTab(Activity activity) {

        // setCloseButtonIcon needs a Bitmap, so the drawable is decoded from resources on each
        // call.
        Bitmap bitmapArrow = BitmapFactory.decodeResource(activity.getResources(),
                EnrollmentResources.DrawableIds.ic_arrow_back_white_24dp);

        CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setToolbarColor(ContextCompat.getColor(activity, EnrollmentResources.ColorIds.gray))
                .setSecondaryToolbarColor(ContextCompat.getColor(activity, EnrollmentResources.ColorIds.gray))
                .setStartAnimations(activity, EnrollmentResources.AnimIds.slide_in_right, EnrollmentResources.AnimIds.slide_out_left)
                .setExitAnimations(activity, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .enableUrlBarHiding()
                .setCloseButtonIcon(bitmapArrow)
                .build();

        // NO_HISTORY drops the tab from the back stack once the user leaves it; the flags are
        // added to the built intent, since the builder does not set them.
        tabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        tabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Runs after the flags are added, so the helper sees the final intent.
        ChromeTabHelper.prepareIntent(activity, tabsIntent.intent);

        return tabsIntent;
    }
}
