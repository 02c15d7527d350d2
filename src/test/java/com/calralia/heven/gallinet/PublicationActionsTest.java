/*
 * Each test logs in, opens the feed and taps the same view ids a user would, either on a card
 * bound from Accueil.recycler_view_pub or in an opened SinglePub. It then waits for the backend's
 * answer and checks the counts, icons and texts shown. Changes made in SinglePub are also checked
 * on the matching Accueil card, so both screens must reflect the same change. The helpers at the
 * end read a text from an activity's window and unpack the share chooser an activity started.
 */
package com.calralia.heven.gallinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.calralia.heven.gallinet.activity.Accueil;
import com.calralia.heven.gallinet.activity.SinglePub;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Like / dislike, save, share, edit and delete a publication, from the card in
 * Accueil's list and from SinglePub. The feed of user 2 (Koffi) holds pubs 7, 6, 5, 4, 3; 7 and 4
 * are his; 7 is liked by user 3.
 */
public class PublicationActionsTest extends AppTest {

    @Test
    public void likeAndDislikeFromTheCards() {
        loginAndOpenFeed();

        // Position 0 is pub 7, with one seeded like from user 3. Position 1 is pub 6, with none.
        // After both taps the counts must be 2 and 1.
        item(Accueil.recycler_view_pub, 0).findViewById(R.id.layout_like_up).performClick();
        item(Accueil.recycler_view_pub, 1).findViewById(R.id.layout_like_up).performClick();
        waitUntil(() -> Accueil.albumList_pub.get(0).getNb_like() == 2 && Accueil.albumList_pub.get(1).getNb_like() == 1);
        // The card is fetched again after the wait, so the assertions read the view as bound after
        // the answer arrived.
        View card = item(Accueil.recycler_view_pub, 0);
        assertEquals("2", text(card, R.id.nb_like_up));
        // In each paired use here, assertShown takes the icon expected visible first and the one
        // expected hidden second.
        assertShown(card, R.id.like_up, R.id.like_up_outline);
        assertEquals("1", text(item(Accueil.recycler_view_pub, 1), R.id.nb_like_up));

        // disliking withdraws the like, in the counts the stand-in gives back
        card.findViewById(R.id.layout_like_down).performClick();
        // Worked count: user 2's dislike removes his like. Pub 7 goes from 2 likes to 1 (user 3's)
        // and from 0 dislikes to 1.
        waitUntil(() -> Accueil.albumList_pub.get(0).getNb_unlike() == 1);
        card = item(Accueil.recycler_view_pub, 0);
        assertEquals("1", text(card, R.id.nb_like_up));
        assertEquals("1", text(card, R.id.nb_like_down));
        assertShown(card, R.id.like_down, R.id.like_down_outline);
        assertShown(card, R.id.like_up_outline, R.id.like_up);

        // a second tap takes the dislike back
        card.findViewById(R.id.layout_like_down).performClick();
        waitUntil(() -> Accueil.albumList_pub.get(0).getNb_unlike() == 0);
        card = item(Accueil.recycler_view_pub, 0);
        // With no dislikes left, the dislike count row is hidden instead of showing 0.
        assertEquals(View.GONE, card.findViewById(R.id.layout_nb_like_down).getVisibility());
        assertShown(card, R.id.like_down_outline, R.id.like_down);
    }

    @Test
    public void likeAndDislikeFromSinglePub() {
        // Position 1 is pub 6, which starts with no votes, so every count shown comes from this
        // test's taps.
        SinglePub pub = openPub(loginAndOpenFeed(), 1);

        pub.findViewById(R.id.layout_like_up).performClick();
        waitUntil(() -> text(pub, R.id.nb_like_up).equals("1"));
        assertEquals(View.VISIBLE, pub.findViewById(R.id.layout_nb_like_up).getVisibility());
        // The icons are looked up from the decor view because assertShown takes a View, not an
        // Activity.
        assertShown(pub.getWindow().getDecorView(), R.id.like_up, R.id.like_up_outline);

        pub.findViewById(R.id.layout_like_down).performClick();
        waitUntil(() -> text(pub, R.id.nb_like_down).equals("1"));
        // The dislike removes the like, so the like count falls to 0 and its row is hidden.
        assertEquals(View.GONE, pub.findViewById(R.id.layout_nb_like_up).getVisibility());
        assertShown(pub.getWindow().getDecorView(), R.id.like_down, R.id.like_down_outline);
        assertShown(pub.getWindow().getDecorView(), R.id.like_up_outline, R.id.like_up);

        // The feed card for the same pub must show the vote made in SinglePub.
        View card = item(Accueil.recycler_view_pub, 1);
        assertEquals("1", text(card, R.id.nb_like_down));
        assertEquals(View.GONE, card.findViewById(R.id.layout_nb_like_up).getVisibility());
    }

