/*
 * Checks the fast-scroll bubble text of the comment and category adapters. It is the first
 * character of the item's text, "#" when that character is a digit, and an empty string for a
 * position in an empty list.
 */
package com.calralia.heven.gallinet;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calralia.heven.gallinet.adapter.CommentaireAdapter;
import com.calralia.heven.gallinet.adapter.StatutPubAdapter;
import com.calralia.heven.gallinet.album.CommentaireListe;
import com.calralia.heven.gallinet.album.StatutPub;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BubbleTextTest {

    private static CommentaireListe commentaire(String description) {
        // Only the description matters for the bubble; the other arguments just fill the
        // constructor.
        return new CommentaireListe(1, description, "2020-01-01", 2, "Koffi", "", 0, 0, "0", "0");
    }

    @Test
    public void bubbleShowsTheFirstCharacterOrHashForADigitAndNothingForAnEmptyList() {
        Context context = RuntimeEnvironment.getApplication();
        CommentaireAdapter commentaires = new CommentaireAdapter(context,
                Arrays.asList(commentaire("bonjour"), commentaire("3 fois merci")));
        StatutPubAdapter statuts = new StatutPubAdapter(context,
                Arrays.asList(new StatutPub(1, "conseil", "1", "", ""), new StatutPub(2, "7 jours", "1", "", "")));

        assertEquals("b", commentaires.getTextToShowInBubble(0));
        // "3 fois merci" starts with a digit, so the bubble shows "#" instead of "3".
        assertEquals("#", commentaires.getTextToShowInBubble(1));
        assertEquals("c", statuts.getTextToShowInBubble(0));
        assertEquals("#", statuts.getTextToShowInBubble(1));
        // Position 0 of an empty list has to return "" rather than throw.
        assertEquals("", new CommentaireAdapter(context, new ArrayList<>()).getTextToShowInBubble(0));
        assertEquals("", new StatutPubAdapter(context, new ArrayList<>()).getTextToShowInBubble(0));
    }
}
