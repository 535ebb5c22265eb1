/*
 * Stores one row per match in a local SQLite table and answers per-account queries over it. Each
 * row holds match metadata and ten fixed slots, numbered 0 to 4 and 128 to 132. Each slot stores
 * the player's account ID or "BOT", plus a hero ID. saveMatch fills those columns from a JSON
 * match and upserts by match ID through matchExists. getMatchesForAccount and getTopPlayerSlots
 * search all ten slot columns for an account. The schema version comes from an app resource, and
 * raising it drops and recreates the table.
 */
package com.cyvoza.stats.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvoza.stats.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SQLiteDatabase that saves match data
 *
 * @see SQLiteOpenHelper
 */
public class MatchDatabase extends SQLiteOpenHelper{

    /**
     * <p>SQL statement for creating a full-fledged match table</p>
     * "CREATE TABLE matches (" +
     * "_id INTEGER PRIMARY KEY," +
     * "match_seq_num INTEGER," +
     * "start_time INTEGER," +
     * "lobby_type INTEGER," +
     * "skill INTEGER," +
     * "player_slot_0 TEXT," +
     * "player_slot_1 TEXT," +
     * "player_slot_2 TEXT," +
     * "player_slot_3 TEXT," +
     * "player_slot_4 TEXT," +
     * "player_slot_128 TEXT," +
     * "player_slot_129 TEXT," +
     * "player_slot_130 TEXT," +
     * "player_slot_131 TEXT," +
     * "player_slot_132 TEXT," +
     * "player_slot_0_hero_id TEXT," +
     * "player_slot_1_hero_id TEXT," +
     * "player_slot_2_hero_id TEXT," +
     * "player_slot_3_hero_id TEXT," +
     * "player_slot_4_hero_id TEXT," +
     * "player_slot_128_hero_id TEXT," +
     * "player_slot_129_hero_id TEXT," +
     * "player_slot_130_hero_id TEXT," +
     * "player_slot_131_hero_id TEXT," +
     * "player_slot_132_hero_id TEXT )";
     */
    protected static final String CREATE_MATCH_DATABASE = "CREATE TABLE matches (" +
            "_id INTEGER PRIMARY KEY," +
            "match_seq_num INTEGER," +
            "start_time INTEGER," +
            "lobby_type INTEGER," +
            "skill INTEGER," +
            "player_slot_0 TEXT," +
            "player_slot_1 TEXT," +
            "player_slot_2 TEXT," +
            "player_slot_3 TEXT," +
            "player_slot_4 TEXT," +
            "player_slot_128 TEXT," +
            "player_slot_129 TEXT," +
            "player_slot_130 TEXT," +
            "player_slot_131 TEXT," +
            "player_slot_132 TEXT," +
            "player_slot_0_hero_id TEXT," +
            "player_slot_1_hero_id TEXT," +
            "player_slot_2_hero_id TEXT," +
            "player_slot_3_hero_id TEXT," +
            "player_slot_4_hero_id TEXT," +
            "player_slot_128_hero_id TEXT," +
            "player_slot_129_hero_id TEXT," +
            "player_slot_130_hero_id TEXT," +
            "player_slot_131_hero_id TEXT," +
            "player_slot_132_hero_id TEXT )";

    /**
     * The database
     */
    protected SQLiteDatabase database;

    public String lastMatchId;

    /**
     * Constructor
     * @param context  The context that uses this database
     */
    public MatchDatabase(final Context context){
        // The version is read from an integer resource, so increasing that value makes the next
        // open call onUpgrade, which wipes every stored match.
        super(context,"matches",null,context.getResources().getInteger(R.integer.MatchesDbHelperVersion));

        this.lastMatchId = "";
    }

