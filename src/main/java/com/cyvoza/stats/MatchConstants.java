/*
 * Maps numeric match fields to display text by array position, and maps match-type text back to
 * its position.
 */
package com.cyvoza.stats;

/**
 * A collection of helper functions and constant arrays for converting between match stat values and UI strings.
 */
public class MatchConstants {
	
	public static final String[] matchTypes = {"Matchmaking","Practice","Tournament","Tutorial","Co-op","Team Match","Solo Matchmaking",
		"Ranked Matchmaking", "1V1 Matchmaking"};
	public static final String[] gameModes = {
		"Undefined",
		"All Pick",
		"Captains Mode",
		"Random Draft",
		"Single Draft", 
		"All Random",
		"?? INTRO/DEATH ??",
		"The Diretide",
		"Reverse Captains Mode",
		"Greeviling",
		"Tutorial",
		"Mid Only",
		"Least Played",
		"New Player Pool",
		"Limited Heroes",
		"Custom Game",
		"Captain's Draft",
		"Balanced Draft",
		"Ability Draft", 
		"?? event ??",
		"ARDM", 
		"solo mid",
		"ranked AP"};

	public static final String[] skillLevels = {"Unknown","Normal","High","Very High"};
	/**
	 * Entry 0 is an empty string, so that index adds no text to a player's line.
	 */
	public static final String[] abandonReasons = { "", "* Disconnected","* Abandoned", "* Abandoned", "* AFK", "* Never connected", "* never connected" };
	
	public static Integer indexOfMatchType(String type){
		for(int i = 0; i < matchTypes.length; i++){
			if(matchTypes[i].compareTo(type) == 0){
				return i;
			}
		}
		// Matching is exact and case-sensitive. Unknown text returns 0, the same index as
		// "Matchmaking". A null type throws NullPointerException from compareTo.
		return 0;
	}
}
