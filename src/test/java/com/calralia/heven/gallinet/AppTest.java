package com.calralia.heven.gallinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStandIn;

import com.calralia.heven.gallinet.activity.Accueil;
import com.calralia.heven.gallinet.activity.Connexion;
import com.calralia.heven.gallinet.activity.SinglePub;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in for each test, points the JVM's https proxy at it and trusts it, and
 * walks the app from its launcher the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** User 2 of the stand-in, Koffi, the one with a photo. */
    protected static final String PHONE = "0700000002", MDP = "koffi123";

    protected BackendStandIn backend;

    @Before
    public void startBackend() throws IOException {
        backend = BackendStandIn.start(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.port()));
        HttpsURLConnection.setDefaultSSLSocketFactory(BackendStandIn.trusting().getSocketFactory());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (Volley answers there), at most 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Connexion launcher() {
        return Robolectric.buildActivity(Connexion.class).setup().get();
    }

    protected static void login(Connexion connexion, String phone, String mdp) {
        ((EditText) connexion.findViewById(R.id.phone)).setText(phone);
        ((EditText) connexion.findViewById(R.id.mdp)).setText(mdp);
        connexion.findViewById(R.id.connexion).performClick();
    }

    /** Logs in from the launcher as user 2 and waits for the feed of the Accueil it opens. */
    protected static Accueil loginAndOpenFeed() {
        Connexion connexion = launcher();
        login(connexion, PHONE, MDP);
        Accueil accueil = next(connexion, Accueil.class);
        waitUntil(() -> !Accueil.swipe_refresh.isRefreshing());
        return accueil;
    }

    /** The card (or row) at this position, laid out. */
    protected static View item(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the popup menu of this anchor and taps the item with this id (androidx PopupMenu: a ListView of items). */
    protected static void choose(View anchor, int itemId) {
        anchor.performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + itemId);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The filled (or outline) icon is shown and its twin hidden. */
    protected static void assertShown(View view, int shown, int hidden) {
        assertEquals(View.VISIBLE, view.findViewById(shown).getVisibility());
        assertEquals(View.GONE, view.findViewById(hidden).getVisibility());
    }

    /** Opens SinglePub from the comment button of the card at this position; waits for its comments. */
    protected static SinglePub openPub(Accueil accueil, int position) {
        item(Accueil.recycler_view_pub, position).findViewById(R.id.layout_commentaire).performClick();
        SinglePub singlePub = next(accueil, SinglePub.class);
        waitUntil(() -> singlePub.findViewById(R.id.progressBar_commentaire).getVisibility() == View.GONE);
        return singlePub;
    }
}
