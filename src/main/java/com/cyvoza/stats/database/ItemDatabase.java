/*
 * Keeps item IDs and names in a local SQLite table and serves name lookups by ID. saveItem parses
 * the ID string to an int and upserts the row after checking itemExists. getItemName returns the
 * stored name with "item_" removed. A lookup miss queues one error dialog on the activity's UI
 * thread and sets dialogShowing. That dialog's Update button, Dismiss button and cancel listener
 * all clear the flag, so the next miss can show a dialog again.
 */
package com.cyvoza.stats.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Saves item data to a database
 * @see SQLiteOpenHelper
 */
public class ItemDatabase extends SQLiteOpenHelper{

    /**
     * <p>SQL statement for creating the item table</p>
     * {@code CREATE TABLE items (_id INTEGER PRIMARY KEY,name TEXT )}
     */
    protected static final String CREATE_ITEM_DATABASE = "CREATE TABLE items (" +
            "_id INTEGER PRIMARY KEY," +
            "name TEXT )";

    /**
     * Activity used to build and show the error dialog and to start the reload screen.
     */
    Activity activity;

    /**
     * True while an item error dialog is pending or on screen; the dialog's listeners set it back
     * to false.
     */
    boolean dialogShowing;

    /**
     * The database
     */
    protected SQLiteDatabase database;

    /**
     * Constructor
     * @param context  The context that creates this database
     */
    public ItemDatabase(final Activity context){
        // Opens a database file named "items" at schema version 1.
        super(context,"items",null,1);
        this.activity = context;
        this.dialogShowing = false;
    }

    public Cursor getAllItems(){
        return this.getWritableDatabase().rawQuery("select * from items", null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(SQLiteDatabase db){

        db.execSQL(CREATE_ITEM_DATABASE);
        this.database = db;
    }

    public void saveItem(String id, String localizedName){
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            // Integer.parseInt throws NumberFormatException for a non-numeric ID; the catch below
            // logs it and nothing is saved.
            values.put("_id", Integer.parseInt(id));
            values.put("name",localizedName);

            // Upsert keyed on the same ID string, so saving an existing item overwrites only its
            // name.
            if (this.itemExists(id))
                db.update("items",values,"_id=?",new String[]{ id });
            else
                db.insertOrThrow("items",null,values);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean itemExists(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select 1 from items where _id=?",new String[]{ id });
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }

    public String getItemName(String id){
        // An empty ID or "0" gives empty text without a query or dialog.
        if (id.isEmpty() || id.compareTo("0") == 0) return "";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("select name from items where _id=?",new String[]{ id });
        if (cursor.getCount() == 0){
            cursor.close();
            // Only one dialog at a time: while the flag is set, misses just return empty text.
            if (this.dialogShowing) return "";

            this.dialogShowing = true;
            ItemErrorDialog dialog = new ItemErrorDialog(this);
            // runOnUiThread runs the dialog immediately on the UI thread or posts it there.
            activity.runOnUiThread(dialog);

            return "";
        }
        cursor.moveToFirst();

        String result = cursor.getString(0);
        cursor.close();

        // Strips every "item_" occurrence; for example, "item_blink" becomes "blink".
        return result.replace("item_","");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // A version change drops all items and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS items");
        this.onCreate(db);
    }

    public void clearItems() {
        // Deletes every row but keeps the table.
        this.getWritableDatabase().delete("items",null,null);
    }
}
