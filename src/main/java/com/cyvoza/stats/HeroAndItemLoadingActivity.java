/*
 * Downloads the hero and item lists and their icons into local storage, then opens the account
 * selector. onCreate opens both databases and finds the two status labels, and onStart launches
 * HeroDataLoadTask and ItemDataLoadTask. importHeroes and importItems replace table contents from
 * SteamApi JSON. loadHeroIcons and loadItemIcons set a total per list and queue one
 * ImageDownloadTask per database row. saveIcon counts each finished icon against those totals,
 * shares the counters and started flags with the two load methods, and leaves the screen once both
 * lists are started and complete.
 */
package com.cyvoza.stats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cyvoza.stats.database.HeroDatabase;
import com.cyvoza.stats.database.ItemDatabase;

public class HeroAndItemLoadingActivity extends Activity {
	
	HeroDatabase heroDatabase;
	ItemDatabase itemDatabase;
	TextView heroStatusLabel;
	TextView itemStatusLabel;
	
	int heroTotal;
	int heroDone;
	int itemTotal;
	int itemDone;
	boolean heroListStarted = false;
	boolean itemListStarted = false;

	/**
	 * Writes a non-null bitmap as a PNG into the private icon directory for its type; a null
	 * bitmap is reported as not found. Either way it adds one to that list's done count and posts
	 * progress, so every queued download must end in exactly one call or the finish check below
	 * never passes.
	 */
	final void saveIcon(Bitmap output, String name, LoadType type){
		
		if(output != null){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			output.compress(Bitmap.CompressFormat.PNG, 100, bos);
			
			File outFile = new File("");
	        
	        if(type == LoadType.HERO){
		        File iconDir = getDir("HeroIcons", Context.MODE_PRIVATE);
		        outFile = new File(iconDir.getAbsolutePath() + File.separator + name + "_full.png");
	        } else if(type == LoadType.ITEM){
		        File iconDir = getDir("itemIcons", Context.MODE_PRIVATE);
		        outFile = new File(iconDir.getAbsolutePath() + File.separator + name + "_lg.png");
	        }

	        // A failure here is only logged; the stream below still tries to open, and create, the
	        // file itself.
	        try {
				outFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

	        
	        FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(outFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			// fout stays null when the file can't be opened; the icon then still counts as done.
			if (fout != null) {
				try {
					fout.write(bos.toByteArray());
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// For example, with heroTotal 110 and heroDone 41 before this call, the label reads
			// "Downloading Hero Icons, 42 / 110" followed by the saved name.
			if(type == LoadType.HERO){
				heroDone++;
				showHeroStatus("Downloading Hero Icons, " + heroDone + " / " + heroTotal + "\n" + name +" saved.");
			} else if(type == LoadType.ITEM){
				itemDone++;
				showItemStatus("Downloading Item Icons, " + itemDone + " / " + itemTotal + "\n" + name +" saved.");
			}
		} else {
			if(type == LoadType.HERO){
				heroDone++;
				showHeroStatus("Downloading Hero Icons, " + heroDone + " / " + heroTotal + "\n" + name +" not found.");
			} else if(type == LoadType.ITEM){
				itemDone++;
				showItemStatus("Downloading Item Icons, " + itemDone + " / " + itemTotal + "\n" + name +" not found.");
			}
		}
		
		// Both started flags are required so that one list finishing before the other has set its
		// total cannot end the screen early. For example, with 110 heroes and 200 items, only the
		// 310th call passes this check.
		if(heroListStarted && itemListStarted && heroTotal == heroDone && itemTotal == itemDone){
			SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// The stored version comes from the app's integer resource, so raising that resource
			// makes the stored value differ from it again.
			editor.putInt("currentHeroListVersion", this.getResources().getInteger(R.integer.currentHeroListVersion));
			editor.commit();
			startActivity(new Intent(HeroAndItemLoadingActivity.this, AccountSelectorActivity.class));
			// Only the hero database is closed here; the item database is closed in onDestroy.
			heroDatabase.close();
			finish();
		}
	}	
	
	/**
	 * The total and counter are set before any task is queued, so saveIcon always compares against
	 * this list's full row count.
	 */
	public void loadHeroIcons() {
		heroListStarted = true;
		Cursor heroListCursor = heroDatabase.getAllHeroes();
		
		heroTotal = heroListCursor.getCount();
		heroDone = 0;
		
		heroListCursor.moveToFirst();
		showHeroStatus("Downloading Hero Icons, " + heroDone + " / " + heroTotal);
		
		for (int i = 0; i < heroListCursor.getCount(); i++) {
			// The prefix is stripped for the URL and the file name, for example
			// "npc_dota_hero_abc" becomes "abc", fetched as abc_lg.png and saved as abc_full.png.
			String heroName = heroListCursor.getString(heroListCursor.getColumnIndex("name")).replace("npc_dota_hero_", "");
			String iconUrl = "http://media.steampowered.com/apps/dota2/images/heroes/"+heroName+"_lg.png";
			new ImageDownloadTask(this, LoadType.HERO).execute(iconUrl, heroName);
			heroListCursor.moveToNext();
		}
		heroListCursor.close();
	}
	
	public void showHeroStatus(final String str){
		runOnUiThread(new SetFirstTextRunnable(this, str));
	}
	
	/**
	 * Mirrors loadHeroIcons, using the item table, the item counters and the second status label.
	 */
	public void loadItemIcons() {
		itemListStarted = true;
		Cursor itemListCursor = itemDatabase.getAllItems();
		
		itemTotal = itemListCursor.getCount();
		itemDone = 0;
		
		itemListCursor.moveToFirst();
		showItemStatus("Downloading Item Icons, " + itemDone + " / " + itemTotal);
		
		for (int i = 0; i < itemListCursor.getCount(); i++) {
			String itemName = itemListCursor.getString(itemListCursor.getColumnIndex("name")).replace("item_", "");
			String iconUrl = "";
			// After removing "item_", every name starting with "recipe" shares one recipe image,
			// but each is still saved under its own name.
			if(itemName.startsWith("recipe")){
				iconUrl = "http://cdn.dota2.com/apps/dota2/images/items/recipe_lg.png";
			} else {
				iconUrl = "http://cdn.dota2.com/apps/dota2/images/items/" + itemName + "_lg.png";	
			}
			new ImageDownloadTask(this, LoadType.ITEM).execute(iconUrl, itemName);
			
			itemListCursor.moveToNext();
		}
		itemListCursor.close();
	}
	
	public void showItemStatus(final String str){
		runOnUiThread(new SetSecondTextRunnable(this, str));
	}
	
	/**
	 * Fetches the list of heroes and imports them into the database.
	 */
	protected void importHeroes(){
		try {
			JSONObject allHeroObj = SteamApi.fetchHeroes(getString(R.string.default_language));
			
			// The table is cleared only when the response carries a "heroes" key, so a failed or
			// empty fetch keeps the old rows.
			if(allHeroObj != null && allHeroObj.has("heroes")){				
				heroDatabase.clearHeroes();
				JSONArray heroArray = allHeroObj.getJSONArray("heroes");
				
				for (int i = 0; i < heroArray.length(); i++) {
					JSONObject hero = heroArray.getJSONObject(i);
					heroDatabase.saveHero(hero);
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rows saved before the exception stay in the table, and the activity closes.
			finish();
		}
	}
	
	/**
	 * Fetches the list of items and imports them into the database.
	 */
	protected void importItems(){
		try {
			JSONObject allItemObj = SteamApi.fetchItems(getString(R.string.default_language));

			if(allItemObj != null && allItemObj.has("items")){
				// The array is read before clearItems, so a "items" value that is not an array
				// throws before the old rows are deleted.
				JSONArray itemArray = allItemObj.getJSONArray("items");
				itemDatabase.clearItems();
				
				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject item = itemArray.getJSONObject(i);
					String itemName = item.getString("name");
					String itemId = item.getString("id");
					itemDatabase.saveItem(itemId, itemName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_loading);

		heroDatabase = new HeroDatabase(this);
		itemDatabase = new ItemDatabase(this);
		heroStatusLabel = (TextView) findViewById(R.id.playerlist_item_label);
		itemStatusLabel = (TextView) findViewById(R.id.playerlist_item_label2);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		heroDatabase.close();
		itemDatabase.close();
	}

	@Override
	public void onStart() {
		// Runs on every start of the activity, so returning to it launches both load tasks again.
		super.onStart();
		
		HeroDataLoadTask task = new HeroDataLoadTask(this);
		task.execute();
		
		ItemDataLoadTask task2 = new ItemDataLoadTask(this);
		task2.execute();
	}
	
}
