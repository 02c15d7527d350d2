/*
 * Resolves the component of the package's launcher activity and hands it to DefaultBadger with a
 * count of zero. A failure comes back as false rather than as an exception.
 */
package com.calralia.heven.gallinet.badges;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calralia.heven.gallinet.badges.impl.DefaultBadger;

/**
 * Sets the count on the launcher icon of the app's launcher activity.
 */
public final class ShortcutBadger {

    private static final String LOG_TAG = "ShortcutBadger";

    private ShortcutBadger() {
    }

    /**
     * Clears the badge; false when it could not be sent.
     */
    public static boolean removeCount(Context context) {
        try {
            // The badge is tied to the activity the launcher starts, so its component must be
            // known; a package with no launcher entry yields null here.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent == null || launchIntent.getComponent() == null) {
                throw new ShortcutBadgeException("No launcher activity for " + context.getPackageName());
            }
            ComponentName component = launchIntent.getComponent();
            Badger badger = new DefaultBadger();
            badger.executeBadge(context, component, 0);
            return true;
        } catch (ShortcutBadgeException e) {
            Log.d(LOG_TAG, "Unable to execute badge", e);
            return false;
        }
    }
}
