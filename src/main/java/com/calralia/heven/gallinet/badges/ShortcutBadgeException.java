/*
 * Checked exception signalling that a badge count could not be applied.
 */
package com.calralia.heven.gallinet.badges;

public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }
}
