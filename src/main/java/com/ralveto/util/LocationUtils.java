package com.ralveto.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralveto.type.NameAndAddress;
import com.ralveto.type.Pair;
import com.ralveto.type.Point;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Coordinates: distances, and the web look-ups of addresses, coordinates, routed distances and
 * times, nearby places and time zones. The look-ups go to Google Maps, and reverse geocoding also
 * to LocationIQ (in the US, Canada and Australia) and Mapbox (elsewhere). They block, so callers
 * run them in the background.
 */
public class LocationUtils {
   private static final String GOOGLE_MAPS = "https://maps.googleapis.com";
   private static final String GOOGLE_KEY = "YOUR_GOOGLE_MAPS_API_KEY";
   private static final String LOCATIONIQ = "https://us1.locationiq.com/v1/reverse.php?format=json&key=YOUR_LOCATIONIQ_API_KEY";
   private static final String MAPBOX = "https://api.mapbox.com/geocoding/v5/mapbox.places/";
   private static final String MAPBOX_KEY = "YOUR_MAPBOX_ACCESS_TOKEN";
   private static final int TIMEOUT_MILLIS = 15000;
   private static final double EARTH_RADIUS_METERS = 6371008.8;
   private static final int NEARBY_RADIUS_METERS = 150;

   /**
    * True for coordinates on the globe other than 0,0, which stands for none.
    */
   public static boolean isValid(double latitude, double longitude) {
      return !(latitude == 0 && longitude == 0) && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
   }

   /**
    * A coordinate with 6 fraction digits and '.', as the web services read it.
    */
   public static String format(double coordinate) {
      return String.format(Locale.US, "%.6f", coordinate);
   }

