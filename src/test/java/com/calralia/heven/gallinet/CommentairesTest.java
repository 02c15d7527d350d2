/*
 * Each test logs in, opens SinglePub from a feed card and drives its comment list through taps. It
 * runs the main looper until the backend's answer shows in the views or in SinglePub's static list
 * and fields. The tests check counts, texts and which icon of each filled or outline pair is
 * visible. Some reread the list from the backend to confirm that the change was stored there.
 */
package com.calralia.heven.gallinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStandIn;

import com.calralia.heven.gallinet.activity.Accueil;
import com.calralia.heven.gallinet.activity.SinglePub;
import com.calralia.heven.gallinet.album.CommentaireListe;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Open a publication with its comments, comment, like / dislike, edit and delete a comment, in
 * SinglePub opened from a card. Pub 7 (card 0, by Koffi) has comment 1 by Awa, liked
 * by user 3, and comment 2 by Mariam; pub 6 (card 1, by Mariam) has none.
 */
public class CommentairesTest extends AppTest {

    @Test
    public void aPublicationOpensWithItsComments() {
        SinglePub pub = openPub(loginAndOpenFeed(), 0);

        assertEquals("Koffi", text(pub.getWindow().getDecorView(), R.id.prenom_user));
        assertEquals("Bonne semaine à toute la communauté.", text(pub.getWindow().getDecorView(), R.id.description_pub));
        // The header count agrees with the two rows loaded below.
        assertEquals("2", text(pub.getWindow().getDecorView(), R.id.nb_commentaire));
        // The empty layout is hidden because the list has entries.
        assertEquals(View.GONE, pub.findViewById(R.id.layout_not_found).getVisibility());
        assertEquals(2, rows().getAdapter().getItemCount());
        View first = item(rows(), 0), second = item(rows(), 1);
        assertEquals("Awa", text(first, R.id.prenom_user));
        assertEquals("Merci, à toi aussi !", text(first, R.id.description_commentaire));
        // Awa's comment has one like, from user 3, so the count shows 1 while the thumb stays
        // outlined for the signed-in user 2.
        assertEquals("1", text(first, R.id.nb_like_up));
        assertShown(first, R.id.like_up_outline, R.id.like_up);
        assertEquals("Mariam", text(second, R.id.prenom_user));
        // Mariam's comment has no likes, so its like counter is hidden instead of showing 0.
        assertEquals(View.GONE, second.findViewById(R.id.layout_nb_like_up).getVisibility());
    }

