/*
 * Drives the Accueil feed against the backend: the first page, paging by scrolling to the end,
 * swipe and reload refreshes, and recovery after the backend stops and starts again on the same
 * port. Accueil exposes its list, views and adapter as static fields, and the tests read them
 * directly. waitUntil from AppTest is used wherever a network answer must arrive before the next
 * assertion. The seeded feed is served five per page, newest first, so page one is ids 7 to 3 and
 * page two is ids 2 and 1.
 */
package com.calralia.heven.gallinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.BackendStandIn;

import com.calralia.heven.gallinet.activity.Accueil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class FeedTest extends AppTest {

    /**
     * Reads the first name shown on the feed card bound at this position.
     */
    private static String prenom(int position) {
        return text(item(Accueil.recycler_view_pub, position), R.id.prenom_user);
    }

    /** Scrolls the feed to its last card, which asks for the next page. */
    private static void scrollToEnd() {
        // The view returned by item is not used. Only binding the last position matters.
        item(Accueil.recycler_view_pub, Accueil.albumList_pub.size() - 1);
    }

    @Test
    public void feedShowsTheNewestPublicationsAsCards() {
        Accueil accueil = loginAndOpenFeed();

        assertEquals(5, Accueil.albumList_pub.size());
        assertEquals(7, Accueil.albumList_pub.get(0).getId());
        assertEquals(3, Accueil.albumList_pub.get(4).getId());
        assertEquals("Koffi", prenom(0));
        assertEquals("Mariam", prenom(4));
        assertEquals(View.GONE, accueil.findViewById(R.id.layout_not_found).getVisibility());
        assertEquals(View.GONE, accueil.findViewById(R.id.layout_failed).getVisibility());
    }

    @Test
    public void loadMoreAppendsTheNextPageThenSaysTermine() {
        loginAndOpenFeed();

        scrollToEnd();
        // Page two adds 2 items: 5 + 2 = 7, and the last one is id 1.
        waitUntil(() -> Accueil.albumList_pub.size() == 7);
        assertEquals(1, Accueil.albumList_pub.get(6).getId());

        scrollToEnd();
        // A third request finds nothing older than id 1, so the size stays 7. The toast "Terminé"
        // is the only sign that paging has ended.
        waitUntil(() -> "Terminé".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, Accueil.albumList_pub.size());
    }

    @Test
    public void swipeAndReloadNewLoadTheFeedAfresh() {
        loginAndOpenFeed();
        scrollToEnd();
        waitUntil(() -> Accueil.albumList_pub.size() == 7);

        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection, so the test can call onRefresh directly instead of simulating a pull
        // gesture.
        SwipeRefreshLayout.OnRefreshListener swipe = ReflectionHelpers.getField(Accueil.swipe_refresh, "mListener");
        swipe.onRefresh();
        // A refresh replaces the list with page one again and drops the two paged items.
        waitUntil(() -> Accueil.albumList_pub.size() == 5);

        scrollToEnd();
        waitUntil(() -> Accueil.albumList_pub.size() == 7);
        Accueil.reload_new.performClick();
        // Also waiting for the spinner to stop keeps the next assertion from running while the
        // reload is still in progress.
        waitUntil(() -> Accueil.albumList_pub.size() == 5 && !Accueil.swipe_refresh.isRefreshing());
        assertEquals(7, Accueil.albumList_pub.get(0).getId());
    }

    @Test
    public void backendDownShowsLayoutFailedAndATapRetries() throws Exception {
        Accueil accueil = loginAndOpenFeed();
        // The port is kept so that a new backend can listen where the app's requests already go.
        int port = backend.port();
        backend.stop();

        Accueil.reload_new.performClick();
        waitUntil(() -> Accueil.layout_failed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, accueil.findViewById(R.id.layout_liste_pub).getVisibility());

        // A newly started backend seeds its data again, so the retry gets the same first five
        // publications.
        backend = BackendStandIn.start(port);
        // Tapping the failure layout itself is the retry.
        Accueil.layout_failed.performClick();
        waitUntil(() -> Accueil.layout_liste_pub.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, Accueil.layout_failed.getVisibility());
        assertEquals(5, Accueil.albumList_pub.size());
    }

    @Test
    public void loadMoreFailureShowsReloadMoreAndATapRetries() throws Exception {
        Accueil accueil = loginAndOpenFeed();
        int port = backend.port();
        backend.stop();

        // With the backend down, the next-page request fails and reload_more is shown.
        scrollToEnd();
        View reloadMore = accueil.findViewById(R.id.reload_more);
        waitUntil(() -> reloadMore.getVisibility() == View.VISIBLE);

        backend = BackendStandIn.start(port);
        reloadMore.performClick();
        waitUntil(() -> Accueil.albumList_pub.size() == 7);
        // assertFalse on VISIBLE accepts either GONE or INVISIBLE once the retry has succeeded.
        assertFalse(reloadMore.getVisibility() == View.VISIBLE);
    }
}
