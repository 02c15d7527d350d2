/*
 * Checks that removing badges from the feed sends exactly one broadcast with this action and a
 * count of zero, naming the app's package and Connexion as the launcher activity.
 */
package com.calralia.heven.gallinet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calralia.heven.gallinet.activity.Connexion;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BadgeTest extends AppTest {

    @Test
    public void removeBadgesSendsACountOfZeroForTheLauncherActivity() {
        Application application = RuntimeEnvironment.getApplication();

        loginAndOpenFeed().removeBadges();

        // The filter keeps only broadcasts with this action and leaves out any others the app
        // sent.
        List<Intent> sent = shadowOf(application).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()))
                .collect(Collectors.toList());
        assertEquals(1, sent.size());
        // A default of -1 tells a missing extra apart from a real count of zero.
        assertEquals(0, sent.get(0).getIntExtra("badge_count", -1));
        assertEquals(application.getPackageName(), sent.get(0).getStringExtra("badge_count_package_name"));
        assertEquals(Connexion.class.getName(), sent.get(0).getStringExtra("badge_count_class_name"));
    }
}
