/*
 * Checks the app's entry screens. With no stored user, the launcher Connexion shows the login
 * form. With a user id stored through M.setID, it moves straight to the Accueil feed. A feed card
 * opens SinglePub with the same description and its comments.
 */
package com.calralia.heven.gallinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calralia.heven.gallinet.activity.Accueil;
import com.calralia.heven.gallinet.activity.Connexion;
import com.calralia.heven.gallinet.activity.SinglePub;
import com.calralia.heven.gallinet.album.M;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {

    @Test
    public void launcherShowsTheLoginForm() {
        Connexion connexion = launcher();

        assertEquals(View.VISIBLE, connexion.findViewById(R.id.phone).getVisibility());
        assertEquals(View.VISIBLE, connexion.findViewById(R.id.mdp).getVisibility());
        assertEquals("Connexion", ((Button) connexion.findViewById(R.id.connexion)).getText().toString());
    }

    @Test
    public void loggedInUserGoesStraightToTheFeed() {
        // Storing user id 2 before launch is what makes Connexion go on to Accueil instead of
        // showing the form.
        M.setID("2", RuntimeEnvironment.getApplication());

        Accueil accueil = next(launcher(), Accueil.class);
        // The feed loads asynchronously. Once the spinner stops, the first page is in and the
        // adapter holds five items.
        waitUntil(() -> !Accueil.swipe_refresh.isRefreshing());

        assertEquals(View.VISIBLE, accueil.findViewById(R.id.layout_add_pub).getVisibility());
        assertEquals(View.VISIBLE, accueil.findViewById(R.id.layout_liste_pub).getVisibility());
        assertEquals(View.VISIBLE, accueil.findViewById(R.id.ecrire).getVisibility());
        assertEquals(5, Accueil.recycler_view_pub.getAdapter().getItemCount());
    }

    @Test
    public void aPublicationOfTheFeedOpens() {
        Accueil accueil = loginAndOpenFeed();

        SinglePub singlePub = openPub(accueil, 0);

        assertEquals(Accueil.albumList_pub.get(0).getDescription(), ((TextView) singlePub.findViewById(R.id.description_pub)).getText().toString());
        // Position 0 is publication 7, which carries two seeded comments, so the adapter must
        // count more than one item.
        assertTrue(SinglePub.recycler_view_commentaire.getAdapter().getItemCount() > 1);
    }
}
