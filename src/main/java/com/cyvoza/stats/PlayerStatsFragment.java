/*
 * Shows one player's match statistics, filtered by hero, skill bracket and lobby type, and opens
 * the matches behind record values. onCreateView sets the filters to their no-filter values,
 * loadStats copies totals and records from the stats database into fields, and the three show
 * methods draw those fields into the inflated scroll view. The selection listeners change one
 * filter field and repeat that load-then-show order, so a show call without a new loadStats draws
 * the previous values. The toggle, record and selection listeners read and write this fragment's
 * package-level fields directly.
 */
package com.cyvoza.stats;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvoza.stats.adapters.HeroSpinnerAdapter;
import com.cyvoza.stats.adapters.SkillBracketSpinnerAdapter;
import com.cyvoza.stats.database.HeroDatabase;
import com.cyvoza.stats.database.StatsDbHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

public class PlayerStatsFragment extends Fragment {

	/**
	 * Match id behind each record value, filled by loadStats; the record panel listeners read
	 * these only when clicked, so a click opens the match for the most recently loaded filters.
	 */
	Long killsMatchId, assistsMatchId, deathsMatchId, lastHitsMatchId, deniesMatchId, durationMatchId, goldPerMinMatchId,
		 xpPerMinMatchId, goldSpentMatchId, heroDamageMatchId, towerDamageMatchId, heroHealingMatchId;

    String steamId;
    StatsDbHelper statsDb;
    HeroDatabase heroDb;
    public Spinner lobbySpinner, skillSpinner, heroSpinner;
    /**
     * Current filters: heroId -1, skillBracket 0 and lobbyType 0 each mean no filter, and
     * openMatchList omits any extra at that value. lobbyType is one above the match type index
     * sent to the match list, which keeps 0 free for all lobbies.
     */
    public Integer skillBracket, lobbyType, heroId;
    /**
     * Raw (hero id, value) pairs from getHeroCounts; heroIds and heroValues are parallel lists
     * built from them behind a leading -1/0 entry.
     */
    public ArrayList heroPairs;
    ArrayList heroIds, heroValues;
    /**
     * Lobby type names that have matches, in resource order; spinner positions index this list,
     * not the full lobby_types array.
     */
    ArrayList lobbyNames;
    /**
     * Totals for the current filters; totalGames is wins plus losses, so draws count toward
     * neither the game count nor win %.
     */
    int wins, losses, draws, totalGames, kills, assists, deaths, lastHits, denies, level;
    long totalGameTime, goldPerMin, xpPerMin, goldSpent, heroDamage, towerDamage, heroHealing;
    /**
     * Best single-match values for the current filters, each matched by a match id field above.
     */
    long maxGoldPerMin, maxXpPerMin, maxGoldSpent, maxHeroDamage, maxTowerDamage, maxHeroHealing;
    int maxKills, maxAssists, maxDeaths, maxLastHits, maxDenies, maxDuration;
    SkillBracketSpinnerAdapter skillAdapter;
    SkillBracketSpinnerAdapter lobbyAdapter;
    HeroSpinnerAdapter heroAdapter;
    ScrollView statsScrollView;
    /**
     * Whether each collapsible panel is shown; both start true in onCreateView and the toggle
     * listeners flip them with the panel visibility and arrow icon.
     */
    boolean topRecordsExpanded;
    boolean averageExpanded;
    View topRecordsPanel, topRecordsLabel;
    View averagePanel, averageLabel;
    ImageView topRecordsArrow, averageArrow;

