/*
 * Supplies the text a bubble shows for the given position.
 */
package com.calralia.heven.gallinet.widget;

public interface BubbleTextGetter{
    String getTextToShowInBubble(int pos);
}
