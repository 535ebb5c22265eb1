/*
 * Stores match results received as JSON in two SQLite tables and answers statistics queries over
 * them. player_table holds one row per player per match, and match_table holds one row per match.
 * saveMatchDetails writes both tables. It first asks playerExists and matchExists so that it
 * updates an existing row instead of inserting a duplicate key. The query methods join the tables
 * on match_id, restrict rows to one account and add optional hero, skill and lobby type filters.
 * Every account query except getTotalDuration also drops game_mode 7 and 9. Methods that return a
 * Cursor leave closing it to the caller.
 */
package com.cyvoza.stats.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.cyvoza.stats.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Database class for saving all of the details we need for stats
 */
public class StatsDbHelper extends SQLiteOpenHelper {

	/**
	 * Assigned only in onCreate; every query method declares its own local database variable and
	 * never reads this field.
	 */
	protected SQLiteDatabase database;

    /**
     * The database is named "stats" and its schema version comes from the StatsDbHelperVersion
     * integer resource, so raising that resource runs onUpgrade on the next open.
     */
    public StatsDbHelper(Context context) {
        super(context, "stats", null, context.getResources()
        		.getInteger(R.integer.StatsDbHelperVersion));
    }
    
    /**
     * Function to get the summed duration of a user's matches
     * @param heroId
     * @param skill
     * @param lobbyType
     * @param userId
     * @return
     */
    public long getTotalDuration(Integer heroId, Integer skill, Integer lobbyType, Long userId) {
    	SQLiteDatabase database = this.getWritableDatabase();
    	Cursor cursor;
    	// Filter convention shared by the Integer-based queries: a hero id of null or -1 and a
    	// skill of null or 0 mean "any"; otherwise the value is appended as an equality test.
    	String heroSearch = ((heroId != null && heroId != -1) ? " AND hero_id="+heroId.toString() : "");
    	String skillSearch = ((skill != null && skill != 0) ? " AND skill="+skill.toString() : "");
    	// A lobbyType of 0 means any lobby, and any other value is shifted down by one before
    	// comparing; for example lobbyType 1 filters lobby_type=0. lobbyType is unboxed here, so
    	// it must be non-null.
    	String lobbyTypeSearch = (lobbyType != 0) ? " AND lobby_type="+String.valueOf(lobbyType-1).toString() : "";
    	// Unlike the other account queries, this one keeps every game mode. userId must be
    	// non-null because it is concatenated via toString.
    	cursor = database.rawQuery("select sum(duration) from match_table "+
				"JOIN player_table ON player_table.match_id=match_table.match_id wHERE account_id="+userId.toString()+
				heroSearch+skillSearch+lobbyTypeSearch, null);
    	// SUM over zero matching rows still returns a single row holding NULL, so moveToFirst
    	// succeeds even when the account has no matches.
    	cursor.moveToFirst();
		long duration = cursor.getLong(0);
		cursor.close();
		return duration;
    }
    
    
    /**
     * Function to get a column summed for all of a user's matches
     * @param column
     * @param heroId
     * @param skill
     * @param lobbyType
     * @param steamId
     * @return
     */
    public long getColumnSum(String column, Integer heroId, Integer skill, Integer lobbyType, String steamId) {
    	SQLiteDatabase database = this.getWritableDatabase();
    	
		// heroId, skill and lobbyType are unboxed in these comparisons, so none of them may be
		// null here, unlike in getTotalDuration.
		String heroSearch = (heroId != -1) ? " AND hero_id="+heroId.toString() : "";
		String skillSearch = (skill != 0) ? " AND skill="+skill.toString() : "";
		String lobbyTypeSearch = (lobbyType != 0) ? " AND lobby_type="+String.valueOf(lobbyType-1).toString() : "";
		
		// The column name is concatenated into the SQL text, so it must name a numeric column of
		// player_table or match_table; only the account id is bound as a parameter.
		String queryString = "select sum("+column+") from player_table "+
    			"JOIN match_table ON player_table.match_id=match_table.match_id where account_id=?"+
    			" AND game_mode!=7 AND game_mode!=9" +
    			heroSearch+skillSearch+lobbyTypeSearch;
		
		Cursor cursor = database.rawQuery(queryString, new String[]{steamId});

		// The sum is read with getInt and widened to long; -1 is returned only if the cursor has
		// no row at all.
		long sum = cursor.moveToFirst() ? cursor.getInt(0) : -1;
		cursor.close();
		return sum;
    }
    
