/*
 * Stores publication statuses in one SQLite table inside the bd_pharmaso_communaute.db file, with
 * SQLiteOpenHelper creating the table on first open and dropping and recreating it when the
 * version number rises. Each method opens the database itself, runs a single insert, query or
 * delete, then closes the database before returning, so no connection is held between calls. Reads
 * map the five columns by position (id, libelle, etat, creer, modifier) into StatutPub objects.
 */
package com.calralia.heven.gallinet.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calralia.heven.gallinet.album.StatutPub;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelperCommunaute extends SQLiteOpenHelper {

    // Database Name
    public static final String DATABASE_NAME = "bd_pharmaso_communaute.db";
    // Database Version
    private static final int DATABASE_VERSION = 1;


    // Table

    public static final String TABLE_STATUT_PUB = "pha_statut_pub";

    //Collone table statut publication
    public static final String COL_ID_STATUT_PUB = "ID";
    public static final String COL_LIBELLE_STATUT_PUB = "LIBELLE";
    public static final String COL_ETAT_STATUT_PUB = "ETAT";
    public static final String COL_CREER_STATUT_PUB = "CREER";
    public static final String COL_MODIFIER_STATUT_PUB = "MODIFIER";

    public DatabaseHelperCommunaute(Context context) {
        // Passing a null cursor factory gives the default cursors; onUpgrade runs only once
        // DATABASE_VERSION is raised above the version stored on the device.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //Table statut publication
        db.execSQL("CREATE TABLE " + TABLE_STATUT_PUB + "("
                + COL_ID_STATUT_PUB + " INTEGER PRIMARY KEY," +
                COL_LIBELLE_STATUT_PUB + " TEXT," +
                COL_ETAT_STATUT_PUB + " TEXT," +
                COL_CREER_STATUT_PUB + " TEXT," +
                COL_MODIFIER_STATUT_PUB + " TEXT" +
                ")");
    }

    /**
     * An upgrade discards every stored status, so the rows have to be inserted again afterwards.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Table statut publication
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATUT_PUB);
        onCreate(db);
    }

    /**
     * ID is INTEGER PRIMARY KEY, so inserting an id that already exists makes the insert fail and
     * this returns false instead of throwing.
     */
    public boolean insertStatutPub(int id, String libelle, String etat, String creer, String modifier) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_ID_STATUT_PUB, id);
        contentValues.put(COL_LIBELLE_STATUT_PUB, libelle);
        contentValues.put(COL_ETAT_STATUT_PUB, etat);
        contentValues.put(COL_CREER_STATUT_PUB, creer);
        contentValues.put(COL_MODIFIER_STATUT_PUB, modifier);

        long result = db.insert(TABLE_STATUT_PUB, null, contentValues);

        db.close();

        // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be written.
        return result != -1;

    }

    public Boolean checkStatutPubById(int id_statut) {
        Boolean status = false;
        // The id is an int, so the query text always holds a plain number; the hard-coded ID
        // matches COL_ID_STATUT_PUB.
        String selectQuery = "SELECT " + COL_ID_STATUT_PUB + " FROM " + TABLE_STATUT_PUB + " WHERE ID=" + id_statut;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        //On vérifie que la requête renvoie une ou plusieures lignes
        if (cursor.getCount() != 0) {
            status = true;
        }

        cursor.close();
        db.close();

        return status;
    }

    /**
     * Deletes every row but keeps the table, so later inserts need no recreation.
     */
    public void removeDataStatutPub() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_STATUT_PUB, null, null);
        db.close();
    }

    public List<StatutPub> getAllStatutPub() {
        List<StatutPub> statutPubs = new ArrayList<>();

        // Rows with a NULL LIBELLE are left out as well, because NULL != 'simple' is not true in
        // SQL.
        String selectQuery = "SELECT * FROM " + TABLE_STATUT_PUB + " WHERE " + COL_LIBELLE_STATUT_PUB + "!='simple'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty result, so the method then returns an empty list, never
        // null.
        if (cursor.moveToFirst()) {
            do {
                StatutPub statutPub = new StatutPub();
                // SELECT * returns columns in the order of onCreate, which is why indexes 0 to 4
                // are used; the id comes back as text and is parsed.
                statutPub.setId(Integer.parseInt(cursor.getString(0)));
                statutPub.setLibelle(cursor.getString(1));
                statutPub.setEtat(cursor.getString(2));
                statutPub.setCreer(cursor.getString(3));
                statutPub.setModifier(cursor.getString(4));

                statutPubs.add(statutPub);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return statutPubs;
    }

    public StatutPub getStatutPubById(int id_statut) {
        // Stays null when no row has this id.
        StatutPub statutPub = null;

        String selectQuery = "SELECT * FROM " + TABLE_STATUT_PUB + " WHERE " + COL_ID_STATUT_PUB + "=" + id_statut;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null) {
            cursor.moveToFirst();

            //On vérifie que le cursor n'est pas null et que la table contient une ou plusieures lignes
            if (cursor.getCount() != 0) {
                // Only the first row is read; with ID as primary key there is at most one.
                statutPub = new StatutPub(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4));
            }
        }

        cursor.close();
        db.close();

        return statutPub;
    }


    public void deleteStatutPub(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the row with this id; an unknown id deletes nothing and reports no error.
        db.delete(TABLE_STATUT_PUB, COL_ID_STATUT_PUB + " = " + id, null);
        db.close();
    }

}
