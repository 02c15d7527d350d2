/*
 * Implements Badger by broadcasting the count, with the package and class names of the given
 * component as extras. It sends once with the default action and, on Android O and later, again
 * with the Oreo action. Any receiver registered for those actions can apply the count.
 */
package com.calralia.heven.gallinet.badges.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calralia.heven.gallinet.badges.Badger;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the badge count as the broadcasts of IntentConstants, for the launchers that listen to them.
 */
public class DefaultBadger implements Badger {

    static final String INTENT_EXTRA_BADGE_COUNT = "badge_count";
    static final String INTENT_EXTRA_PACKAGENAME = "badge_count_package_name";
    /**
     * Receivers look up the count and component by these extra keys, and BadgeTest reads them back
     * by the same names, so changing one breaks both.
     */
    static final String INTENT_EXTRA_ACTIVITY_NAME = "badge_count_class_name";

    @Override
    public void executeBadge(Context context, ComponentName componentName, int badgeCount) {
        context.sendBroadcast(badgeIntent(IntentConstants.DEFAULT_INTENT_ACTION, componentName, badgeCount));
        // Example: on API 26 two broadcasts go out, on API 25 only one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.sendBroadcast(badgeIntent(IntentConstants.DEFAULT_OREO_INTENT_ACTION, componentName, badgeCount));
        }
    }

    private static Intent badgeIntent(String action, ComponentName componentName, int badgeCount) {
        Intent intent = new Intent(action);
        intent.putExtra(INTENT_EXTRA_BADGE_COUNT, badgeCount);
        intent.putExtra(INTENT_EXTRA_PACKAGENAME, componentName.getPackageName());
        intent.putExtra(INTENT_EXTRA_ACTIVITY_NAME, componentName.getClassName());
        return intent;
    }

    @Override
    public List<String> getSupportLaunchers() {
        // Any launcher that listens to these broadcasts; none is named.
        return new ArrayList<>();
    }
}
