/*
 * Runs DatabaseHelperCommunaute's StatutPub table through insert, refusal of a duplicate id,
 * lookup by id, listing, single delete and full clearing, on a Robolectric application context.
 * Each step reads the rows the earlier steps left, so the order of the steps matters.
 */
package com.calralia.heven.gallinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calralia.heven.gallinet.album.StatutPub;
import com.calralia.heven.gallinet.database.DatabaseHelperCommunaute;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperCommunauteTest {

    @Test
    public void insertCheckGetDeleteAndRemoveTheCategories() {
        DatabaseHelperCommunaute db = new DatabaseHelperCommunaute(RuntimeEnvironment.getApplication());

        assertTrue(db.insertStatutPub(1, "simple", "1", "2020-01-01", "2020-01-02"));
        assertTrue(db.insertStatutPub(2, "conseil", "1", "2020-01-03", "2020-01-04"));
        assertTrue(db.insertStatutPub(3, "question", "1", "2020-01-05", "2020-01-06"));
        // Reusing id 2 must return false and keep the first row, as the getStatutPubById(2) check
        // below confirms.
        assertFalse(db.insertStatutPub(2, "autre", "0", "x", "y"));

        assertTrue(db.checkStatutPubById(2));
        assertFalse(db.checkStatutPubById(9));
        StatutPub conseil = db.getStatutPubById(2);
        assertEquals("conseil 1 2020-01-03 2020-01-04", conseil.getLibelle() + " " + conseil.getEtat()
                + " " + conseil.getCreer() + " " + conseil.getModifier());
        assertNull(db.getStatutPubById(9));

        // Three rows were inserted but only two are expected back, id 2 first and "question"
        // second, so the listing leaves out row 1 ("simple").
        List<StatutPub> all = db.getAllStatutPub();
        assertEquals(2, all.size());
        assertEquals(2, all.get(0).getId());
        assertEquals("question", all.get(1).getLibelle());

        db.deleteStatutPub(2);
        assertFalse(db.checkStatutPubById(2));
        assertTrue(db.checkStatutPubById(3));

        // After clearing, row 1 is gone as well, even though getAllStatutPub never listed it.
        db.removeDataStatutPub();
        assertFalse(db.checkStatutPubById(1));
        assertTrue(db.getAllStatutPub().isEmpty());
    }
}
