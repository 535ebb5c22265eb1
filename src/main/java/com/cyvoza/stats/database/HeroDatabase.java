/*
 * Stores hero records in a local SQLite table keyed by hero ID and answers name lookups by ID.
 * saveHero takes a JSON hero and upserts it: heroExists is checked first, then the row is updated
 * or inserted. getLocalizedName and getHeroName each read one column for a given ID. Both lookups
 * share the dialogShowing flag, so only the first miss on an instance queues an error dialog on
 * the activity's UI thread, while every miss returns empty text.
 */
package com.cyvoza.stats.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

/**
 * Save hero information from the game
 * @see SQLiteOpenHelper
 */
public class HeroDatabase extends SQLiteOpenHelper {

    /**
     * Activity that hosts the error dialogs; it is also passed to the helper as its context.
     */
    Activity activity;

    /**
     * Shared by getLocalizedName and getHeroName; it becomes true once either method has queued a
     * dialog, so later misses return empty without stacking more dialogs.
     */
    boolean dialogShowing;

    /**
     * <p>SQL statement for creating the hero table</p>
     * {@code CREATE TABLE heroes (_id INTEGER PRIMARY KEY,name TEXT,localized_name TEXT )}
     */
    protected static final String CREATE_HERO_DATABASE = "CREATE TABLE heroes (" +
            "_id INTEGER PRIMARY KEY," +
            "name TEXT," +
            "localized_name TEXT )";

    /**
     * The database
     */
    protected SQLiteDatabase database;

    /**
     * Constructor
     * @param context  The context that uses this database
     */
    public HeroDatabase(final Activity context){
        // Opens a database file named "heroes" at schema version 1; onCreate runs only when that
        // file does not exist yet.
        super(context,"heroes",null,1);
        this.activity = context;
        this.dialogShowing = false;
    }

    public Cursor getAllHeroes(){
        return this.getWritableDatabase().rawQuery("select * from heroes",null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(SQLiteDatabase db){
        db.execSQL(CREATE_HERO_DATABASE);
        this.database = db;
    }

    public void saveHero(JSONObject hero){
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues toInsert = new ContentValues();

            // A missing key or wrong type throws JSONException, which the catch below logs, so
            // nothing is written for that hero.
            toInsert.put("_id",hero.getInt("id"));
            toInsert.put("name",hero.getString("name"));
            toInsert.put("localized_name",hero.getString("localized_name"));

            // Upsert keyed on the JSON id: the update writes the same _id back, so re-saving a
            // hero replaces its names and keeps its key.
            if (this.heroExists(Integer.valueOf(hero.getInt("id")).toString()))
                database.update("heroes", toInsert, "_id=?",new String[]{ Integer.valueOf(hero.getInt("id")).toString() });
            else
                database.insertOrThrow("heroes", null, toInsert);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True when at least one row has this _id; the ID is bound as a parameter and the cursor is
     * closed before returning.
     */
    public boolean heroExists(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select 1 from heroes where _id=?",new String[]{ id });
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }

    public String getLocalizedName(String id){
        // An empty ID or "0" returns empty text at once, with no query and no dialog.
        if (id.isEmpty() || id.compareTo("0") == 0)
            return "";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select localized_name from heroes where _id=?",new String[]{ id });
        if (cursor.getCount() == 0) {
            cursor.close();
            // A dialog has already been queued, so the miss only yields empty text.
            if (this.dialogShowing)
                return "";

            this.dialogShowing = true;
            HeroErrorDialog dialog = new HeroErrorDialog(this);
            // runOnUiThread runs the dialog at once on the UI thread or posts it there, so a miss
            // found off the UI thread can still show it.
            activity.runOnUiThread(dialog);

            return "";
        }
        cursor.moveToFirst();

        String result = cursor.getString(0);
        cursor.close();

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // Raising the version drops the table and recreates it empty, so every stored hero must be
        // saved again.
        db.execSQL("DROP TABLE IF EXISTS heroes");
        this.onCreate(db);
    }

    public void clearHeroes() {
        // Deletes every row but keeps the table.
        this.getWritableDatabase().delete("heroes", null,null);
    }

    public String getHeroName(String id){
        if (id.isEmpty() || id.compareTo("0") == 0)
            return "";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("select name from heroes where _id=?",new String[]{ id });
        if (cursor.getCount() == 0) {
            cursor.close();
            if (this.dialogShowing)
                return "";

            this.dialogShowing = true;
            HeroNotFoundDialog dialog = new HeroNotFoundDialog(this);
            activity.runOnUiThread(dialog);

            return "";
        }
        cursor.moveToFirst();

        // Removes every occurrence of the fixed prefix; a stored name made of that prefix followed
        // by "axe" comes back as "axe".
        String result = cursor.getString(0).replace("npc_dota_hero_","");
        cursor.close();

        return result;
    }
}