    /**
     * Writes totals to the summary views. The stored game time is multiplied by 1000 before
     * formatDuration, so 3600 becomes 3600000. Win % divides by totalGames, so 6 wins and 4 losses
     * show 60.00 %; with no games it divides by 1 and shows 0.00 %.
     */
    protected void showSummaryStats() {
        ((TextView)statsScrollView.findViewById(R.id.playerstats_gametime)).setText(
                "Total game time: " + ImageLoadUtils.formatDuration(totalGameTime * 1000) + "\n" +
                "Total games: " + totalGames);
        ((TextView)statsScrollView.findViewById(R.id.playerstats_wins)).setText("WINS\n"+wins);
        ((TextView)statsScrollView.findViewById(R.id.playerstats_losses)).setText("LOSSES\n"+losses);
        ((TextView)statsScrollView.findViewById(R.id.playerstats_wlratio)).setText("WIN %\n" + String.format(Locale.getDefault(), "%.02f", (float)wins/(float)Math.max(totalGames, 1) * 100) + " %");
        ((TextView)statsScrollView.findViewById(R.id.playerstats_kills)).setText("KILLS\n"+kills);
        ((TextView)statsScrollView.findViewById(R.id.playerstats_assists)).setText("ASSISTS\n"+assists);
        ((TextView)statsScrollView.findViewById(R.id.playerstats_deaths)).setText("DEATHS\n"+deaths);
    }

    /**
     * Per-game averages. Each total is cast to float first so the division is not integer
     * division: 7 kills over 2 games show 3.50, not 3. A divisor of 0 games or deaths counts as 1.
     */
    protected void showAverages() {
        String avgStats1 = "", avgStats2 = "";
        Locale locale = Locale.getDefault();
        // With 0 deaths and 5 kills, deathCount becomes 1 and kdr shows 5.00 rather than dividing
        // by zero.
        float games = Math.max(totalGames, 1), deathCount = Math.max(deaths, 1);
        avgStats1 += "kills: " + String.format(locale, "%.02f", (float)kills/games) + "\n";
        avgStats1 += "assists: " + String.format(locale, "%.02f", (float)assists/games) + "\n";
        avgStats1 += "deaths: " + String.format(locale, "%.02f", (float)deaths/games) + "\n";
        avgStats1 += "kdr: " + String.format(locale, "%.02f", (float)kills/deathCount) + "\n";
        // Kills and assists are added before dividing: 4 kills and 6 assists over 5 deaths give
        // kadr 2.00.
        avgStats1 += "kadr: " + String.format(locale, "%.02f", ((float)kills + (float)assists)/deathCount) + "\n";
        avgStats1 += "cs: " + String.format(locale, "%.02f", (float)lastHits/games) + "\n";
        avgStats1 += "denies: " + String.format(locale, "%.02f", (float)denies/games) + "\n";
        avgStats1 += "level: " + String.format(locale, "%.02f", (float)level/games) + "\n";
        ((TextView)statsScrollView.findViewById(R.id.playerstats_avg1)).setText(avgStats1);
        // Per-minute rates are averaged per game, not weighted by match length: 400 and 600 gold
        // per minute over two games show 500.00.
        avgStats2 += "gold per minute: " + String.format(locale, "%.02f", (float)goldPerMin/games) + "\n";
        avgStats2 += "xp per minute: " + String.format(locale, "%.02f", (float)xpPerMin/games) + "\n";
        avgStats2 += "gold spent: " + String.format(locale, "%.02f", (float)goldSpent/games) + "\n";
        avgStats2 += "hero damage: " + String.format(locale, "%.02f", (float)heroDamage/games) + "\n";
        avgStats2 += "tower damage: " + String.format(locale, "%.02f", (float)towerDamage/games) + "\n";
        avgStats2 += "hero healing: " + String.format(locale, "%.02f", (float)heroHealing/games) + "\n";
        ((TextView)statsScrollView.findViewById(R.id.playerstats_avg2)).setText(avgStats2);
    }