    @Test
    public void saveFromTheCardsAndFromSinglePub() {
        Accueil accueil = loginAndOpenFeed();

        item(Accueil.recycler_view_pub, 0).findViewById(R.id.layout_bookmark).performClick();
        item(Accueil.recycler_view_pub, 2).findViewById(R.id.layout_bookmark).performClick();
        // Two bookmark taps give two toasts. Counting toasts is how the test knows both answers
        // have arrived.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Sauvegardé", ShadowToast.getTextOfLatestToast());
        // This third tap unsaves pub 7. Nothing waits for its answer, which is why the loop below
        // is needed.
        item(Accueil.recycler_view_pub, 0).findViewById(R.id.layout_bookmark).performClick();

        // the feed read again from the stand-in: 5 saved, 7 saved then taken back, 6 never saved
        Accueil.reload_new.performClick();
        // The condition finishes only when no refresh is running and pub 7 comes back with "Non".
        // A finished reload that still shows it saved triggers another reload_new click, since
        // nothing above waited for the unsave answer.
        waitUntil(() -> {
            if (Accueil.swipe_refresh.isRefreshing()) return false;
            if (Accueil.albumList_pub.get(0).getSave_statut().equals("Non")) return true;
            Accueil.reload_new.performClick();
            return false;
        });
        // Positions 0, 1 and 2 are pubs 7, 6 and 5. Only pub 5 keeps the filled bookmark.
        assertShown(item(Accueil.recycler_view_pub, 0), R.id.bookmark_outline, R.id.bookmark);
        assertShown(item(Accueil.recycler_view_pub, 1), R.id.bookmark_outline, R.id.bookmark);
        assertShown(item(Accueil.recycler_view_pub, 2), R.id.bookmark, R.id.bookmark_outline);

        // Pub 6 is saved from SinglePub. The third toast marks the answer, and both its own icon
        // and the feed card at position 1 switch to the filled bookmark.
        SinglePub pub = openPub(accueil, 1);
        pub.findViewById(R.id.layout_bookmark).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertShown(pub.getWindow().getDecorView(), R.id.bookmark, R.id.bookmark_outline);
        assertShown(item(Accueil.recycler_view_pub, 1), R.id.bookmark, R.id.bookmark_outline);
    }

    @Test
    public void shareFromTheCardsAndFromSinglePub() {
        Accueil accueil = loginAndOpenFeed();

        // Each card's share tap must start a chooser whose wrapped send intent contains that
        // publication's description.
        for (int position : new int[] {1, 2}) {
            item(Accueil.recycler_view_pub, position).findViewById(R.id.layout_share).performClick();
            assertSharedText(accueil, Accueil.albumList_pub.get(position).getDescription());
        }

        SinglePub pub = openPub(accueil, 0);
        pub.findViewById(R.id.layout_share).performClick();
        // Position 0 is pub 7, and this is its seeded text.
        assertSharedText(pub, "Bonne semaine à toute la communauté.");
    }

