/*
 * Tests Accueil's compose area: writing a text, choosing a category, attaching a picture from a
 * gallery and sending, plus one-at-a-time category choice and refusal of empty text. The gallery
 * is played by the nested Gallery provider under the authority "gallery". It answers any query
 * with one row for the file held in Gallery.picture, and Robolectric's ShadowBitmapFactory decides
 * whether that file decodes. After a send, the tests check the new first card and that the form
 * has reset.
 */
package com.calralia.heven.gallinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import com.calralia.heven.gallinet.activity.Accueil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

public class PublicationTest extends AppTest {

    /** Plays the gallery: one picked image, its file path and its name. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so a test can point it at another file between two answers to the same pick. It
         * must be set before any query arrives.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor always has exactly one row, with the file path under DATA and the file
            // name under DISPLAY_NAME, whatever uri, projection or selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{picture.getPath(), picture.getName()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives null, and delete and update report no rows
            // changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void publicationWithACategoryAndAPhotoComesFirst() throws Exception {
        Accueil accueil = loginAndOpenFeed();
        // A real PNG is copied to a temporary file so that decoding it yields a bitmap. The source
        // path is relative to the working directory.
        Gallery.picture = File.createTempFile("photo", ".png");
        Files.copy(Paths.get("stubs/backend/user2.png"), Gallery.picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // The permission is granted up front so that reading the picked image is not stopped by a
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Accueil.ecrire.performClick();
        assertEquals(View.VISIBLE, Accueil.layout_field.getVisibility());
        Accueil.field.setText("Buvez de l'eau");
        // Position 0 is "conseil", id 2, and in the next test position 1 is id 3, so the category
        // list starts after category 1.
        View conseil = item(Accueil.recycler_view_statut_pub, 0);
        assertEquals("conseil", ((TextView) conseil.findViewById(R.id.libelle)).getText().toString());
        conseil.performClick();
        // id_statut_pub holds the chosen category id. 0 means none, as the reset after sending
        // shows.
        assertEquals(2, Accueil.id_statut_pub);

        accueil.findViewById(R.id.photo).performClick();
        // The pick intent is kept so the same request can be answered twice, first with an
        // unreadable file and then with the real one.
        Intent pick = shadowOf(accueil).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // a path that can't be read, so no bitmap, as on a device: no photo, and the screen stays up
        File picked = Gallery.picture;
        Gallery.picture = new File(picked.getParentFile(), "absente.png");
        // While invalid image data is disallowed, decoding the missing file gives null. The
        // setting is switched back right after the result, so the rest of the test decodes as
        // before.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(accueil).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        assertEquals(View.GONE, Accueil.layout_photo_pub.getVisibility());
        assertNull(Accueil.bitmap);
        Gallery.picture = picked;
        // The same pick answered again, now with the real file, gives a bitmap and shows the
        // preview.
        shadowOf(accueil).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        assertEquals(View.VISIBLE, Accueil.layout_photo_pub.getVisibility());
        assertNotNull(Accueil.bitmap);

        accueil.findViewById(R.id.send).performClick();
        waitUntil(() -> "Publié".equals(ShadowToast.getTextOfLatestToast()));

        // The new publication is put first, so 5 + 1 = 6 items, carrying the chosen label and a
        // non-empty photo name from the backend.
        assertEquals(6, Accueil.albumList_pub.size());
        assertEquals("Buvez de l'eau", Accueil.albumList_pub.get(0).getDescription());
        assertEquals("conseil", Accueil.albumList_pub.get(0).getStatut());
        assertFalse(Accueil.albumList_pub.get(0).getPhoto().isEmpty());
        View card = item(Accueil.recycler_view_pub, 0);
        assertEquals("conseil", ((TextView) card.findViewById(R.id.statut_pub)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_photo_pub).getVisibility());
        // After posting, the form is back to its starting state: field and preview hidden,
        // category 0.
        assertEquals(View.GONE, Accueil.layout_field.getVisibility());
        assertEquals(View.GONE, Accueil.layout_photo_pub.getVisibility());
        assertEquals(0, Accueil.id_statut_pub);
    }

    @Test
    public void categoriesAreChosenOneAtATimeAndATapAgainClears() {
        loginAndOpenFeed();
        Accueil.ecrire.performClick();

        // Tapping id 2 and then id 3 leaves only id 3 chosen and clears the first item's flag.
        item(Accueil.recycler_view_statut_pub, 0).performClick();
        item(Accueil.recycler_view_statut_pub, 1).performClick();
        assertEquals(3, Accueil.id_statut_pub);
        assertFalse(Accueil.albumList_statut_pub.get(0).getStatut());

        // A second tap on the chosen item clears the choice back to 0.
        item(Accueil.recycler_view_statut_pub, 1).performClick();
        assertEquals(0, Accueil.id_statut_pub);
        assertFalse(Accueil.albumList_statut_pub.get(1).getStatut());
    }

    @Test
    public void emptyTextIsRefusedAndCloseHidesTheField() {
        Accueil accueil = loginAndOpenFeed();
        // The compose area is opened through partager here, not ecrire.
        accueil.findViewById(R.id.partager).performClick();

        accueil.findViewById(R.id.send).performClick();
        // Idling the main looper is enough here: the refusal appears without waiting for any
        // network answer, and the list stays at five.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Ecrivez quelque chose", ShadowToast.getTextOfLatestToast());
        assertEquals(5, Accueil.albumList_pub.size());

        accueil.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, Accueil.layout_field.getVisibility());
        assertEquals(View.VISIBLE, Accueil.ecrire.getVisibility());
    }
}