    /**
     * Writes each record value and puts a listener on the panel around it. A new listener replaces
     * the old one on every call, and each listener reads its match id field only at click time.
     */
    protected void showTopRecords() {
        ((TextView)statsScrollView.findViewById(R.id.playerstats_max_kills)).setText("Most kills: " + maxKills);
        statsScrollView.findViewById(R.id.playerstats_max_kills_panel).setOnClickListener(new KillsMatchClickListener(this));
        ((TextView)statsScrollView.findViewById(R.id.playerstats_max_assists)).setText("Most assists: " + maxAssists);
        statsScrollView.findViewById(R.id.playerstats_max_assists_panel).setOnClickListener(new AssistsMatchClickListener(this));
        ((TextView)statsScrollView.findViewById(R.id.playerstats_max_deaths)).setText("Most deaths: " + maxDeaths);
        statsScrollView.findViewById(R.id.playerstats_max_deaths_panel).setOnClickListener(new DeathsMatchClickListener(this));
        ((TextView)statsScrollView.findViewById(R.id.playerstats_max_cs)).setText("Highest cs: " + maxLastHits);
        statsScrollView.findViewById(R.id.playerstats_max_cs_panel).setOnClickListener(new LastHitsMatchClickListener(this));
        ((TextView)statsScrollView.findViewById(R.id.playerstats_max_denies)).setText("Highest denies: " + maxDenies);
        statsScrollView.findViewById(R.id.playerstats_max_denies_panel).setOnClickListener(new DeniesMatchClickListener(this));
        ((TextView)statsScrollView.findViewById(R.id.playerstats_max_duration)).setText("Longest match: " + ImageLoadUtils.formatDuration(maxDuration * 1000));
        statsScrollView.findViewById(R.id.playerstats_max_duration_panel).setOnClickListener(new DurationMatchClickListener(this));
        ((TextView)statsScrollView.findViewById(R.id.playerstats_max_gpm)).setText("Highest gold per minute: " + maxGoldPerMin);
        statsScrollView.findViewById(R.id.playerstats_max_gpm_panel).setOnClickListener(new GoldPerMinMatchClickListener(this));
        ((TextView)statsScrollView.findViewById(R.id.playerstats_max_xppm)).setText("Highest xp per minute: " + maxXpPerMin);
        statsScrollView.findViewById(R.id.playerstats_max_xppm_panel).setOnClickListener(new XpPerMinMatchClickListener(this));
        ((TextView)statsScrollView.findViewById(R.id.playerstats_max_goldspent)).setText("Most gold spent: " + maxGoldSpent);
        statsScrollView.findViewById(R.id.playerstats_max_goldspent_panel).setOnClickListener(new GoldSpentMatchClickListener(this));
        ((TextView)statsScrollView.findViewById(R.id.playerstats_max_herodmg)).setText("Highest hero damage: " + maxHeroDamage);
        statsScrollView.findViewById(R.id.playerstats_max_herodmg_panel).setOnClickListener(new HeroDamageMatchClickListener(this));
        ((TextView)statsScrollView.findViewById(R.id.playerstats_max_towerdmg)).setText("Highest tower damage: " + maxTowerDamage);
        statsScrollView.findViewById(R.id.playerstats_max_towerdmg_panel).setOnClickListener(new TowerDamageMatchClickListener(this));
        ((TextView)statsScrollView.findViewById(R.id.playerstats_max_herohealing)).setText("Highest hero healing: " + maxHeroHealing);
        statsScrollView.findViewById(R.id.playerstats_max_herohealing_panel).setOnClickListener(new HeroHealingMatchClickListener(this));
    }

