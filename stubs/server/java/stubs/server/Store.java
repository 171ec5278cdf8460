/*
 * Stand-in for the app's backend, which can't be had here: the in-memory store behind StubServer.
 * It holds the users (profile, password, token, billing), one table of records per user and kind,
 * the server-made ids and times, and the small data files beside it (catalog.json, parcels.json).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    /** One registered user: profile, credentials, billing, and the records the app sent. */
    static final class Account {
        final JsonObject user;
        final String password;
        /** Paid features; only a test's own call on StubServer sets them. */
        boolean dejections, bales, costs;
        /** Explotations the plan allows; 0: no limit. */
        int explotationsLimit;
        /** Emails of the farmers an assessor looks after. */
        final Set<String> farmers = new LinkedHashSet<>();
        final Map<String, Map<Long, JsonObject>> tables = new HashMap<>();
        /** Deleted activity ids with the second they were deleted, for deleted_activity_ids. */
        final Map<Long, Long> deletedActivities = new LinkedHashMap<>();

        Account(JsonObject user, String password) {
            this.user = user;
            this.password = password;
        }

        Map<Long, JsonObject> table(String name) {
            return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
        }

        long id() {
            return user.get("id").getAsLong();
        }

        String email() {
            return str(user, "email");
        }
    }

    private static final Pattern DATE_PART = Pattern.compile("(\\w+)\\(([1-5])i\\)");
    private static final String[] KEEP = {"id", "user_id", "created_at", "updated_at"};

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final JsonObject catalog;
    final JsonArray parcels;
    /** Server ids start above the catalogue's, so both can share a list (fertilizers). */
    private long lastId = 1000;

    Store(Path dataDir) throws IOException {
        catalog = read(dataDir.resolve("catalog.json"));
        parcels = read(dataDir.resolve("parcels.json")).getAsJsonArray("parcels");
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** stubs/server, found from the property stub.data, the working directory or the class's location. */
    static Path dataDir() {
        String given = System.getProperty("stub.data");
        if (given != null) return Paths.get(given);
        Path here = Paths.get("stubs", "server");
        if (Files.isDirectory(here)) return here;
        try {
            Path p = Paths.get(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; p != null; p = p.getParent()) {
                if (Files.isDirectory(p.resolve("stubs/server"))) return p.resolve("stubs/server");
            }
        } catch (Exception ignored) {
        }
        return here;
    }

    long nextId() {
        return ++lastId;
    }

    JsonArray catalog(String name) {
        return catalog.getAsJsonArray(name);
    }

    /** A catalogue entry or a record of the user, by id; null when there is none. */
    static JsonObject find(Iterable<JsonElement> list, String id) {
        if (id == null) return null;
        for (JsonElement e : list) {
            if (e.isJsonObject() && id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject record(Account a, String table, String id) {
        try {
            return id == null ? null : a.table(table).get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- users

    Account account(String email) {
        return email == null ? null : accounts.get(email.trim().toLowerCase(Locale.ROOT));
    }

    Account byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (token.equals(str(a.user, "authentication_token"))) return a;
        }
        return null;
    }

    /** A new farmer account from the registration fields, with its own sign-in token. */
    Account addUser(JsonObject in, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("id", nextId());
        u.addProperty("email", str(in, "email").trim());
        for (String k : new String[]{"name", "surnames", "phone", "accept_privacy", "platform_source"}) {
            u.add(k, in.has(k) ? in.get(k) : JsonNull.INSTANCE);
        }
        u.addProperty("full_name", (nz(str(in, "name")) + " " + nz(str(in, "surnames"))).trim());
        u.addProperty("authentication_token", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("role", "farmer");
        for (String k : new String[]{"town_id", "source", "distributor_code", "country_code", "foreign_address",
                "foreign_locality_name", "foreign_locality_latitude", "foreign_locality_longitude", "image",
                "company_name", "company_logo"}) {
            u.add(k, JsonNull.INSTANCE);
        }
        u.add("crops", new JsonArray());
        u.addProperty("crops_area", 0);
        u.addProperty("created_at", now());
        Account a = new Account(u, password);
        accounts.put(str(u, "email").toLowerCase(Locale.ROOT), a);
        return a;
    }

    // ---- records

    /**
     * Creates (rec null) or updates a record of the user's table from what the app sent: the
     * server keeps id, user_id and the times; Rails-style date parts ("revision_date(1i)") become one
     * date, "x_attributes" become "x", and an "image" data URI becomes "encoded_image".
     */
    JsonObject save(Account a, String table, JsonObject rec, JsonObject in) {
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("id", nextId());
            rec.addProperty("user_id", a.id());
            rec.addProperty("created_at", now());
        }
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            String k = e.getKey();
            if (List.of(KEEP).contains(k) || DATE_PART.matcher(k).matches()) continue;
            if (k.equals("image")) {
                String data = str(in, "image");
                rec.addProperty("encoded_image", data == null || data.isEmpty() ? null : data.substring(data.indexOf(',') + 1));
            } else {
                rec.add(k.endsWith("_attributes") ? k.substring(0, k.length() - 11) : k, e.getValue().deepCopy());
            }
        }
        for (String base : dateBases(in)) {
            int[] d = dateParts(in, base);
            if (d != null) rec.addProperty(base, String.format(Locale.US, "%04d-%02d-%02d", d[0], d[1], d[2]));
        }
        rec.addProperty("updated_at", now());
        a.table(table).put(rec.get("id").getAsLong(), rec);
        return rec;
    }

    private static Set<String> dateBases(JsonObject in) {
        Set<String> bases = new LinkedHashSet<>();
        for (String k : in.keySet()) {
            Matcher m = DATE_PART.matcher(k);
            if (m.matches()) bases.add(m.group(1));
        }
        return bases;
    }

    /** {year, month, day, hour, minute} from "base(1i)".."base(5i)"; null without a full date. */
    static int[] dateParts(JsonObject in, String base) {
        int[] d = new int[5];
        for (int i = 0; i < 5; i++) {
            String v = str(in, base + "(" + (i + 1) + "i)");
            try {
                d[i] = v == null || v.trim().isEmpty() ? (i < 3 ? -1 : 0) : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                d[i] = i < 3 ? -1 : 0;
            }
            if (d[i] < 0) return null;
        }
        return d;
    }

    // ---- SIGPAC parcels

    static String reference(JsonObject p) {
        return String.join(":", str(p, "province_code"), str(p, "town_code"), str(p, "aggregate_code"),
                str(p, "zone_code"), str(p, "polygon_code"), str(p, "parcel_code"), str(p, "enclosure_code"));
    }

    /** The parcel with these SIGPAC codes (province, town, aggregate, zone, polygon, parcel, enclosure). */
    JsonObject parcel(String... codes) {
        String wanted = String.join(":", List.of(codes).stream().map(c -> nz(c).trim().replaceFirst("^0+(?=\\d)", "")).toList());
        for (JsonElement e : parcels) {
            if (reference(e.getAsJsonObject()).equals(wanted)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The parcel whose outline holds the point, or null. */
    JsonObject parcelAt(double lat, double lng) {
        for (JsonElement e : parcels) {
            List<double[]> ring = ring(e.getAsJsonObject());
            boolean in = false;
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                double[] p = ring.get(i), q = ring.get(j);
                if ((p[1] > lat) != (q[1] > lat) && lng < (q[0] - p[0]) * (lat - p[1]) / (q[1] - p[1]) + p[0]) in = !in;
            }
            if (in) return e.getAsJsonObject();
        }
        return null;
    }

    /** The outer ring of a parcel as {lng, lat} points. */
    static List<double[]> ring(JsonObject parcel) {
        List<double[]> ring = new ArrayList<>();
        for (String point : parcel.getAsJsonArray("paths").get(0).getAsString().trim().split(" ")) {
            String[] c = point.split(",");
            ring.add(new double[]{Double.parseDouble(c[0]), Double.parseDouble(c[1])});
        }
        return ring;
    }

    /** The parcel's shape as the app's enclosures carry it: "POLYGON ((lng lat, ...), (hole))". */
    static String wkt(JsonObject parcel) {
        List<String> rings = new ArrayList<>();
        for (JsonElement path : parcel.getAsJsonArray("paths")) {
            List<String> points = new ArrayList<>();
            for (String point : path.getAsString().trim().split(" ")) points.add(point.replace(',', ' '));
            rings.add("(" + String.join(", ", points) + ")");
        }
        return "POLYGON (" + String.join(", ", rings) + ")";
    }

    // ---- towns

    /** Lower case without accents, for matching names the way people type them. */
    static String plain(String s) {
        return Normalizer.normalize(nz(s), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    JsonObject town(String id) {
        return find(catalog("towns"), id);
    }

    // ---- times: the app reads created_at/updated_at/date as yyyy-MM-dd'T'HH:mm:ss.SSSZ

    static String now() {
        return stamp(System.currentTimeMillis());
    }

    static String stamp(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** Unix seconds of a stamp the server wrote (or a plain date); 0 when it can't be read. */
    static long seconds(String stamp) {
        for (String format : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                return f.parse(nz(stamp)).getTime() / 1000;
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    // ---- JSON helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(nz(str(o, key)).trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean truthy(JsonObject o, String key) {
        String v = str(o, key);
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    /** An object from key, value pairs; values are JSON elements, strings, numbers, booleans or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