    @Test
    public void aFailedCommentListRetriesOnATap() throws IOException {
        SinglePub pub = openPub(loginAndOpenFeed(), 0);
        // The port is kept so the backend can restart at the address the proxy settings already
        // point to.
        int port = backend.port();

        // With the backend down, refreshing has to end on the failure layout, with both the list
        // and the empty layout hidden.
        backend.stop();
        pub.findViewById(R.id.actualiser).performClick();
        waitUntil(() -> pub.findViewById(R.id.layout_failed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows().getVisibility());
        assertEquals(View.GONE, pub.findViewById(R.id.layout_not_found).getVisibility());

        backend = BackendStandIn.start(port);
        // Tapping the failure layout retries the load.
        pub.findViewById(R.id.layout_failed).performClick();
        waitUntil(() -> pub.findViewById(R.id.layout_failed).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, rows().getVisibility());
        assertEquals(2, rows().getAdapter().getItemCount());
        assertEquals("Mariam", text(item(rows(), 1), R.id.prenom_user));
    }

    @Test
    public void aCommentIsFiledUnderTheSignedInUser() {
        Accueil accueil = loginAndOpenFeed();
        // Card 1 is a publication with no comments, so the empty layout shows and the count row is
        // hidden.
        SinglePub pub = openPub(accueil, 1);
        View screen = pub.getWindow().getDecorView();
        assertEquals(View.VISIBLE, pub.findViewById(R.id.layout_not_found).getVisibility());
        assertEquals(View.GONE, pub.findViewById(R.id.layout_nb_commentaire).getVisibility());

        // An empty field only shows a toast and adds no comment.
        pub.findViewById(R.id.send).performClick();
        assertEquals("Ecrivez quelque chose", ShadowToast.getTextOfLatestToast());

        for (String comment : new String[] {"Merci Mariam", "Et bon week-end"}) {
            // Captured for each round, so the wait knows which size means the new comment arrived:
            // 0 then 1.
            int before = SinglePub.albumList_commentaire.size();
            ((EditText) pub.findViewById(R.id.field)).setText(comment);
            pub.findViewById(R.id.send).performClick();
            waitUntil(() -> SinglePub.albumList_commentaire.size() == before + 1);
            // The new comment is appended at the end, at index before.
            View row = item(rows(), before);
            assertEquals("Koffi", text(row, R.id.prenom_user));
            assertEquals(comment, text(row, R.id.description_commentaire));
            // The header count follows the list: 1 after the first comment, 2 after the second.
            assertEquals(String.valueOf(before + 1), text(screen, R.id.nb_commentaire));
            assertEquals(View.VISIBLE, pub.findViewById(R.id.layout_nb_commentaire).getVisibility());
        }
        assertEquals(View.GONE, pub.findViewById(R.id.layout_not_found).getVisibility());
        // Once the user has commented, the filled comment icon shows.
        assertShown(screen, R.id.commentaire, R.id.commentaire_outline);
        // The input is cleared after each send.
        assertEquals("", text(screen, R.id.field));
        assertEquals("Merci Mariam", text(item(rows(), 0), R.id.description_commentaire));
        // The feed card in Accueil also shows 2, so the new count reaches the feed's list too.
        assertEquals("2", text(item(Accueil.recycler_view_pub, 1), R.id.nb_commentaire));
    }

    @Test
    public void likeAndDislikeComments() {
        SinglePub pub = openPub(loginAndOpenFeed(), 0);

        // User 2 likes Awa's comment (1 like becomes 2) and dislikes Mariam's (0 dislikes become
        // 1).
        item(rows(), 0).findViewById(R.id.layout_like_up).performClick();
        item(rows(), 1).findViewById(R.id.layout_like_down).performClick();
        waitUntil(() -> text(item(rows(), 0), R.id.nb_like_up).equals("2") && text(item(rows(), 1), R.id.nb_like_down).equals("1"));
        // The dislike icon turns filled for the user's own vote.
        assertShown(item(rows(), 1), R.id.like_down, R.id.like_down_outline);
        // liking the disliked comment withdraws the dislike
        item(rows(), 1).findViewById(R.id.layout_like_up).performClick();
        waitUntil(() -> text(item(rows(), 1), R.id.nb_like_up).equals("1"));

        // the list read again from the stand-in
        CommentaireListe old = SinglePub.albumList_commentaire.get(0);
        pub.findViewById(R.id.actualiser).performClick();
        waitUntil(() -> SinglePub.albumList_commentaire.size() == 2 && SinglePub.albumList_commentaire.get(0) != old);
        View first = item(rows(), 0), second = item(rows(), 1);
        // After the reload, comment 1 has likes from users 3 and 2, and comment 2 has one like and
        // no dislike, so its dislike counter is hidden.
        assertEquals("2", text(first, R.id.nb_like_up));
        assertShown(first, R.id.like_up, R.id.like_up_outline);
        assertEquals("1", text(second, R.id.nb_like_up));
        assertShown(second, R.id.like_up, R.id.like_up_outline);
        assertShown(second, R.id.like_down_outline, R.id.like_down);
        assertEquals(View.GONE, second.findViewById(R.id.layout_nb_like_down).getVisibility());
    }

    @Test
    public void editAComment() {
        openPub(loginAndOpenFeed(), 0);

        // Row 1 is Mariam's comment; its edit dialog opens prefilled with its text.
        choose(item(rows(), 1).findViewById(R.id.moreOptions), R.id.action_editer);
        assertEquals("Bonne semaine !", SinglePub.input_edit_commentaire.getText().toString());
        // Blank text, here a single space, is refused: the dialog stays open with an error on its
        // input layout.
        SinglePub.input_edit_commentaire.setText(" ");
        SinglePub.save_commentaire.performClick();
        assertEquals("Ecrivez quelque chose", String.valueOf(SinglePub.intput_layout_commentaire.getError()));
        assertTrue(SinglePub.alertDialog.isShowing());

        SinglePub.input_edit_commentaire.setText("Bonne semaine à vous aussi !");
        SinglePub.save_commentaire.performClick();
        // The toast marks the server's answer. The edited row then shows the new text, the other
        // row is unchanged and the dialog is closed.
        waitUntil(() -> "Modifié".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Bonne semaine à vous aussi !", text(item(rows(), 1), R.id.description_commentaire));
        assertEquals("Merci, à toi aussi !", text(item(rows(), 0), R.id.description_commentaire));
        assertFalse(SinglePub.alertDialog.isShowing());
    }

    @Test
    public void deleteComments() {
        SinglePub pub = openPub(loginAndOpenFeed(), 0);

        // Two rounds, each deleting the first row: first Awa's comment, leaving Mariam's, then
        // Mariam's, leaving none.
        for (int left = 1; left >= 0; left--) {
            // Copied to an effectively final local so the lambda below can read it.
            int expected = left;
            choose(item(rows(), 0).findViewById(R.id.moreOptions), R.id.action_del);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitUntil(() -> SinglePub.albumList_commentaire.size() == expected);
            assertEquals("Supprimée", ShadowToast.getTextOfLatestToast());
            assertEquals(expected, rows().getAdapter().getItemCount());
            if (left == 1) assertEquals("Mariam", text(item(rows(), 0), R.id.prenom_user));
        }
        // With no comments left, the empty layout replaces the list.
        assertEquals(View.VISIBLE, pub.findViewById(R.id.layout_not_found).getVisibility());
        assertEquals(View.GONE, rows().getVisibility());
    }

    /**
     * Shortcut to SinglePub's static comment list view.
     */
    private static RecyclerView rows() {
        return SinglePub.recycler_view_commentaire;
    }
}