    /**
     * Builds adapters for all three filter spinners from the current filters and statsDb; it reads
     * steamId, heroId, skillBracket and lobbyType, so these must be set first.
     */
    public void setupSpinners() {
        //Skill bracket spinner
        String[] brackets = this.getResources().getStringArray(R.array.skill_brackets);
        // The skill adapter is given heroId and lobbyType, the two filters other than its own.
        skillAdapter = new SkillBracketSpinnerAdapter(this.getActivity(), new ArrayList(Arrays.asList(brackets)), statsDb, steamId, heroId, lobbyType);
        skillSpinner.setAdapter(skillAdapter);
        //Lobby filter spinner
        String[] lobbyTypes = this.getResources().getStringArray(R.array.lobby_types);
        // Only types for which hasMatches, with hero -1 and bracket 0, finds matches are listed,
        // so a spinner position need not equal an index in lobby_types.
        lobbyNames = new ArrayList();
        //Populate lobby names according to what the user has played
        for(Integer i = 0; i < lobbyTypes.length; i++)
            if(this.statsDb.hasMatches(-1, 0, steamId, i))
                lobbyNames.add(lobbyTypes[i]);
        // The same adapter class serves the lobby list, this time given heroId and skillBracket.
        lobbyAdapter = new SkillBracketSpinnerAdapter(this.getActivity(), lobbyNames, statsDb, steamId, heroId, skillBracket);
        lobbySpinner.setAdapter(lobbyAdapter);
        //Hero spinner
        heroPairs = this.statsDb.getHeroCounts(steamId, skillBracket, lobbyType, null);
        heroIds = new ArrayList();
        heroValues = new ArrayList();
        // Position 0 holds hero id -1 with value 0, which HeroSelectedListener turns back into no
        // hero filter; the pairs follow from position 1.
        heroIds.add(-1);
        heroValues.add(0);
        Pair pair;
        Iterator iterator = heroPairs.iterator();
        while(iterator.hasNext()) {
            pair = (Pair)iterator.next();
            heroIds.add(pair.first);
            heroValues.add(pair.second);
        }
        heroAdapter = new HeroSpinnerAdapter(
                this.getActivity().getApplicationContext(), this.steamId, heroIds, heroValues, heroDb, statsDb, skillBracket, lobbyType);
        heroSpinner.setAdapter(heroAdapter);
    }

    /**
     * Rebuilds the hero list with the same steps as the hero part of setupSpinners, for the
     * current skillBracket and lobbyType. A new adapter replaces the old lists, but heroId itself
     * is not changed here.
     */
    public void reloadHeroSpinner() {
        heroPairs = this.statsDb.getHeroCounts(steamId, skillBracket, lobbyType, null);
        heroIds = new ArrayList();
        heroValues = new ArrayList();
        heroIds.add(-1);
        heroValues.add(0);
        Pair pair;
        Iterator iterator = heroPairs.iterator();
        while(iterator.hasNext()) {
            pair = (Pair)iterator.next();
            heroIds.add(pair.first);
            heroValues.add(pair.second);
        }
        heroAdapter = new HeroSpinnerAdapter(
                this.getActivity().getApplicationContext(), this.steamId, heroIds, heroValues, heroDb, statsDb, skillBracket, lobbyType);
        heroSpinner.setAdapter(heroAdapter);
    }

    /**
     * Opens MatchListActivity with the current filters as string extras, leaving out each filter
     * that holds its no-filter value.
     */
    public void openMatchList() {
        Intent intent = new Intent(getActivity(), MatchListActivity.class);
        if(this.heroId != -1)
            intent.putExtra("HERO_ID", heroId.toString());
        if(this.skillBracket != 0)
            intent.putExtra("SKILL_BRACKET", skillBracket.toString());
        // The stored lobbyType is one above the match type index, so lobbyType 3 is sent as "2".
        if(this.lobbyType != 0)
            intent.putExtra("LOBBY_TYPE", Integer.valueOf(lobbyType-1).toString());
        intent.putExtra("STEAM_ID", steamId);
        this.startActivity(intent);
    }