    /**
     * Get the top player slots (account IDs)
     * @param accountId  Your account ID
     * @param top  How much do you want
     * @param accountIds  If given, only these account IDs are counted
     * @return Your top players, based on how often they played in the same matches as you
     */
    public Cursor getTopPlayerSlots(String accountId, Integer top, ArrayList accountIds){
        Integer i=0; String query = "";
        SQLiteDatabase db = this.getWritableDatabase();
        // The ID is parsed as a long and then narrowed to int, which keeps only its low 32 bits;
        // for example, "4294967297" becomes 1. A non-numeric ID throws NumberFormatException out
        // of this method.
        Integer myAccountId = Long.valueOf(Long.parseLong(accountId)).intValue();
        ArrayList<String> selectionArgs = new ArrayList<String>();
        query = "";
        // The outer query counts how many times each co-player value appears across the ten
        // branches below.
        query += "select player_slot, count(player_slot) as player_slot_count from (";
        // Each branch takes one slot column from every match in which the account sits in any of
        // the other nine slots. The ten branches together cover every slot. The account value is
        // an int, so it is concatenated into the text instead of bound.
        query += "select player_slot_0 as player_slot from matches where player_slot_1="+myAccountId.toString()+" OR player_slot_2="+myAccountId.toString()+" OR player_slot_3="+myAccountId.toString()+" OR player_slot_4="+myAccountId.toString()+" OR player_slot_128="+myAccountId.toString()+" OR player_slot_129="+myAccountId.toString()+" OR player_slot_130="+myAccountId.toString()+" OR player_slot_131="+myAccountId.toString()+" OR player_slot_132="+myAccountId.toString();
        // "union all" keeps duplicate rows, and the count depends on that; plain "union" would
        // collapse a player seen in several matches to a single row.
        query+=" union all ";
        query += "select player_slot_1 as player_slot from matches where player_slot_0="+myAccountId.toString()+" OR player_slot_2="+myAccountId.toString()+" OR player_slot_3="+myAccountId.toString()+" OR player_slot_4="+myAccountId.toString()+" OR player_slot_128="+myAccountId.toString()+" OR player_slot_129="+myAccountId.toString()+" OR player_slot_130="+myAccountId.toString()+" OR player_slot_131="+myAccountId.toString()+" OR player_slot_132="+myAccountId.toString();
        query+=" union all ";
        query += "select player_slot_2 as player_slot from matches where player_slot_0="+myAccountId.toString()+" OR player_slot_1="+myAccountId.toString()+" OR player_slot_3="+myAccountId.toString()+" OR player_slot_4="+myAccountId.toString()+" OR player_slot_128="+myAccountId.toString()+" OR player_slot_129="+myAccountId.toString()+" OR player_slot_130="+myAccountId.toString()+" OR player_slot_131="+myAccountId.toString()+" OR player_slot_132="+myAccountId.toString();
        query+=" union all ";
        query += "select player_slot_3 as player_slot from matches where player_slot_0="+myAccountId.toString()+" OR player_slot_1="+myAccountId.toString()+" OR player_slot_2="+myAccountId.toString()+" OR player_slot_4="+myAccountId.toString()+" OR player_slot_128="+myAccountId.toString()+" OR player_slot_129="+myAccountId.toString()+" OR player_slot_130="+myAccountId.toString()+" OR player_slot_131="+myAccountId.toString()+" OR player_slot_132="+myAccountId.toString();
        query+=" union all ";
        query += "select player_slot_4 as player_slot from matches where player_slot_0="+myAccountId.toString()+" OR player_slot_1="+myAccountId.toString()+" OR player_slot_2="+myAccountId.toString()+" OR player_slot_3="+myAccountId.toString()+" OR player_slot_128="+myAccountId.toString()+" OR player_slot_129="+myAccountId.toString()+" OR player_slot_130="+myAccountId.toString()+" OR player_slot_131="+myAccountId.toString()+" OR player_slot_132="+myAccountId.toString();
        query+=" union all ";
        query += "select player_slot_128 as player_slot from matches where player_slot_0="+myAccountId.toString()+" OR player_slot_1="+myAccountId.toString()+" OR player_slot_2="+myAccountId.toString()+" OR player_slot_3="+myAccountId.toString()+" OR player_slot_4="+myAccountId.toString()+" OR player_slot_129="+myAccountId.toString()+" OR player_slot_130="+myAccountId.toString()+" OR player_slot_131="+myAccountId.toString()+" OR player_slot_132="+myAccountId.toString();
        query+=" union all ";
        query += "select player_slot_129 as player_slot from matches where player_slot_0="+myAccountId.toString()+" OR player_slot_1="+myAccountId.toString()+" OR player_slot_2="+myAccountId.toString()+" OR player_slot_3="+myAccountId.toString()+" OR player_slot_4="+myAccountId.toString()+" OR player_slot_128="+myAccountId.toString()+" OR player_slot_130="+myAccountId.toString()+" OR player_slot_131="+myAccountId.toString()+" OR player_slot_132="+myAccountId.toString();
        query+=" union all ";
        query += "select player_slot_130 as player_slot from matches where player_slot_0="+myAccountId.toString()+" OR player_slot_1="+myAccountId.toString()+" OR player_slot_2="+myAccountId.toString()+" OR player_slot_3="+myAccountId.toString()+" OR player_slot_4="+myAccountId.toString()+" OR player_slot_128="+myAccountId.toString()+" OR player_slot_129="+myAccountId.toString()+" OR player_slot_131="+myAccountId.toString()+" OR player_slot_132="+myAccountId.toString();
        query+=" union all ";
        query += "select player_slot_131 as player_slot from matches where player_slot_0="+myAccountId.toString()+" OR player_slot_1="+myAccountId.toString()+" OR player_slot_2="+myAccountId.toString()+" OR player_slot_3="+myAccountId.toString()+" OR player_slot_4="+myAccountId.toString()+" OR player_slot_128="+myAccountId.toString()+" OR player_slot_129="+myAccountId.toString()+" OR player_slot_130="+myAccountId.toString()+" OR player_slot_132="+myAccountId.toString();
        query+=" union all ";
        query += "select player_slot_132 as player_slot from matches where player_slot_0="+myAccountId.toString()+" OR player_slot_1="+myAccountId.toString()+" OR player_slot_2="+myAccountId.toString()+" OR player_slot_3="+myAccountId.toString()+" OR player_slot_4="+myAccountId.toString()+" OR player_slot_128="+myAccountId.toString()+" OR player_slot_129="+myAccountId.toString()+" OR player_slot_130="+myAccountId.toString()+" OR player_slot_131="+myAccountId.toString();
        // Drops bot slots, the fixed 4294967295 value and the account itself. Unfilled slots are
        // NULL, and any comparison with NULL is not true, so those rows are dropped as well.
        query+=") where player_slot!='BOT' AND player_slot!='4294967295' AND player_slot!='"+myAccountId.toString()+"'";

        // restrict the result to the given account IDs
        if (accountIds!=null && accountIds.size()>0){
            // Each wanted ID becomes one bound placeholder; three IDs give "AND (player_slot=? OR
            // player_slot=? OR player_slot=?)". Every element is cast to String, so a list holding
            // other types throws ClassCastException.
            query += " AND (player_slot=?";
            selectionArgs.add((String)accountIds.get(0));

            for (i=1; i<accountIds.size(); i++) {
                query += " OR player_slot=?";
                selectionArgs.add((String)accountIds.get(i));
            }
            query += ") ";
        }

        // Most frequent co-player first: a player seen in 5 shared matches sorts ahead of one seen
        // in 2. The order among ties is left to SQLite.
        query += " group by player_slot order by player_slot_count DESC";
        // A null top means no limit; otherwise, for example, top = 5 appends " limit 5".
        if (top!=null)
            query += " limit "+top.toString();

        // With no filter list, selectionArgs is empty, which matches the query having no
        // placeholders.
        Cursor cursor = db.rawQuery(query, selectionArgs.toArray(new String[0]));
        // The cursor comes back already on its first row, or past the end when nothing matched.
        // The caller owns it and must close it.
        cursor.moveToFirst();

        return cursor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(SQLiteDatabase db){
        db.execSQL(CREATE_MATCH_DATABASE);
        this.database = db;
    }

    /**
     * Saves a specific match into the match database
     * @param match  The match to be saved
     * @param skill  Skill bracket of the match
     */
    public void saveMatch(JSONObject match, String skill){
        try {
            // getLong throws JSONException for a missing or non-numeric field; the catch below
            // logs it and the match is not saved.
            Long matchId = match.getLong("match_id");
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues toInsert = new ContentValues();

            toInsert.put("_id",match.getLong("match_id"));
            toInsert.put("match_seq_num",match.getLong("match_seq_num"));
            toInsert.put("start_time",match.getLong("start_time"));
            toInsert.put("lobby_type",match.getInt("lobby_type"));
            // Skill arrives as text; the INTEGER column's type affinity stores numeric text as an
            // integer, which getMatchSkill reads back with getInt.
            toInsert.put("skill",skill);

            JSONArray players = match.getJSONArray("players");

            for (int i=0; i < players.length(); i++){
                JSONObject player = players.getJSONObject(i);
                // A player without an account_id is stored as "BOT", which getTopPlayerSlots
                // filters out.
                if (!player.has("account_id"))
                    toInsert.put("player_slot_" + player.getInt("player_slot"),"BOT");
                else
                    toInsert.put("player_slot_"+player.getInt("player_slot"),Long.valueOf(player.getLong("account_id")));

                // Column names are built from the JSON player_slot. A slot outside 0 to 4 and 128
                // to 132 names a column that does not exist, so the write below throws and the
                // whole match is skipped.
                toInsert.put("player_slot_"+player.getInt("player_slot")+"_hero_id",player.getInt("hero_id"));
            }

            // Upsert by match ID: an existing row is updated in place, so slots absent from this
            // JSON keep their earlier values, while a new row leaves them NULL.
            if (this.matchExists(matchId.toString()))
                database.update("matches",toInsert,"_id=?",new String[] { matchId.toString() });
            else
                database.insertOrThrow("matches",null,toInsert);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Check if a match exists in the database
     * @param matchId  Match ID to be searched for
     * @return Whether or not the match exists in the database
     */
    public boolean matchExists(String matchId){
        SQLiteDatabase db = this.getWritableDatabase();
        // The match ID is bound as a parameter; the row count only tests existence, and the cursor
        // is closed before returning.
        Cursor cursor = db.rawQuery("select 1 from matches where _id=?", new String[]{ matchId });
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }

    /**
     * Get the skill of the match
     * @param matchId  Match ID to be searched for
     * @return The match skill, or 0 if the match is not stored
     */
    public int getMatchSkill(String matchId){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select skill from matches where _id=?", new String[]{ matchId });

        // Stays 0 when the match is not stored, so 0 also stands for an unknown match.
        int result = 0;

        // Both branches close the cursor; the first reads the single skill value before closing.
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            result = cursor.getInt(0);
            cursor.close();
        }
        else
          cursor.close();

        return result;
    }

    /**
     * Get the most recent matches of a playe given their account ID
     * @param playerId  Account ID of the player
     * @return Cursor that contains all the player's most recent matches
     */
    public Cursor getMatchesForAccount(final String playerId){
        SQLiteDatabase db = this.getWritableDatabase();
        // Uses the same long-to-int narrowing as getTopPlayerSlots, so both methods compare
        // against the same account value.
        Integer id = Long.valueOf(Long.parseLong(playerId)).intValue();
        // The same ID is bound once for each of the ten slot columns. Results come newest first by
        // match_seq_num, and the caller must close the returned cursor.
        return db.rawQuery("select * from matches where player_slot_0=? OR player_slot_1=? OR player_slot_2=? OR player_slot_3=? OR player_slot_4=? OR player_slot_128=? OR player_slot_129=? OR player_slot_130=? OR player_slot_131=? OR player_slot_132=? ORDER BY match_seq_num DESC",
                new String[] { id.toString(), id.toString(), id.toString(), id.toString(), id.toString(), id.toString(), id.toString(), id.toString(), id.toString(), id.toString() });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // Any upgrade drops every stored match; rows come back only when matches are saved again.
        db.execSQL("DROP TABLE IF EXISTS matches");
        this.onCreate(db);
    }
}
