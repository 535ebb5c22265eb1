/*
 * Wraps Steam Web API calls. Each method builds a request URL, opens it through openConnection
 * (which applies redirect), reads the body with ImageLoadUtils.readStream and parses it with
 * org.json. No public method throws: failures are printed and reported as an empty string by
 * fetchPlayerSummary and as null by the others. Ids move between a short numeric form and a longer
 * form: fetchPlayerSummary adds a fixed offset, and resolveVanityUrl keeps the low 32 bits.
 */
package com.cyvoza.stats;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class SteamApi {

    /**
     * Sent as the key query parameter by every request here except fetchMatchHistory, whose caller
     * supplies the whole query.
     */
    static String STEAMAPIKEY = "YOUR_STEAM_API_KEY";

    public static String fetchPlayerSummary(String steamId) {

        String json = "";

        try {

            // The id must parse as an int, so a longer id throws here and the method returns "".
            Long longId = Long.valueOf(Integer.parseInt(steamId));
            // The offset's low 32 bits are zero, so intValue() of the sum gives back the input for
            // ids from 0 to 2^31-1. For example, 123 becomes 76561197960265851, and intValue()
            // turns that back into 123.
            longId += 76561197960265728L;
            steamId = longId.toString();

            String urlString = "https://api.steampowered.com/ISteamUser/GetPlayerSummaries/v0002/?key=" + STEAMAPIKEY + "&steamids=" + steamId;
            URLConnection playerInfoConnection = null;
            playerInfoConnection = openConnection(urlString);
            InputStream is = playerInfoConnection.getInputStream();
            String result = ImageLoadUtils.readStream(is);
            JSONObject jObject = new JSONObject(result);
            JSONObject response = jObject.getJSONObject("response");
            JSONArray players = response.getJSONArray("players");
            // An unknown id gives an empty players array, so getJSONObject(0) throws and json
            // stays "".
            JSONObject player = players.getJSONObject(0);
            if (player != null) {
                // Only the first player object is returned, serialized back to a string that
                // callers parse again.
                json = player.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Returns the "result" object, or null on failure. language is a Web API language code such
     * as "en_us".
     */
    public static JSONObject fetchHeroes(String language) {

        URLConnection connection = null;

        try {
            // The language code is appended without URL encoding, so it must already be safe to
            // place in a query.
            connection = openConnection("https://api.steampowered.com/IEconDOTA2_570/GetHeroes/v0001/?key=" + STEAMAPIKEY + "&language=" + language);
            InputStream is = connection.getInputStream();
            String result = ImageLoadUtils.readStream(is);
            JSONObject jObject = new JSONObject(result);
            // Only the "result" object is returned. A response without it throws JSONException,
            // which is caught, and the method returns null.
            return jObject.getJSONObject("result");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the "result" object, or null on failure. language is as in fetchHeroes.
     */
    public static JSONObject fetchItems(String language) {

        URLConnection connection = null;

        try {

            connection = openConnection("https://api.steampowered.com/IEconDOTA2_570/GetGameItems/v0001/?key=" + STEAMAPIKEY + "&language=" + language);
            InputStream is = connection.getInputStream();
            String result = ImageLoadUtils.readStream(is);
            JSONObject jObject = new JSONObject(result);
            return jObject.getJSONObject("result");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike the other fetchers, it returns the whole response object, and it passes steamId
     * through without adding the offset.
     */
    public static JSONObject fetchFriendList(String steamId) {

        URLConnection connection = null;
        JSONObject jObject = null;

        try {

            connection = openConnection(
                    "https://api.steampowered.com/ISteamUser/GetFriendList/v1/?key=" + STEAMAPIKEY + "&steamid="
                            + steamId);
            InputStream is = connection.getInputStream();
            String result = ImageLoadUtils.readStream(is);
            jObject = new JSONObject(result);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObject;
    }

    public static JSONObject fetchMatchHistory(String urlStr) {

        URLConnection connection = null;
        JSONObject response = null;

        try {

            // urlStr is appended right after the method path, so it must begin with "?" and carry
            // the key and filters. This method adds no key.
            connection = openConnection("https://api.steampowered.com/IDOTA2Match_570/GetMatchHistory/v001/" + urlStr);

            InputStream is = connection.getInputStream();
            String result = ImageLoadUtils.readStream(is);
            JSONObject jObject = new JSONObject(result);
            response = jObject.getJSONObject("result");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public static JSONObject fetchMatchDetails(String matchId) {

        URLConnection connection = null;
        JSONObject response = null;

        try {

            // matchId is appended as it is. A response without "result" leaves response null.
            connection = openConnection(
                    "https://api.steampowered.com/IDOTA2Match_570/GetMatchDetails/v001/?key=" + STEAMAPIKEY
                            + "&match_id=" + matchId);

            InputStream is = connection.getInputStream();
            String result = ImageLoadUtils.readStream(is);
            JSONObject jObject = new JSONObject(result);
            response = jObject.getJSONObject("result");


        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public static String resolveVanityUrl(String urlName) {

        URLConnection vanityUrlConnection;
        String steamId = null;

        try {
            // Encoding the name as UTF-8 keeps spaces and symbols in a custom name from breaking
            // the query.
            vanityUrlConnection = openConnection(
                    "https://api.steampowered.com/ISteamUser/ResolveVanityURL/v0001/?key=" + STEAMAPIKEY + "&vanityurl="
                            + URLEncoder.encode(urlName, "UTF-8"));
            InputStream is = vanityUrlConnection.getInputStream();
            String result = ImageLoadUtils.readStream(is);
            JSONObject jObject = new JSONObject(result);
            JSONObject response = jObject.getJSONObject("response");

            // Only a "success" value of exactly 1 yields an id. Any other value, or a missing
            // field, returns null.
            if (response.has("success")) {
                if (response.getInt("success") == 1) {
                    Long longId = Long.parseLong(response.getString("steamid"));
                    // intValue() keeps the low 32 bits, so a steamid of 76561197960265851 returns
                    // "123".
                    steamId = longId.intValue() + "";
                }
            }

        } catch (Exception e) {
            steamId = null;
        }

        return steamId;
    }

    /**
     * Points a Steam URL at the base in the system property steam.api.base (such as
     * http://127.0.0.1:8080) when it is set, so the app can run against a local replacement of the
     * Web API and its image hosts. Unset, the URL stays as it is.
     */
    public static String redirect(String url) {
        String base = System.getProperty("steam.api.base");
        return (base == null) ? url : url.replaceFirst("^https?://[^/]+", base);
    }

    /**
     * Returns null for a malformed URL. Callers then fail on getInputStream inside their own try
     * and return their failure value.
     */
    private static URLConnection openConnection(String urlStr) {

        URLConnection urlConnection = null;

        try {

            URL url = new URL(redirect(urlStr));
            urlConnection = url.openConnection();
            // Only the connect timeout is set, to 5000 ms. Reads use the connection's default
            // timeout.
            urlConnection.setConnectTimeout(5000);

        } catch (Exception ex) {
            ex.printStackTrace();
            urlConnection = null;
        }

        return urlConnection;
    }

}