    @Test
    public void editOwnPublicationFromTheCard() {
        loginAndOpenFeed();
        // Position 1 is pub 6 by Mariam, not the logged-in user, so its options button is hidden.
        assertEquals(View.GONE, item(Accueil.recycler_view_pub, 1).findViewById(R.id.moreOptions).getVisibility());

        // choose opens pub 7's options (Koffi's own pub) and picks edit. The dialog field starts
        // with the current text.
        choose(item(Accueil.recycler_view_pub, 0).findViewById(R.id.moreOptions), R.id.action_editer);
        assertEquals("Bonne semaine à toute la communauté.", Accueil.input_edit_pub.getText().toString());
        // Text made only of spaces counts as empty. The input layout shows an error and the dialog
        // stays open.
        Accueil.input_edit_pub.setText("  ");
        Accueil.save_pub.performClick();
        assertEquals("Ecrivez quelque chose", String.valueOf(Accueil.intput_layout_pub.getError()));
        assertTrue(Accueil.alertDialog.isShowing());

        Accueil.input_edit_pub.setText("Texte revu");
        Accueil.save_pub.performClick();
        waitUntil(() -> "Modifié".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Texte revu", text(item(Accueil.recycler_view_pub, 0), R.id.description_pub));
        // Position 2, pub 5, keeps its text, so the edit touched only the chosen pub.
        assertEquals("Un lavage des mains fréquent évite bien des maladies.", text(item(Accueil.recycler_view_pub, 2), R.id.description_pub));
        assertFalse(Accueil.alertDialog.isShowing());
    }

    @Test
    public void editOwnPublicationFromSinglePub() {
        Accueil accueil = loginAndOpenFeed();
        // SinglePub for pub 6 hides the options button. Position 3 is pub 4, which is Koffi's, so
        // its options are available.
        assertEquals(View.GONE, openPub(accueil, 1).findViewById(R.id.moreOptions).getVisibility());
        SinglePub pub = openPub(accueil, 3);

        choose(pub.findViewById(R.id.moreOptions), R.id.action_editer);
        SinglePub.input_edit_pub.setText("");
        SinglePub.save_pub.performClick();
        assertEquals("Ecrivez quelque chose", String.valueOf(SinglePub.intput_layout_pub.getError()));

        SinglePub.input_edit_pub.setText("Attention aux faux médicaments, partout.");
        SinglePub.save_pub.performClick();
        waitUntil(() -> "Modifié".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Attention aux faux médicaments, partout.", text(pub, R.id.description_pub));
        // The new text also reaches the feed card at position 3, while pub 7's card keeps its own
        // text.
        assertEquals("Attention aux faux médicaments, partout.", text(item(Accueil.recycler_view_pub, 3), R.id.description_pub));
        assertEquals("Bonne semaine à toute la communauté.", text(item(Accueil.recycler_view_pub, 0), R.id.description_pub));
    }

    @Test
    public void deleteOwnPublicationFromTheCard() {
        loginAndOpenFeed();

        // Deleting pub 4 from the card asks for confirmation. The next line presses the dialog's
        // positive button.
        choose(item(Accueil.recycler_view_pub, 3).findViewById(R.id.moreOptions), R.id.action_del);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> Accueil.albumList_pub.size() == 4);

        assertEquals("Supprimée", ShadowToast.getTextOfLatestToast());
        assertEquals(4, Accueil.recycler_view_pub.getAdapter().getItemCount());
        // getPub is looked up by publication id and gives null once pub 4 is gone. Position 3 now
        // holds pub 3, whose text is checked next.
        assertNull(Accueil.adapter_pub.getPub(4));
        assertEquals("Quelqu'un connaît un bon endroit pour faire un bilan de santé ?", text(item(Accueil.recycler_view_pub, 3), R.id.description_pub));
    }

    @Test
    public void deleteOwnPublicationFromSinglePub() {
        SinglePub pub = openPub(loginAndOpenFeed(), 0);

        // No dialog button is pressed here. The activity finishing is the sign that the delete
        // went through.
        choose(pub.findViewById(R.id.moreOptions), R.id.action_del);
        waitUntil(pub::isFinishing);

        assertEquals("Supprimée", ShadowToast.getTextOfLatestToast());
        assertEquals(4, Accueil.recycler_view_pub.getAdapter().getItemCount());
        assertNull(Accueil.adapter_pub.getPub(7));
        // With pub 7 gone, pub 6 by Mariam moves up to position 0.
        assertEquals("Mariam", text(item(Accueil.recycler_view_pub, 0), R.id.prenom_user));
    }

    /**
     * Reads a text by view id from anywhere in the activity's window.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Takes the next activity the given one started. It must be a chooser wrapping an ACTION_SEND
     * intent whose text contains the expected string, so extra text around it is allowed. The
     * typed getParcelableExtra overload exists only from API 33, so the tests must run at that
     * level or higher.
     */
    private static void assertSharedText(Activity from, String text) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(text));
    }
}
