/*
 * Holds two broadcast action strings for badge count updates, a default and an Oreo one.
 */
package com.calralia.heven.gallinet.badges.impl;

public interface IntentConstants {

	String DEFAULT_INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

	String DEFAULT_OREO_INTENT_ACTION = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE";
}