    /**
     * Function to get a user's match details
     * @param steamId		Steam account Id
     * @param skillString   skill level
     * @return
     */
	public Cursor getPlayerMatches(String heroId, String skillString, String lobbyType, Long steamId) {
		// These filters are strings bound verbatim with no -1 or 0 "any" convention; null skips a
		// filter. lobbyType must therefore already be the stored lobby_type value, not the shifted
		// one used by the Integer methods.
		SQLiteDatabase database = this.getWritableDatabase();
		
		String queryString = "select * from player_table "+
								"JOIN match_table ON player_table.match_id=match_table.match_id WHERE account_id="+steamId.toString()+
								" AND game_mode!=7 AND game_mode!=9";

		// Each "?" appended below is paired with an args entry added in the same step, keeping
		// placeholders and bound values in the same order.
		ArrayList<String> args = new ArrayList<String>();
		if (heroId != null) {
			queryString = queryString + " and hero_id=?";
			args.add(heroId);
		}
		
		if (skillString != null) {
			queryString = queryString + " and skill=?";
			args.add(skillString);
		}
		
		if (lobbyType != null) {
			queryString = queryString + " and lobby_type=?";
			args.add(lobbyType);
		}
		
		queryString = queryString + " ORDER BY start_time DESC";
				
		// The rows come back newest first; the caller owns the cursor and must close it.
		return database.rawQuery(queryString, args.toArray(new String[args.size()]));
	}
	
	/**
	 * Function to get user matches between two dates
	 * @param steamId
	 * @param fromDate
	 * @param toDate
	 * @param heroId
	 * @return
	 */
	public Cursor getPlayerMatchesInRange(String heroId, String skillString, String lobbyType, Long steamId, Long fromDate, Long toDate) {
		SQLiteDatabase database = this.getWritableDatabase();
		
		// Both ends of the range are inclusive and compared against the start_time value saved
		// from the match JSON.
		String queryString = "select * from player_table "+
								"JOIN match_table ON player_table.match_id=match_table.match_id "+
								"WHERE account_id="+steamId.toString()+
								" AND start_time>="+fromDate.toString()+
								" AND start_time<="+toDate.toString()+
								" AND game_mode!=7 AND game_mode!=9";

		ArrayList<String> args = new ArrayList<String>();
		if (heroId != null) {
			queryString = queryString + " AND hero_id=?";
			args.add(heroId);
		}
		
		if (skillString != null) {
			queryString = queryString + " AND skill=?";
			args.add(skillString);
		}

		if (lobbyType != null) {
			queryString = queryString + " and lobby_type=?";
			args.add(lobbyType);
		}
		
		// Ordering is applied after all filters, so the clause stays at the end of the statement.
		queryString = queryString + " ORDER BY start_time DESC";

		return database.rawQuery(queryString, args.toArray(new String[args.size()]));
	}
	
	
	/**
	 * 
	 * @param steamId
	 * @param skill
	 * @param lobbyType
	 * @param limit
	 * @return ArrayList<Pair<Integer, Integer>> containing heroIds and counts
	 */
	public ArrayList getHeroCounts(String steamId, Integer skill, Integer lobbyType, Integer limit) {
		
		// There is no hero filter here because results are grouped by hero; skill and lobbyType
		// follow the 0-means-any and minus-one conventions and must be non-null.
		String skillSearch = (skill != 0) ? " AND skill="+skill.toString() : "";
		String lobbyTypeSearch = (lobbyType != 0) ? " AND lobby_type="+String.valueOf(lobbyType-1).toString() : "";
		
		SQLiteDatabase database = this.getWritableDatabase();
		String queryString = "select hero_id, count(hero_id) as  hero_count from player_table "+
    			"JOIN match_table ON player_table.match_id=match_table.match_id where account_id=?"+
				" AND game_mode!=7 AND game_mode!=9" +
    			skillSearch + lobbyTypeSearch +
    			" group by hero_id order by hero_count DESC";
		// A null limit returns every hero; otherwise only the top rows survive. For example, three
		// matches on hero 5 and one on hero 8 give [(5,3),(8,1)], and limit 1 gives [(5,3)].
		if (limit != null)
			queryString = queryString + " limit "+limit.toString();
		Cursor cursor = database.rawQuery(queryString, new String[]{steamId});
		
		ArrayList heroCounts = new ArrayList();
		
		// When no rows match, moveToFirst fails and isAfterLast is already true, so an empty list
		// is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			heroCounts.add(new Pair<Integer, Integer>(cursor.getInt(0), cursor.getInt(1)));
			cursor.moveToNext();
		}
		cursor.close();
		
