/*
 * Contract for objects that set a badge count on a component's launcher icon and list the
 * launchers they support.
 */
package com.calralia.heven.gallinet.badges;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger {

    void executeBadge(final Context context, final ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

    List<String> getSupportLaunchers();

}