   /**
    * Great-circle distance in metres.
    */
   public static float getSimpleDistance(double lat1, double lng1, double lat2, double lng2) {
      double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
      double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
      double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
      return (float) (2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(h))));
   }

   /**
    * Roughly: inside the continental US, Alaska, Canada or Australia.
    */
   public static boolean inUSCAAU(double latitude, double longitude) {
      boolean northAmerica = latitude >= 24 && latitude <= 84 && longitude >= -170 && longitude <= -52;
      boolean australia = latitude >= -44 && latitude <= -10 && longitude >= 112 && longitude <= 154;
      return northAmerica || australia;
   }

   public static String encodeAddressURL(String address) {
      try {
         return address == null ? null : URLEncoder.encode(address, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * One line, single spaces, no empty parts: " 1 Main St\nTown,, IL " gives "1 Main St, Town, IL".
    */
   public static String formatAddress(String address) {
      if (address == null) {
         return null;
      }
      String s = address.replaceAll("\\s*[\\r\\n]+\\s*", ", ").replaceAll("\\s+", " ").replaceAll("(\\s*,)+", ",");
      return StringUtils.strip(s.replace(",", ", ").replaceAll(" +", " "), ", ");
   }

   // ----------------------------------------------------------------- web look-ups

   /**
    * The body of a Google Maps web service call: path such as "/maps/api/directions/json" and its
    * query without the key.
    */
   public static String queryGoogleMaps(String path, String query) throws IOException {
      return get(GOOGLE_MAPS + path + "?" + query + "&key=" + GOOGLE_KEY);
   }

   /**
    * The address at the coordinates, or null when none is known.
    */
   public static String findAddress(double latitude, double longitude) throws IOException {
      JsonArray results = googleResults("/maps/api/geocode/json", "latlng=" + format(latitude) + "," + format(longitude));
      return results.size() == 0 ? null : string(results.get(0).getAsJsonObject(), "formatted_address");
   }

   /**
    * The coordinates of the address, or null when it isn't found.
    */
   public static Point findCoordinates(String address) throws IOException {
      JsonArray results = googleResults("/maps/api/geocode/json", "address=" + encodeAddressURL(address));
      if (results.size() == 0) {
         return null;
      }
      JsonObject location = results.get(0).getAsJsonObject().getAsJsonObject("geometry").getAsJsonObject("location");
      return new Point(location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
   }

   public static NameAndAddress findAddressByLocationIQ(double latitude, double longitude) throws IOException {
      JsonObject o = parse(get(LOCATIONIQ + "&lat=" + format(latitude) + "&lon=" + format(longitude))).getAsJsonObject();
      String address = string(o, "display_name");
      return address == null ? null : new NameAndAddress(string(o, "name"), address);
   }

   public static NameAndAddress findAddressByMapbox(double latitude, double longitude) throws IOException {
      JsonObject o = parse(get(MAPBOX + format(longitude) + "," + format(latitude) + ".json?access_token=" + MAPBOX_KEY))
            .getAsJsonObject();
      JsonArray features = o.getAsJsonArray("features");
      if (features == null || features.size() == 0) {
         return null;
      }
      JsonObject feature = features.get(0).getAsJsonObject();
      return new NameAndAddress(string(feature, "text"), string(feature, "place_name"));
   }

   /**
    * Named places near the coordinates, with their addresses.
    */
   public static List<NameAndAddress> findNearbyNameAndAddress(double latitude, double longitude) throws IOException {
      JsonArray results = googleResults("/maps/api/place/nearbysearch/json",
            "location=" + format(latitude) + "," + format(longitude) + "&radius=" + NEARBY_RADIUS_METERS);
      List<NameAndAddress> ret = new ArrayList<NameAndAddress>();
      for (JsonElement e : results) {
         ret.add(new NameAndAddress(string(e.getAsJsonObject(), "name"), string(e.getAsJsonObject(), "vicinity")));
      }
      return ret;
   }

   /**
    * The time zone at the coordinates, or null when the service has none.
    */
   public static TimeZone findTimeZone(double latitude, double longitude) throws IOException {
      JsonObject o = parse(queryGoogleMaps("/maps/api/timezone/json", "location=" + format(latitude) + ","
            + format(longitude) + "&timestamp=" + System.currentTimeMillis() / 1000)).getAsJsonObject();
      String id = "OK".equals(string(o, "status")) ? string(o, "timeZoneId") : null;
      return id == null ? null : TimeZone.getTimeZone(id);
   }

   /**
    * Driving distance in metres and time in seconds between the coordinates; both null when there
    * is no route.
    */
   public static Pair<Long> findDistanceTime(double lat1, double lng1, double lat2, double lng2, boolean avoidTolls)
         throws IOException {
      return findDistanceTimeByGoogle(format(lat1) + "," + format(lng1), format(lat2) + "," + format(lng2), avoidTolls);
   }

   /**
    * Driving distance in metres and time in seconds between two addresses or "lat,lng" texts.
    */
   public static Pair<Long> findDistanceTimeByGoogle(String origin, String destination, boolean avoidTolls)
         throws IOException {
      JsonObject o = parse(queryGoogleMaps("/maps/api/distancematrix/json", "origins=" + encodeAddressURL(origin)
            + "&destinations=" + encodeAddressURL(destination) + (avoidTolls ? "&avoid=tolls" : ""))).getAsJsonObject();
      checkStatus(o);
      JsonArray rows = o.getAsJsonArray("rows");
      JsonObject element = rows == null || rows.size() == 0 ? null
            : rows.get(0).getAsJsonObject().getAsJsonArray("elements").get(0).getAsJsonObject();
      if (element == null || !"OK".equals(string(element, "status"))) {
         return new Pair<Long>(null, null);
      }
      return new Pair<Long>(element.getAsJsonObject("distance").get("value").getAsLong(),
            element.getAsJsonObject("duration").get("value").getAsLong());
   }

   private static JsonArray googleResults(String path, String query) throws IOException {
      JsonObject o = parse(queryGoogleMaps(path, query)).getAsJsonObject();
      checkStatus(o);
      JsonArray results = o.getAsJsonArray("results");
      return results == null ? new JsonArray() : results;
   }

   /**
    * A Google status other than OK or ZERO_RESULTS (a refused key, a quota) is a failure.
    */
   private static void checkStatus(JsonObject o) throws IOException {
      String status = string(o, "status");
      if (status != null && !"OK".equals(status) && !"ZERO_RESULTS".equals(status)) {
         throw new IOException(status + (o.has("error_message") ? ": " + string(o, "error_message") : ""));
      }
   }

   private static String string(JsonObject o, String name) {
      JsonElement e = o.get(name);
      return e == null || e.isJsonNull() ? null : e.getAsString();
   }

   private static JsonElement parse(String json) throws IOException {
      try {
         return JsonParser.parseString(json);
      } catch (RuntimeException e) {
         throw new IOException("Not JSON: " + StringUtils.substring(json, 0, 100), e);
      }
   }

   private static String get(String url) throws IOException {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(TIMEOUT_MILLIS);
      connection.setReadTimeout(TIMEOUT_MILLIS);
      try {
         int code = connection.getResponseCode();
         InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
         String body = in == null ? "" : IOUtils.toString(in);
         if (code >= 400 && code != 404) {
            throw new IOException("HTTP " + code + " from " + connection.getURL().getHost());
         }
         return code == 404 ? "{}" : body;
      } finally {
         connection.disconnect();
      }
   }
}