		return heroCounts;
	}
	
	
    /**
     * Function to convert JSONObject from Json api call to database
     * @param jsonObject
     */
	public void saveMatchDetails(JSONObject jsonObject, String skill) {
		// Every required key is read with a get method that throws if it is absent. The single
		// catch below then abandons the remaining writes, and there is no transaction, so player
		// rows written before the failure stay saved.
		try {
			SQLiteDatabase database = this.getWritableDatabase();
			JSONArray players = jsonObject.getJSONArray("players");
			
			// for each player
			for (int j = 0; j < players.length(); j++) { 
				JSONObject player = players.getJSONObject(j);
			
				ContentValues values = new ContentValues();
		    	// Each player row takes match_id from the root object, tying it to the match_table
		    	// row written after the loop.
		    	values.put("match_id", jsonObject.getLong("match_id"));
		    	values.put("account_id", player.getLong("account_id"));
		    	values.put("player_slot", player.getInt("player_slot"));
		    	values.put("hero_id", player.getInt("hero_id"));
		
		    	values.put("kills", player.getInt("kills"));
		    	values.put("deaths", player.getInt("deaths"));
		    	values.put("assists", player.getInt("assists"));
		    	values.put("leaver_status", player.getInt("leaver_status"));
		    	values.put("last_hits", player.getInt("last_hits"));
		    	values.put("denies", player.getInt("denies"));
		    	values.put("gold_per_min", player.getInt("gold_per_min"));
		    	values.put("xp_per_min", player.getInt("xp_per_min"));

				// Optional stats are put only when present. An insert then leaves the column NULL,
				// and an update leaves the previously stored value unchanged because ContentValues
				// only updates the columns it holds.
				if (player.has("gold_spent"))
					values.put("gold_spent", player.getInt("gold_spent"));
				if (player.has("hero_damage"))
					values.put("hero_damage", player.getInt("hero_damage"));
			   	if (player.has("tower_damage"))
		    		values.put("tower_damage", player.getInt("tower_damage"));
				if (player.has("hero_healing"))
					values.put("hero_healing", player.getInt("hero_healing"));
			   	
		    	values.put("level", player.getInt("level"));
	
		    	// Item info
		    	values.put("item_0", player.getInt("item_0"));
		    	values.put("item_1", player.getInt("item_1"));
		    	values.put("item_2", player.getInt("item_2"));
		    	values.put("item_3", player.getInt("item_3"));
		    	values.put("item_4", player.getInt("item_4"));
		    	values.put("item_5", player.getInt("item_5"));
	
		    	// Nested arrays are stored as their JSON text in TEXT columns.
		    	if (player.has("additional_units"))
		    		values.put("additional_units", player.getJSONArray("additional_units").toString());

		    	if (player.has("ability_upgrades"))
		    		values.put("ability_upgrades", player.getJSONArray("ability_upgrades").toString());
		    	
		    	// Update if account_id and match_id exists, else insert
		    	if (playerExists(player.getLong("account_id"), jsonObject.getLong("match_id"), player.getInt("player_slot")))
		    		database.update("player_table", values, "account_id=? AND match_id=? AND player_slot=?", 
		    				new String[]{player.getString("account_id"), jsonObject.getString("match_id"), player.getString("player_slot")});
		    	else
		    		database.insertOrThrow("player_table", null, values);
			}
	
	    	// INSERT INTO match_table
			ContentValues values = new ContentValues();
	    	// The boolean is stored as 1 or 0, the form that countWins and countLosses compare
	    	// against.
	    	values.put("radiant_win", (jsonObject.getBoolean("radiant_win")) ? 1 : 0);
	    	values.put("match_id", jsonObject.getLong("match_id"));
	    	values.put("duration", jsonObject.getInt("duration"));
	    	values.put("start_time", jsonObject.getInt("start_time"));
	    	values.put("match_id", jsonObject.getLong("match_id"));
	    	values.put("match_seq_num", jsonObject.getInt("match_seq_num"));
	    	values.put("tower_status_radiant", jsonObject.getInt("tower_status_radiant"));
	    	values.put("tower_status_dire", jsonObject.getInt("tower_status_dire"));
	    	values.put("barracks_status_radiant", jsonObject.getInt("barracks_status_radiant"));
	    	values.put("barracks_status_dire", jsonObject.getInt("barracks_status_dire"));
	    	values.put("cluster", jsonObject.getInt("cluster"));
	    	values.put("first_blood_time", jsonObject.getInt("first_blood_time"));
	    	values.put("lobby_type", jsonObject.getInt("lobby_type"));
	    	values.put("human_players", jsonObject.getInt("human_players"));
	    	values.put("leagueid", jsonObject.getInt("leagueid"));
	    	values.put("positive_votes", jsonObject.getInt("positive_votes"));
	    	values.put("negative_votes", jsonObject.getInt("negative_votes"));
	    	values.put("game_mode", jsonObject.getInt("game_mode"));
	    	// skill comes from the argument, not the JSON. A null or non-numeric string throws
	    	// NumberFormatException, which is caught below after all player rows have already been
	    	// written.
	    	values.put("skill", Integer.parseInt(skill));
	
	    	// The match row is written only after every player row, so a failure in the player
	    	// loop leaves no match_table row for this match.
	    	if (this.matchExists(jsonObject.getLong("match_id")))
	    		database.update("match_table", values, "match_id=?", new String[]{jsonObject.getString("match_id")});
	    	else
	    		database.insertOrThrow("match_table", null, values);	
		}
		catch(Exception e) {
			// Failures are only printed; the method returns normally, so callers cannot tell
			// whether the save completed.
			e.printStackTrace();
		}
    }

	/**
	 * Function to check whether any games exist for a player in a particular skill bracket
	 * @param heroId
	 * @param skill
	 * @param steamId
	 * @param lobbyType
	 * @return
	 */
	public boolean hasMatches(Integer heroId, Integer skill, String steamId, Integer lobbyType) {
		// The count is computed in SQL and the method only reports whether it is nonzero; heroId,
		// skill and lobbyType must be non-null.
		String heroSearch = (heroId != -1) ? " AND hero_id="+heroId.toString() : "";
		String skillSearch = (skill != 0) ? " AND skill="+skill.toString() : "";
		String lobbyTypeSearch = (lobbyType != 0) ? " AND lobby_type="+String.valueOf(lobbyType-1).toString() : "";
		
		SQLiteDatabase database = this.getWritableDatabase();
		String queryString = "select count(*) from player_table "+
    			"JOIN match_table ON player_table.match_id=match_table.match_id where account_id=?"+
				" AND game_mode!=7 AND game_mode!=9" +
    			heroSearch+skillSearch+lobbyTypeSearch;
		
		Cursor cursor = database.rawQuery(queryString, new String[]{steamId});
		boolean found = cursor.moveToFirst() && cursor.getInt(0) != 0;
		cursor.close();
		return found;
		
	}

    /**
     * Function to check if a match exists 
     * @param matchId 
     * @return boolean
     */
	public boolean matchExists(Long matchId) {
	    // Any exception is swallowed and reported as false, which makes saveMatchDetails attempt
	    // an insert.
	    boolean ret = false;
		try {
		    SQLiteDatabase database = this.getWritableDatabase();
		    Cursor cursor = database.rawQuery("select 1 from match_table where match_id=?",
							new String[]{matchId.toString()});
		    // getCount is the number of result rows, which is at most one because match_id is the
		    // primary key.
		    ret = (cursor.getCount() > 0);
		    cursor.close();
		}
		catch (Exception e) {
		  
		}
		return ret;
    }

	/**
	 * Function to check if a player exists in a match
	 * @param accountId
	 * @param matchId
	 * @param playerSlot
	 * @return
	 */
	public boolean playerExists(Long accountId, Long matchId, Integer playerSlot) {
        // Like matchExists, any exception yields false; the three arguments together form
        // player_table's primary key.
        boolean ret = false;
		try {
            SQLiteDatabase database = this.getWritableDatabase();
            Cursor cursor = database.rawQuery("select 1 from player_table where account_id=? AND match_id=? AND player_slot=?",
            		new String[]{accountId.toString(), matchId.toString(), playerSlot.toString()});
            ret = (cursor.getCount() > 0);
            cursor.close();
		}
		catch (Exception e) {
		  
		}
		return ret;
    }
	
    /**
     * Get wins for a user for a particular hero and lobby type
     * @param heroId
     * @param skill
     * @param steamId
     * @param lobbyType
     * @return
     */
    public int countWins(Integer heroId, Integer skill, String steamId, Integer lobbyType) {
		// Filters follow the same conventions as getColumnSum, so the three Integer arguments must
		// be non-null.
		String heroSearch = (heroId != -1) ? " AND hero_id="+heroId.toString() : "";
		String skillSearch = (skill != 0) ? " AND skill="+skill.toString() : "";
		String lobbyTypeSearch = (lobbyType != 0) ? " AND lobby_type="+String.valueOf(lobbyType-1).toString() : "";

		SQLiteDatabase database = this.getWritableDatabase();
		// A win is a slot below 5 with radiant_win=1, or a slot above 5 with radiant_win=0. For
		// example, slot 2 in a match with radiant_win=1 counts; slot 5 never counts as a win.
		String queryString = "select count(*) from player_table "+
    			"JOIN match_table ON player_table.match_id=match_table.match_id where account_id=?"+
				" AND game_mode!=7 AND game_mode!=9" +
    			heroSearch+skillSearch+lobbyTypeSearch+
    			" AND ((player_slot<5 AND radiant_win=1) OR (player_slot>5 AND radiant_win=0))";
		
		Cursor cursor = database.rawQuery(queryString, new String[]{steamId});
		
		// count(*) always yields one row, so -1 appears only if the cursor is unexpectedly empty.
		int wins = cursor.moveToFirst() ? cursor.getInt(0) : -1;
		cursor.close();
		return wins;
	}
    
    /**
     * Function to get the details of a match
     * @param matchId
     * @return
     */
    public Cursor getMatch(Long matchId) {
    	// Returns null if the query throws, otherwise a cursor with zero or one row; the caller
    	// must check for null and close the cursor.
    	Cursor cursor = null;
    	try {
        	SQLiteDatabase database = this.getWritableDatabase();
        	String queryString = "select * from match_table where match_id="+matchId.toString();
        	cursor = database.rawQuery(queryString, null);
    	}
    	catch (Exception e) {
    		
    	}
    	return cursor;
    }
    
    
	/**
	 * Function to get highest value for a column. Returns a Integer-Long pair of column data and match id 
	 * @param column
	 * @param heroId
	 * @param skill
	 * @param lobbyType
	 * @param steamId
	 * @return
	 */
	public Pair getMaxWithMatchId(String column, Integer heroId, Integer skill, Integer lobbyType, String steamId) {
		String heroSearch = (heroId != -1) ? " AND hero_id="+heroId.toString() : "";
		String skillSearch = (skill != 0) ? " AND skill="+skill.toString() : "";
		String lobbyTypeSearch = (lobbyType != 0) ? " AND lobby_type="+String.valueOf(lobbyType-1).toString() : "";

		SQLiteDatabase database = this.getWritableDatabase();
		// SQLite fills a bare column next to max() from the row holding the maximum, so match_id
		// identifies the match that produced the highest value. With no matching rows the query
		// still returns one row of NULLs.
		String queryString = "select max("+column+"), player_table.match_id from player_table JOIN match_table "+
							 "ON player_table.match_id=match_table.match_id where account_id=?"+
							 " AND game_mode!=7 AND game_mode!=9" +
				   			 heroSearch+skillSearch+lobbyTypeSearch;
		Cursor cursor = database.rawQuery(queryString, new String[]{steamId});
		// The fallback is (0, 0) with no match id.
		Pair<Integer, Long> max = new Pair<Integer, Long>(0,(long) 0);
		if (cursor.moveToFirst()) {
			max = new Pair<Integer, Long>(cursor.getInt(0), cursor.getLong(1));
		}
		cursor.close();
		return max;
	}
	
	/**
	 * Count losses for a particular user
	 * @param heroId
	 * @param skill
	 * @param steamId
	 * @param lobbyType
	 * @return
	 */
	public int countLosses(Integer heroId, Integer skill, String steamId, Integer lobbyType) {
		// Mirrors countWins with radiant_win inverted. Slot 5 is again excluded, so such rows
		// count as neither a win nor a loss.
		String heroSearch = (heroId != -1) ? " AND hero_id="+heroId.toString() : "";
		String skillSearch = (skill != 0) ? " AND skill="+skill.toString() : "";
		String lobbyTypeSearch = (lobbyType != 0) ? " AND lobby_type="+String.valueOf(lobbyType-1).toString() : "";
		
		SQLiteDatabase database = this.getWritableDatabase();
		String queryString = "select count(*) from player_table "+
    			"JOIN match_table ON player_table.match_id=match_table.match_id where account_id=?"+
				" AND game_mode!=7 AND game_mode!=9" +
    			heroSearch+skillSearch+lobbyTypeSearch+
    			" AND ((player_slot<5 AND radiant_win=0) OR (player_slot>5 AND radiant_win=1))";
		
		Cursor cursor = database.rawQuery(queryString, new String[]{steamId});
		
		int count = cursor.moveToFirst() ? cursor.getInt(0) : -1;
		cursor.close();
		return count;
	}

	/**
	 * Count matches that are neither a win nor a loss by the rules of countWins and countLosses
	 * @param heroId
	 * @param skill
	 * @param steamId
	 * @param lobbyType
	 * @return
	 */
	public int countDraws(Integer heroId, Integer skill, String steamId, Integer lobbyType) {
		ArrayList<String> args = new ArrayList<String>();
		// The account id is added first because its placeholder precedes every optional filter in
		// the statement.
		args.add(steamId);
		// The two NOT clauses are the exact win and loss conditions from countWins and
		// countLosses. As the slot tests skip 5, a row in slot 5 is counted here.
		String queryString = "select count(*) from player_table "+
    			"JOIN match_table ON player_table.match_id=match_table.match_id where account_id=?"+
				" AND game_mode!=7 AND game_mode!=9" +
    			" AND NOT ((player_slot<5 AND radiant_win=1) OR (player_slot>5 AND radiant_win=0))" +
    			" AND NOT ((player_slot<5 AND radiant_win=0) OR (player_slot>5 AND radiant_win=1))";
		// The same filters as countWins and countLosses, bound as parameters.
		if (heroId != -1) {
			queryString += " AND hero_id=?";
			args.add(heroId.toString());
		}
		if (skill != 0) {
			queryString += " AND skill=?";
			args.add(skill.toString());
		}
		if (lobbyType != 0) {
			queryString += " AND lobby_type=?";
			args.add(String.valueOf(lobbyType-1));
		}

		Cursor cursor = this.getWritableDatabase().rawQuery(queryString, args.toArray(new String[args.size()]));
		// Returns 0 when the cursor is empty, whereas the other counters return -1.
		int draws = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return draws;
	}

	/**
	 * Function to get all players of a match
	 * @param matchId
	 * @return
	 */
	public Cursor getPlayersByMatch(Long matchId) {
		// Returns every player row of the match with no account or game mode filter, or null if
		// the query throws; the caller closes the cursor.
		Cursor cursor = null;
		try {
			SQLiteDatabase database = this.getWritableDatabase();
			String queryString = "select * from player_table where match_id="+matchId.toString();
			cursor = database.rawQuery(queryString, null);
		}
		catch (Exception e) {
			
		}
		return cursor;
	}

	/**
	 * Count matches a particular user left
	 * @param heroId
	 * @param skill
	 * @param steamId
	 * @param lobbyType
	 * @return
	 */
	public int countLeavers(Integer heroId, Integer skill, String steamId, Integer lobbyType) {
		// Only leaver_status values above 1 count as leaving, so statuses 0 and 1 are excluded.
		String heroSearch = (heroId != -1) ? " AND hero_id="+heroId.toString() : "";
		String skillSearch = (skill != 0) ? " AND skill="+skill.toString() : "";
		String lobbyTypeSearch = (lobbyType != 0) ? " AND lobby_type="+String.valueOf(lobbyType-1).toString() : "";
		
		SQLiteDatabase database = this.getWritableDatabase();
		String queryString = "select count(*) from player_table "+
    			"JOIN match_table ON player_table.match_id=match_table.match_id where account_id=?"+
				" AND game_mode!=7 AND game_mode!=9 AND leaver_status>1" +
    			heroSearch+skillSearch+lobbyTypeSearch;
		
		Cursor cursor = database.rawQuery(queryString, new String[]{steamId});
		
		int count = cursor.moveToFirst() ? cursor.getInt(0) : -1;
		cursor.close();
		return count;
	}

    /**
     * Runs when the "stats" database file is first created. The composite key makes one row per
     * account, match and slot, and match_id is the key of match_table. The _id columns are never
     * filled by saveMatchDetails.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
    	
    	// Hero and match details for indexed based on user
    	database.execSQL("CREATE TABLE player_table (_id INTEGER," +
		    	"account_id INTEGER," +
		    	"match_id INTEGER," +
		    	"hero_id INTEGER," +
		    	"player_slot INTEGER," +
		    	"kills INTEGER," +
		    	"deaths INTEGER," +
		    	"assists INTEGER," +
		    	"leaver_status INTEGER," +
		    	"last_hits INTEGER," +
		    	"denies INTEGER," +
		    	"gold_per_min INTEGER," +
		    	"xp_per_min INTEGER," +
		    	"gold_spent INTEGER," +
		    	"hero_damage INTEGER," +
		    	"tower_damage INTEGER," +
		    	"hero_healing INTEGER," +
		    	"level INTEGER," +
		    	"item_0 INTEGER," +
		    	"item_1 INTEGER," +
		    	"item_2 INTEGER," +
		    	"item_3 INTEGER," +
		    	"item_4 INTEGER," +
		    	"item_5 INTEGER," +
		    	"additional_units TEXT," +
		    	"ability_upgrades TEXT," +
		    	"PRIMARY KEY (account_id, match_id, player_slot) )");
    	
    	// Hero and match details for indexed based on match ID
    	database.execSQL("CREATE TABLE match_table (_id INTEGER," +
		    	"match_id INTEGER," +
		    	"radiant_win INTEGER," +
		    	"duration INTEGER," +
		    	"lobby_type INTEGER," +
		    	"start_time INTEGER," +
		    	"match_seq_num INTEGER," +
		    	"tower_status_radiant INTEGER," +
		    	"tower_status_dire INTEGER," +
		    	"barracks_status_radiant INTEGER," +
		    	"barracks_status_dire INTEGER," +
		    	"cluster INTEGER," +
		    	"first_blood_time INTEGER," +
		    	"human_players INTEGER," +
		    	"leagueid INTEGER," +
		    	"positive_votes INTEGER," +
		    	"negative_votes INTEGER," +
		    	"skill INTEGER," +
		    	"game_mode INTEGER," +
		    	" PRIMARY KEY (match_id) )");

		// This is the only assignment of the database field.
		this.database = database;
    }

    /**
     * Any version change, up or down in value, drops both tables and recreates them empty, so
     * every saved match is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS 'player_table'");
        database.execSQL("DROP TABLE IF EXISTS 'match_table'");
        // Both DROP statements must run before onCreate, or the CREATE TABLE statements would fail
        // on existing tables.
        onCreate(database);
    }
}
