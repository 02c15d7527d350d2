/*
 * Drives login, logout, the toolbar photo and the edit dialog's offline check through the real
 * screens against the local test backend. The tests check what lands in M's preferences, in the
 * categories table and in the views. Each test starts from the launcher as a user would, with
 * AppTest supplying the backend and helpers.
 */
package com.calralia.heven.gallinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.calralia.heven.gallinet.activity.Accueil;
import com.calralia.heven.gallinet.activity.Connexion;
import com.calralia.heven.gallinet.album.M;
import com.calralia.heven.gallinet.album.StatutPub;
import com.calralia.heven.gallinet.database.DatabaseHelperCommunaute;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * Robolectric's application context, which shares M's preferences and the database with the
     * activities under test.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginStoresTheUserAndTheCategoriesThenOpensTheFeed() {
        Accueil accueil = loginAndOpenFeed();

        // Connexion stores these values from the login reply through M.setID and M.setPhoto.
        assertEquals("2", M.getID(context()));
        assertEquals("user2.png", M.getPhoto(context()));
        DatabaseHelperCommunaute db = new DatabaseHelperCommunaute(context());
        assertTrue(db.checkStatutPubById(1));
        List<String> libelles = new ArrayList<>();
        for (StatutPub statutPub : db.getAllStatutPub()) {
            libelles.add(statutPub.getLibelle());
        }
        // The list has to equal these two labels in this order, so both the reply's key order and
        // getAllStatutPub's order matter.
        assertEquals(List.of("conseil", "alerte"), libelles);
        // The feed's category list holds the same two entries.
        assertEquals(2, Accueil.recycler_view_statut_pub.getAdapter().getItemCount());
        // Accueil stays open, unlike Connexion, which finishes itself.
        assertFalse(accueil.isFinishing());
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() {
        Connexion connexion = launcher();

        // Both validations run, so the filled phone passes and only mdp carries an error.
        login(connexion, PHONE, "");
        assertNotNull(((EditText) connexion.findViewById(R.id.mdp)).getError());
        assertNull(((EditText) connexion.findViewById(R.id.phone)).getError());

        // The wrong password reaches the backend, whose etat is not "1", so the toast shows and no
        // activity starts.
        login(connexion, PHONE, "mauvais");
        waitUntil(() -> "Numéro ou mot de passe incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(connexion).getNextStartedActivity());
        // No id was stored, so getID still returns its default.
        assertEquals("", M.getID(context()));
    }

    @Test
    public void logoutClearsTheUserAndShowsTheLoginScreen() {
        Accueil accueil = loginAndOpenFeed();
        // Checks that the static menu item kept by Accueil is the disconnect entry before clicking
        // it.
        assertEquals(R.id.action_disconnect, Accueil.menuItem_disconnect.getItemId());

        // Logout has to clear the preferences, finish Accueil and start Connexion.
        shadowOf(accueil).clickMenuItem(R.id.action_disconnect);

        assertEquals("", M.getID(context()));
        assertEquals("", M.getPhoto(context()));
        assertTrue(accueil.isFinishing());
        assertEquals(Connexion.class.getName(), shadowOf(accueil).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolbarShowsTheUsersPhotoOrTheDefaultOne() {
        loginAndOpenFeed();
        // The photo loads asynchronously, so the test waits for a drawable before inspecting it.
        waitUntil(() -> Accueil.user_photo.getDrawable() != null);
        assertTrue(Accueil.user_photo.getDrawable() instanceof BitmapDrawable);
        // the photo file itself (solid green), fetched by its name, also once the screen resumes
        assertEquals(0xFF2E7D32, ((BitmapDrawable) Accueil.user_photo.getDrawable()).getBitmap().getPixel(8, 8));
        // The drawable was not built from the default resource, so the fetched file is what shows.
        assertNotEquals(R.drawable.user_profile, shadowOf(Accueil.user_photo.getDrawable()).getCreatedFromResId());

        // With the photo name cleared, a new Accueil, reached through the launcher because the id
        // is still stored, has to show the user_profile drawable.
        M.setPhoto("", context());
        next(launcher(), Accueil.class);
        assertEquals(R.drawable.user_profile, shadowOf(Accueil.user_photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editDialogSaysWhenThereIsNoConnection() {
        loginAndOpenFeed();
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, ConnectionDetector.isConnectingToInternet returns false.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Opens the edit dialog from the first card's options menu.
        choose(item(Accueil.recycler_view_pub, 0).findViewById(R.id.moreOptions), R.id.action_editer);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Accueil.save_pub.performClick();

        assertEquals("Pas de connexion internet", ShadowToast.getTextOfLatestToast());
        // The field still holds the first publication's description, which the dialog was opened
        // with.
        assertEquals(Accueil.albumList_pub.get(0).getDescription(), Accueil.input_edit_pub.getText().toString());
    }
}