    /**
     * Inflates the stats layout and reads STEAM_ID from the Bundle returned by getArguments(). It
     * then loads and shows stats for the default filters before wiring the spinners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        statsScrollView = (ScrollView)inflater.inflate(R.layout.activity_player_stats, viewGroup, false);
        // The arguments Bundle is expected to carry a STEAM_ID string.
        Bundle extras = this.getArguments();
        //Get needed extras
        this.steamId = extras.getString("STEAM_ID");
        //Initialize other stuff
        this.heroId = -1;
        // These defaults are the no-filter values, so the first load covers all heroes, brackets
        // and lobbies.
        this.skillBracket = 0;
        this.lobbyType = 0;
        // Both database helpers are created here and closed in onDestroy.
        this.statsDb = new StatsDbHelper(this.getActivity().getApplicationContext());
        this.heroDb = new HeroDatabase(this.getActivity());
        // Initialize panel stuff
        topRecordsExpanded = true;
        // Starting both as expanded means the first click on either label collapses its panel.
        averageExpanded = true;
        averageLabel = statsScrollView.findViewById(R.id.playerstats_average_label);
        averagePanel = statsScrollView.findViewById(R.id.playerstats_average_panel);
        averageArrow = (ImageView)statsScrollView.findViewById(R.id.playerstats_average_label_arrow);
        topRecordsLabel = statsScrollView.findViewById(R.id.playerstats_toprecords_label);
        topRecordsPanel = statsScrollView.findViewById(R.id.playerstats_toprecords_panel);
        topRecordsArrow = (ImageView)statsScrollView.findViewById(R.id.playerstats_toprecords_label_arrow);
        averageLabel.setOnClickListener(new AveragePanelToggleListener(this));
        topRecordsLabel.setOnClickListener(new TopRecordsToggleListener(this));
        //Initialize controls
        skillSpinner = (Spinner)statsScrollView.findViewById(R.id.stats_skill);
        lobbySpinner = (Spinner)statsScrollView.findViewById(R.id.stats_lobby_types);
        heroSpinner = (Spinner)statsScrollView.findViewById(R.id.stats_heroes);
        // The skill spinner cannot be used and takes no layout space, although its selection
        // listener is still attached below.
        skillSpinner.setEnabled(false);
        skillSpinner.setVisibility(View.GONE);
        //Load match statistics
        this.loadStats(this.heroId, this.skillBracket, this.lobbyType);
        //Initialize spinners' contents
        this.setupSpinners();
        //Show statistics
        this.showSummaryStats();
        this.showAverages();
        this.showTopRecords();
        //Attach selection listeners to the spinners
        skillSpinner.setOnItemSelectedListener(new SkillBracketSelectedListener(this));
        // Selection listeners are attached only after the first load and show; each repeats that
        // load-then-show order for its new filter value.
        lobbySpinner.setOnItemSelectedListener(new LobbyTypeSelectedListener(this));
        heroSpinner.setOnItemSelectedListener(new HeroSelectedListener(this));
        return statsScrollView;
    }

    /**
     * Reloads every total and record for the given filters into fields. Nothing is drawn until the
     * show methods run. steamId must parse as a long for getTotalDuration.
     */
    protected void loadStats(Integer heroId, Integer skillBracket, Integer lobbyType) {
        wins = statsDb.countWins(heroId, skillBracket, steamId, lobbyType);
        losses = statsDb.countLosses(heroId, skillBracket, steamId, lobbyType);
        draws = statsDb.countDraws(heroId, skillBracket, steamId, lobbyType);
        // For example, 6 wins, 4 losses and 1 draw give totalGames 10.
        totalGames = wins + losses;
        totalGameTime = statsDb.getTotalDuration(heroId, skillBracket, lobbyType,
                Long.parseLong(steamId));
        // getColumnSum's result is narrowed with an int cast for the count-like totals and kept as
        // long for the gold, xp, damage and healing totals; only kills names its table.
        kills = (int)statsDb.getColumnSum("player_table.kills", heroId, skillBracket, lobbyType, steamId);
        assists = (int)statsDb.getColumnSum("assists", heroId, skillBracket, lobbyType, steamId);
        deaths = (int)statsDb.getColumnSum("deaths", heroId, skillBracket, lobbyType, steamId);
        lastHits = (int)statsDb.getColumnSum("last_hits", heroId, skillBracket, lobbyType, steamId);
        denies = (int)statsDb.getColumnSum("denies", heroId, skillBracket, lobbyType, steamId);
        level = (int)statsDb.getColumnSum("level", heroId, skillBracket, lobbyType, steamId);
        goldPerMin = statsDb.getColumnSum("gold_per_min", heroId, skillBracket, lobbyType, steamId);
        xpPerMin = statsDb.getColumnSum("xp_per_min", heroId, skillBracket, lobbyType, steamId);
        goldSpent = statsDb.getColumnSum("gold_spent", heroId, skillBracket, lobbyType, steamId);
        heroDamage = statsDb.getColumnSum("hero_damage", heroId, skillBracket, lobbyType, steamId);
        towerDamage = statsDb.getColumnSum("tower_damage", heroId, skillBracket, lobbyType, steamId);
        heroHealing = statsDb.getColumnSum("hero_healing", heroId, skillBracket, lobbyType, steamId);
        // Each getMaxWithMatchId pair holds the record value as an Integer and its match id as a Long,
        // and the casts below depend on that.
        Pair tempPair;
        tempPair = statsDb.getMaxWithMatchId("kills", heroId, skillBracket, lobbyType, steamId);
        maxKills = (Integer)tempPair.first;
        killsMatchId = (Long)tempPair.second;
        tempPair = statsDb.getMaxWithMatchId("assists", heroId, skillBracket, lobbyType, steamId);
        maxAssists = (Integer)tempPair.first;
        assistsMatchId = (Long)tempPair.second;
        tempPair = statsDb.getMaxWithMatchId("deaths", heroId, skillBracket, lobbyType, steamId);
        maxDeaths = (Integer)tempPair.first;
        deathsMatchId = (Long)tempPair.second;
        tempPair = statsDb.getMaxWithMatchId("last_hits", heroId, skillBracket, lobbyType, steamId);
        maxLastHits = (Integer)tempPair.first;
        lastHitsMatchId = (Long)tempPair.second;
        tempPair = statsDb.getMaxWithMatchId("denies", heroId, skillBracket, lobbyType, steamId);
        maxDenies = (Integer)tempPair.first;
        deniesMatchId = (Long)tempPair.second;
        tempPair = statsDb.getMaxWithMatchId("duration", heroId, skillBracket, lobbyType, steamId);
        // Duration stays an int record and is scaled only when showTopRecords formats it.
        maxDuration = (Integer)tempPair.first;
        durationMatchId = (Long)tempPair.second;
        tempPair = statsDb.getMaxWithMatchId("gold_per_min", heroId, skillBracket, lobbyType, steamId);
        // The larger records also arrive as Integer and are widened with longValue to fit the long
        // fields.
        maxGoldPerMin = ((Integer)tempPair.first).longValue();
        goldPerMinMatchId = (Long)tempPair.second;
        tempPair = statsDb.getMaxWithMatchId("xp_per_min", heroId, skillBracket, lobbyType, steamId);
        maxXpPerMin= ((Integer)tempPair.first).longValue();
        xpPerMinMatchId = (Long)tempPair.second;
        tempPair = statsDb.getMaxWithMatchId("gold_spent", heroId, skillBracket, lobbyType, steamId);
        maxGoldSpent = ((Integer)tempPair.first).longValue();
        goldSpentMatchId = (Long)tempPair.second;
        tempPair = statsDb.getMaxWithMatchId("hero_damage", heroId, skillBracket, lobbyType, steamId);
        maxHeroDamage = ((Integer)tempPair.first).longValue();
        heroDamageMatchId = (Long)tempPair.second;
        tempPair = statsDb.getMaxWithMatchId("tower_damage", heroId, skillBracket, lobbyType, steamId);
        maxTowerDamage = ((Integer)tempPair.first).longValue();
        towerDamageMatchId = (Long)tempPair.second;
        tempPair = statsDb.getMaxWithMatchId("hero_healing", heroId, skillBracket, lobbyType, steamId);
        maxHeroHealing = ((Integer)tempPair.first).longValue();
        heroHealingMatchId = (Long)tempPair.second;
    }

    /**
     * Opens MatchDetailActivity for one match. The record listeners pass their Long id as a
     * string, sent under the lowercase key match_id next to STEAM_ID.
     */
    protected void openMatchDetail(String matchId) {
        Intent intent = new Intent(this.getActivity(), MatchDetailActivity.class);
        intent.putExtra("match_id", matchId);
        intent.putExtra("STEAM_ID", steamId);
        this.startActivity(intent);
    }

    /**
     * Closes both database helpers. The null checks cover the case where onCreateView never created
     * them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(statsDb != null)
            statsDb.close();
        if(heroDb != null)
            heroDb.close();
    }
}
