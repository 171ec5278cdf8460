/*
 * Stand-in for the app's backend, which can't be had here: a small working HTTP server (the JDK's
 * com.sun.net.httpserver) that keeps what the app sends, per user and in memory, and answers in
 * the shapes the app's client code parses: ZaldafenApi and ApiClientBase, the Retrofit
 * ZaldafenService, the legacy tasks in ui/, the SIGPAC polygons and the Places/Geocode calls of
 * complete-profile. The app reaches it when the system property zaldafen.server names it
 * (Constants.host). Shared catalogues and parcels come from catalog.json and parcels.json beside it.
 * Tests: StubServer.start(0) (or shared()); runs: java stubs.server.StubServer [port] (default 8080).
 */
package stubs.server;

import static stubs.server.Store.array;
import static stubs.server.Store.json;
import static stubs.server.Store.num;
import static stubs.server.Store.nz;
import static stubs.server.Store.obj;
import static stubs.server.Store.plain;
import static stubs.server.Store.str;
import static stubs.server.Store.truthy;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    private interface Handler {
        Object on(Req r) throws Exception;
    }

    private record Route(String method, Pattern path, boolean signedIn, Handler handler) {
    }

    private record Reply(int status, JsonElement body) {
    }

    /** One request: its path match, query and form fields, JSON body, and the user its token selects. */
    private static final class Req {
        final String method, path, host;
        final Map<String, List<String>> query, form;
        final JsonObject body;
        Store.Account me;
        Matcher m;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            path = ex.getRequestURI().getPath();
            host = "http://" + nz(ex.getRequestHeaders().getFirst("Host"));
            query = fields(ex.getRequestURI().getRawQuery());
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean isForm = nz(ex.getRequestHeaders().getFirst("Content-Type")).contains("form-urlencoded");
            form = isForm ? fields(text) : Map.of();
            JsonObject parsed = new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) parsed = e.getAsJsonObject();
            } catch (RuntimeException notJson) {
                if (!isForm && !text.isEmpty()) parsed.addProperty("text", text);
            }
            body = parsed;
        }

        static Map<String, List<String>> fields(String raw) {
            Map<String, List<String>> out = new HashMap<>();
            if (raw == null || raw.isEmpty()) return out;
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                String k = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
                out.computeIfAbsent(k, x -> new ArrayList<>()).add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            return out;
        }

        String q(String key) {
            List<String> v = query.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        long longQ(String key) {
            try {
                return Long.parseLong(nz(q(key)).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String id(int group) {
            return m.group(group);
        }

        /** The object the app wraps its fields in ({"user": {...}}), or else the body itself. */
        JsonObject in(String key) {
            return body.has(key) && body.get(key).isJsonObject() ? body.getAsJsonObject(key) : body;
        }
    }

    private static final String[] ACTIVITY_LISTS = {"workers", "machines", "zones", "real_zones", "explotations",
            "plantings", "harvestings", "sprayings", "fertilizings", "pictures", "documents"};
    private static final Set<String> ACTIVITY_FLAGS = Set.of("is_task", "starts_crop", "closes_crop", "in_process");

    private static StubServer shared;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final ExecutorService threads = Executors.newCachedThreadPool(task -> {
        Thread t = new Thread(task, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer http;
    private volatile boolean down;

    private StubServer(int port) throws IOException {
        store = new Store(Store.dataDir());
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.createContext("/api/v1/chemicals/", this::sheet);
        http.setExecutor(threads);
        http.start();
    }

    // ---- API for runs and tests

    /** Starts a server on 127.0.0.1 at the port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /**
     * One server for the whole test JVM (class loader), started on a free port the first time, with
     * the system property zaldafen.server pointed at it. The app reads its hosts once (the
     * ZaldafenApi singleton, Constants), so tests that share those should share this server too.
     */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty("zaldafen.server", shared.url());
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub backend on " + server.url() + "; run the app with -Dzaldafen.server=" + server.url());
    }

    /** While down, every request is answered 503 (the backend out of service), for the app's offline paths. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Registers a user as the registration endpoint does; returns the user as sign-in answers it. */
    public JsonObject addUser(String email, String password, String name, String surnames) {
        synchronized (store) {
            return user(store.addUser(obj("email", email, "name", name, "surnames", surnames), password));
        }
    }

    /** The sign-in token of a user (its X-Auth-Token). */
    public String token(String email) {
        synchronized (store) {
            return str(account(email).user, "authentication_token");
        }
    }

    /** Billing: the paid features of the user's subscription. No endpoint sets these. */
    public void setSubscription(String email, boolean dejections, boolean bales) {
        synchronized (store) {
            Store.Account a = account(email);
            a.dejections = dejections;
            a.bales = bales;
        }
    }

    /** Billing: whether the plan shows costs, and the explotations it allows (0: no limit). No endpoint sets these. */
    public void setPlan(String email, boolean costs, int explotationsLimit) {
        synchronized (store) {
            Store.Account a = account(email);
            a.costs = costs;
            a.explotationsLimit = explotationsLimit;
        }
    }

    /** Makes the user an assessor of the given farmers (GET /api/v1/farmers, their employers). */
    public void setAssessor(String email, String... farmerEmails) {
        synchronized (store) {
            Store.Account a = account(email);
            a.user.addProperty("role", "assessor");
            for (String f : farmerEmails) a.farmers.add(account(f).email());
        }
    }

    /**
     * Adds a record no app endpoint creates (e.g. "notifications" {sender, body}, "fields",
     * "transports", "vehicles", "livestock_farms", "purchases"); the server sets id and times.
     */
    public JsonObject add(String email, String table, JsonObject record) {
        synchronized (store) {
            return store.save(account(email), table, null, record).deepCopy();
        }
    }

    /** What the server holds in one of the user's tables (e.g. "explotations", "activities"). */
    public List<JsonObject> records(String email, String table) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : account(email).table(table).values()) out.add(o.deepCopy());
            return out;
        }
    }

    private Store.Account account(String email) {
        Store.Account a = store.account(email);
        if (a == null) throw new IllegalArgumentException("no user " + email);
        return a;
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req(ex);
            if (down) throw new IllegalStateException("Service unavailable");
            synchronized (store) {
                r.me = store.byToken(ex.getRequestHeaders().getFirst("X-Auth-Token"));
                reply = dispatch(r);
            }
        } catch (Exception e) {
            reply = new Reply(down ? 503 : 500, obj("error", e.toString()));
        }
        byte[] out = reply.body().toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply dispatch(Req r) throws Exception {
        for (Route route : routes) {
            Matcher m = route.path().matcher(r.path);
            if (!route.method().equals(r.method) || !m.matches()) continue;
            if (route.signedIn() && r.me == null) {
                return new Reply(401, obj("error", "You need to sign in or sign up before continuing."));
            }
            r.m = m;
            Object out = route.handler().on(r);
            return out instanceof Reply ? (Reply) out : new Reply(200, (JsonElement) out);
        }
        return new Reply(404, obj("error", "Not found: " + r.method + " " + r.path));
    }

    /** A route for signed-in users; ".json" may follow any path. */
    private void on(String method, String path, Handler h) {
        routes.add(new Route(method, Pattern.compile("(?:" + path + ")(?:\\.json)?"), true, h));
    }

    /** A route open to anyone (sign-in, registration, other hosts). */
    private void open(String method, String path, Handler h) {
        routes.add(new Route(method, Pattern.compile("(?:" + path + ")(?:\\.json)?"), false, h));
    }

    private void routes() {
        // Sign-in, registration, profile
        open("POST", "/api/v1/sessions|/\\w+/users/sign_in", this::signIn);
        open("DELETE", "/\\w+/users/sign_out", r -> obj());
        open("POST", "/\\w+/users/password", this::resetPassword);
        open("POST", "/api/v1/registrations", this::register);
        on("PUT", "/api/v1/registrations", this::completeProfile);
        open("GET", "/towns", this::towns);
        on("GET", "/api/v1/user_details", this::userDetails);
        on("GET", "/api/v1/farmers", r -> obj("farmers", users(r.me.farmers)));
        on("GET", "/api/v1/employers", this::employers);
        on("POST", "/api/v1/preferences/set_tasks_filter", r -> {
            r.me.user.add("tasks_filter", r.in("tasks_filter").deepCopy());
            return obj("code", 1);
        });
        on("POST", "/api/v1/set_history_map_color", this::mapColor);
        open("POST", "/api/v1/logs", this::log);

        // Records the app creates, edits and deletes
        resource("explotations", "explotations", "explotation", false, false);
        resource("workers", "workers", "worker", false, false);
        resource("machines", "machines", "machine", false, false);
        resource("notes", "notes", "note", false, false);
        resource("products", "products", "product", false, false);
        resource("fertilizers", "fertilizers", "fertilizer", false, false);
        resource("purchases", "purchases", "purchase", false, false);
        resource("fields", "fields", "field", false, false);
        resource("notifications", "notifications", "notification", false, false);
        resource("bales/bales_storages", "storages", "bales_storage", false, true);
        resource("bales/bales_transports", "transports", "transport", true, false);
        resource("dejections/dejections_breeders", "breeders", "breeder", true, false);
        resource("dejections/dejections_applicators", "applicators", "applicator", true, false);
        resource("dejections/dejections_vehicles", "vehicles", "vehicle", true, false);
        resource("dejections/dejections_livestock_farms", "livestock_farms", "livestock_farm", true, false);
        resource("dejections/dejections_entities", "entities", "entity", true, false);

        // Enclosures (SIGPAC parcels the user adds) and their crops
        on("GET", "/api/v1/enclosures", r -> {
            List<JsonObject> all = new ArrayList<>(r.me.table("enclosures").values());
            return obj("code", 1, "total", all.size(), "enclosures", array(page(r, all)));
        });
        on("POST", "/api/v1/enclosures", this::createEnclosure);
        on("DELETE", "/api/v1/enclosures/(\\d+)", r -> delete(r, "enclosures"));
        on("POST", "/api/v1/(enclosures|activities)/(\\d+)/share", r -> store.record(r.me, r.id(1), r.id(2)) == null
                ? notFound() : obj("code", 1, "url", r.host + "/shared/" + r.id(1) + "/" + r.id(2)));
        on("GET", "/api/v1/enclosure_states", this::enclosureStates);

        // Activities
        on("GET", "/api/v1/activities", this::activities);
        on("POST", "/api/v1/activities", r -> saveActivity(r, null));
        on("GET", "/api/v1/activities/(\\d+)", r -> {
            JsonObject a = store.record(r.me, "activities", r.id(1));
            return a == null ? notFound() : obj("activity", detail(a));
        });
        on("PUT", "/api/v1/activities/(\\d+)", r -> {
            JsonObject a = store.record(r.me, "activities", r.id(1));
            return a == null ? notFound() : saveActivity(r, a);
        });
        on("DELETE", "/api/v1/activities/(\\d+)", r -> {
            Object out = delete(r, "activities");
            if (!(out instanceof Reply)) r.me.deletedActivities.put(Long.parseLong(r.id(1)), System.currentTimeMillis() / 1000);
            return out;
        });
        on("POST", "/api/v1/activities/(\\d+)/finish", this::finishActivity);
        on("POST", "/api/v1/routes", this::createRoute);
        on("GET", "/api/v1/(activity_types|seeds|chemicals|plagues)", r -> obj(r.id(1), store.catalog(r.id(1))));
        on("GET", "/api/v1/authorized_uses", r -> {
            List<JsonObject> all = new ArrayList<>();
            store.catalog("authorized_uses").forEach(e -> all.add(e.getAsJsonObject()));
            return obj("code", 1, "total", all.size(), "limit", nz(r.q("limit")), "offset", nz(r.q("offset")),
                    "authorized_uses", array(page(r, all)));
        });
        on("GET", "/api/v1/authorized_use_crops", r -> {
            JsonArray crops = new JsonArray();
            store.catalog("authorized_uses").forEach(e -> {
                if (!crops.contains(e.getAsJsonObject().get("crop"))) crops.add(e.getAsJsonObject().get("crop"));
            });
            return obj("code", 1, "authorized_use_crops", crops);
        });

        // Stocks: dejection plans
        on("GET", "/api/v1/dejections/dejections_plans", r -> {
            JsonArray plans = new JsonArray();
            for (JsonObject p : since(r.me.table("plans").values(), r.longQ("t"))) plans.add(plan(r.me, p));
            return obj("code", 1, "plans", plans);
        });
        on("POST", "/api/v1/dejections/dejections_plans", r -> savePlan(r, null));
        on("PUT", "/api/v1/dejections/dejections_plans/(\\d+)", r -> {
            JsonObject p = store.record(r.me, "plans", r.id(1));
            return p == null ? notFound() : savePlan(r, p);
        });
        on("DELETE", "/api/v1/dejections/dejections_plans/(\\d+)", r -> delete(r, "plans"));

        // Bales and packs
        on("GET", "/api/v1/bales/bales_bales", r -> {
            List<JsonObject> all = since(r.me.table("bales").values(), r.longQ("t"));
            return obj("code", 1, "total", String.valueOf(all.size()), "bales", array(page(r, all)));
        });
        on("POST", "/api/v1/bales/bales_bales/(mark_as_collected|destroy_selected)", this::changeBales);
        on("POST", "/api/v1/packing_trails", this::packingTrail);

        // Dejections: origin points with their destinations and trails
        String origins = "/api/v1/dejections/dejections_origin_points";
        on("GET", origins, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : page(r, since(r.me.table("origin_points").values(), r.longQ("t")))) out.add(origin(r.me, o));
            return obj("code", 1, "origin_points", out);
        });
        on("POST", origins, r -> obj("code", 1, "origin_point",
                origin(r.me, store.save(r.me, "origin_points", null, r.in("origin_point")))));
        on("PUT", origins + "/(\\d+)", r -> {
            JsonObject o = store.record(r.me, "origin_points", r.id(1));
            return o == null ? notFound()
                    : obj("code", 1, "origin_point", origin(r.me, store.save(r.me, "origin_points", o, r.in("origin_point"))));
        });
        on("DELETE", origins + "/(\\d+)", r -> {
            r.me.table("destination_points").values().removeIf(d -> r.id(1).equals(str(d, "origin_point_id")));
            r.me.table("trails").values().removeIf(t -> r.id(1).equals(str(t, "origin_point_id")));
            return delete(r, "origin_points");
        });
        on("POST", origins + "/(\\d+)/dejections_destination_points", r -> originChild(r, "destination_points", "destination_point"));
        on("POST", origins + "/(\\d+)/dejections_trails", r -> originChild(r, "trails", "trail"));
        on("DELETE", origins + "/(\\d+)/dejections_destination_points/(\\d+)", r -> {
            JsonObject o = store.record(r.me, "origin_points", r.id(1));
            JsonObject d = store.record(r.me, "destination_points", r.id(2));
            if (o == null || d == null) return notFound();
            r.me.table("destination_points").remove(d.get("id").getAsLong());
            return obj("code", 1, "origin_point", origin(r.me, o));
        });
        on("POST", origins + "/(\\d+)/create_destination_points", this::destinationsFromTrail);

        // The other hosts: SIGPAC polygons, Places and Geocode
        open("GET", "/enclosures/polygons", this::sigpac);
        open("GET", "/maps/api/place/autocomplete/json", this::autocomplete);
        open("GET", "/maps/api/geocode/json", this::geocode);
    }

    private static Reply notFound() {
        return new Reply(404, obj("code", 0, "error_code", "not_found"));
    }

    /** The items of the page asked for by limit and offset (all of them without a limit). */
    private static List<JsonObject> page(Req r, List<JsonObject> all) {
        int offset = (int) Math.min(Math.max(r.longQ("offset"), 0), all.size());
        long limit = r.q("limit") == null ? all.size() : Math.max(r.longQ("limit"), 0);
        return all.subList(offset, (int) Math.min(all.size(), offset + limit));
    }

    /** Records changed after t (Unix seconds); all of them when t is 0. */
    private static List<JsonObject> since(Iterable<JsonObject> records, long t) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : records) if (t <= 0 || Store.seconds(str(o, "updated_at")) > t) out.add(o);
        return out;
    }

    // ---- sign-in, registration, profile

    /** The user as sign-in, registration and the farmers list answer it. */
    private JsonObject user(Store.Account a) {
        JsonObject u = a.user.deepCopy();
        boolean paid = a.dejections || a.bales;
        u.addProperty("current_subscription", paid ? "premium" : "free");
        u.addProperty("current_subscription_remaining_days", 0);
        return u;
    }

    private JsonArray users(Iterable<String> emails) {
        JsonArray out = new JsonArray();
        for (String e : emails) out.add(user(store.account(e)));
        return out;
    }

    private Object signIn(Req r) {
        JsonObject in = r.in("user");
        Store.Account a = store.account(str(in, "email"));
        if (a == null || !a.password.equals(str(in, "password"))) {
            return new Reply(401, obj("error", "Invalid email or password."));
        }
        return user(a);
    }

    private Object resetPassword(Req r) {
        if (store.account(str(r.in("user"), "email")) == null) {
            return new Reply(422, obj("errors", obj("email", array(List.of(json("not found"))))));
        }
        return obj();
    }

    private Object register(Req r) {
        JsonObject in = r.in("user");
        String email = nz(str(in, "email")).trim(), password = nz(str(in, "password"));
        JsonObject errors = new JsonObject();
        if (nz(str(in, "name")).trim().isEmpty()) errors.add("name", array(List.of(json("can't be blank"))));
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add("email", array(List.of(json("is invalid"))));
        else if (store.account(email) != null) errors.add("email", array(List.of(json("has already been taken"))));
        if (password.length() < 6) errors.add("password", array(List.of(json("is too short (minimum is 6 characters)"))));
        return errors.size() > 0 ? new Reply(422, errors) : user(store.addUser(in, password));
    }

    private Object completeProfile(Req r) {
        JsonObject in = r.in("user"), u = r.me.user;
        for (String k : new String[]{"source", "distributor_code", "crops", "crops_area", "town_id", "foreign_address",
                "foreign_locality_name", "foreign_locality_latitude", "foreign_locality_longitude"}) {
            if (in.has(k)) u.add(k, in.get(k).deepCopy());
        }
        JsonObject town = store.town(str(in, "town_id"));
        if (town == null && in.has("foreign_locality_name")) {
            for (JsonElement t : store.catalog("towns")) {
                if (plain(str(t.getAsJsonObject(), "name")).equals(plain(str(in, "foreign_locality_name")))) town = t.getAsJsonObject();
            }
        }
        u.add("country_code", json(town == null ? null : str(town, "country_code")));
        return user(r.me);
    }

    /** Spanish towns whose name holds q; all of them for an empty q. */
    private Object towns(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.catalog("towns")) {
            JsonObject t = e.getAsJsonObject();
            if ("ES".equals(str(t, "country_code")) && plain(str(t, "name")).contains(plain(r.q("q")))) {
                out.add(obj("id", t.get("id"), "name", t.get("name"), "province", t.get("province")));
            }
        }
        return out;
    }

    private Object userDetails(Req r) {
        Store.Account me = r.me;
        boolean paid = me.dejections || me.bales;
        JsonArray locators = new JsonArray(), beacons = new JsonArray();
        JsonObject hashedBeacons = new JsonObject();
        for (JsonObject m : me.table("machines").values()) if (!nz(str(m, "locator_id")).isEmpty()) locators.add(m.get("locator_id"));
        for (JsonObject v : me.table("vehicles").values()) {
            if (!nz(str(v, "beacon_id")).isEmpty()) {
                beacons.add(v.get("beacon_id"));
                hashedBeacons.add(str(v, "beacon_id"), v.get("id"));
            }
        }
        JsonObject subscription = obj("name", paid ? "premium" : "free", "trade_name", paid ? "Premium" : "Free",
                "paid", paid, "activated", true, "dejections", me.dejections, "bales", me.bales, "stock", me.dejections,
                "trial", false, "costs", me.costs,
                "explotations_limit", me.explotationsLimit,
                "locator_ids", locators, "beacon_ids", beacons, "hashed_beacon_ids", hashedBeacons);
        JsonObject town = store.town(str(me.user, "town_id"));
        String country = town != null ? str(town, "country_code") : str(me.user, "country_code");
        JsonObject details = obj("current_subscription", subscription, "sigpac_available", "ES".equals(country),
                "company_name", me.user.get("company_name"), "company_logo", me.user.get("company_logo"),
                "explotations_colors", explotationColors(me), "activity_items_colors", array(me.table("crop_colors").values()));
        if (town != null) {
            details.add("latitude", town.get("latitude"));
            details.add("longitude", town.get("longitude"));
        } else if (num(me.user, "foreign_locality_latitude") != 0) {
            details.add("latitude", json(num(me.user, "foreign_locality_latitude")));
            details.add("longitude", json(num(me.user, "foreign_locality_longitude")));
        }
        return obj("code", 1, "user_details", details);
    }

    private static JsonArray explotationColors(Store.Account me) {
        JsonArray out = new JsonArray();
        for (JsonObject e : me.table("explotations").values()) out.add(obj("id", e.get("id"), "stroke_color", e.get("stroke_color")));
        return out;
    }

    /** The assessors who look after this user: the employers that see where the user is. */
    private Object employers(Req r) {
        JsonArray out = new JsonArray();
        for (Store.Account a : store.accounts.values()) {
            if (a.farmers.contains(r.me.email())) out.add(obj("id", a.user.get("id"), "full_name", a.user.get("full_name")));
        }
        return obj("employers", out);
    }

    /** Map colour of an explotation, or of a crop (activity type and item) on the history map. */
    private Object mapColor(Req r) {
        String mode = "fill_color".equals(str(r.body, "mode")) ? "fill_color" : "stroke_color";
        if (r.body.has("explotation_id")) {
            JsonObject e = store.record(r.me, "explotations", str(r.body, "explotation_id"));
            if (e == null) return notFound();
            e.add(mode, r.body.get("color"));
            e.addProperty("updated_at", Store.now());
            return obj("code", 1, "explotations_colors", explotationColors(r.me));
        }
        String type = str(r.body, "activity_type_id"), item = str(r.body, "item_id");
        JsonObject color = null;
        for (JsonObject c : r.me.table("crop_colors").values()) {
            if (nz(type).equals(str(c, "activity_type_id")) && nz(item).equals(str(c, "item_id"))) color = c;
        }
        if (color == null) {
            color = store.save(r.me, "crop_colors", null, obj("item_id", item, "activity_type_id", type, "stroke_color", null, "fill_color", null));
        }
        color.add(mode, r.body.get("color"));
        return obj("code", 1, "activity_items_colors", array(r.me.table("crop_colors").values()));
    }

    /** A crash text from LogTask; kept with the user its token names, if any. */
    private Object log(Req r) {
        if (r.me != null) store.save(r.me, "logs", null, r.body);
        return obj("code", 1);
    }

    // ---- plain records

    /**
     * GET list, POST, PUT id, DELETE id of one kind of record: many/one are the keys the app
     * reads, coded adds "code": 1, flat answers a saved record unwrapped.
     */
    private void resource(String path, String many, String one, boolean coded, boolean flat) {
        String base = "/api/v1/" + path, table = many.equals("storages") ? "bales_storages" : many;
        on("GET", base, r -> {
            JsonArray list = table.equals("fertilizers") ? store.catalog("fertilizers").deepCopy() : new JsonArray();
            r.me.table(table).values().forEach(list::add);
            return coded ? obj("code", 1, many, list) : obj(many, list);
        });
        on("POST", base, r -> save(r, table, one, coded, flat, null));
        on("PUT", base + "/(-?\\d+)", r -> save(r, table, one, coded, flat, r.id(1)));
        on("DELETE", base + "/(\\d+)", r -> delete(r, table));
    }

    private Object save(Req r, String table, String one, boolean coded, boolean flat, String id) {
        JsonObject in = r.in(one), rec = store.record(r.me, table, id);
        if (id != null && rec == null) {
            if (!table.equals("livestock_farms")) return notFound();
            // farms come from the official register; a farm the app made (negative local id) gets a server id
            rec = id.startsWith("-") ? null : obj("id", Long.parseLong(id), "user_id", r.me.id(), "created_at", Store.now());
        }
        // A services company is named by company_name and a technical advisor by business_name.
        String kind = in.has("kind") || rec == null ? str(in, "kind") : str(rec, "kind");
        String key = !table.equals("workers") ? "name" : "services_company".equals(kind) ? "company_name"
                : "technical_advisory".equals(kind) ? "business_name" : "name";
        String name = in.has(key) || rec == null ? str(in, key) : str(rec, key);
        if (Set.of("explotations", "workers", "machines").contains(table) && nz(name).trim().isEmpty()) {
            return new Reply(422, obj("error_code", array(List.of(json("Name can't be blank")))));
        }
        if (table.equals("explotations") && rec == null && r.me.explotationsLimit > 0
                && r.me.table(table).size() >= r.me.explotationsLimit) {
            return new Reply(422, obj("code", 0, "error_code", "subscription_explotations_limit_reached"));
        }
        rec = store.save(r.me, table, rec, in);
        switch (table) {
            case "explotations" -> rec.addProperty("visible", true);  // the server's own flag; the app always sends false
            case "workers" -> rec.addProperty("full_name", (nz(str(rec, "name")) + " " + nz(str(rec, "surnames"))).trim());
            case "machines" -> rec.addProperty("rented", truthy(rec, "rented"));
            case "livestock_farms" -> {  // a holder sent without id is a new one: it gets an id, and the farm holds it
                if (rec.get("holder") instanceof JsonObject holder && str(holder, "id") == null) {
                    holder.addProperty("id", store.nextId());
                    rec.add("holder_id", holder.get("id"));
                }
            }
            case "notes" -> {
                if (str(rec, "date") == null) rec.addProperty("date", str(rec, "created_at"));
            }
            case "products" -> {
                JsonObject seed = Store.find(store.catalog("seeds"), str(rec, "seed_id"));
                rec.add("seed_id", seed == null ? json(null) : seed.get("id"));
                String seedName = seed != null ? str(seed, "translated_name") : str(rec, "seed_name");
                if (str(in, "name") == null) rec.addProperty("name", (nz(seedName) + " " + nz(str(rec, "variety"))).trim());
            }
            default -> {
            }
        }
        return flat ? rec : coded ? obj("code", 1, one, rec) : obj(one, rec);
    }

    private Object delete(Req r, String table) {
        JsonObject rec = store.record(r.me, table, r.id(1));
        if (rec == null) return notFound();
        r.me.table(table).remove(rec.get("id").getAsLong());
        return obj("code", 1);
    }

    // ---- enclosures

    /** An enclosure from its SIGPAC codes, filled from the parcel those codes name. */
    private Object createEnclosure(Req r) {
        JsonObject in = r.in("enclosure");
        JsonObject p = store.parcel(str(in, "province_code"), str(in, "town_code"), str(in, "aggregate"), str(in, "zone"),
                str(in, "polygon"), str(in, "parcel"), str(in, "enclosure"));
        JsonObject e = store.save(r.me, "enclosures", null, in);
        for (String k : new String[]{"explotation_id", "fields_group_id", "perimetral_points", "deleted_at", "kml",
                "agriculture_kind", "encoded_points", "path_id", "use", "translated_use", "town_id", "province_id"}) {
            if (!e.has(k)) e.add(k, json(null));
        }
        e.addProperty("area_worked", p != null ? str(p, "area") : "0");
        e.addProperty("open", false);
        e.addProperty("cultivable", p == null || !Set.of("CA", "ZU", "ED", "AG", "IM").contains(str(p, "use")));
        e.addProperty("vulnerable_zone", p != null && truthy(p, "vulnerable_zone"));
        e.addProperty("zepa_zone", p != null && truthy(p, "zepa_zone"));
        if (p != null) {
            e.addProperty("reference", Store.reference(p));
            e.addProperty("area_sigpac", str(p, "area"));
            e.add("use", p.get("use"));
            e.add("translated_use", p.get("use"));
            double[] first = Store.ring(p).get(0);
            e.add("path", obj("raw_shape", Store.wkt(p), "first_point", first[1] + "," + first[0], "area", p.get("area")));
            e.add("path_id", p.get("id"));
            for (JsonElement t : store.catalog("towns")) {
                JsonObject town = t.getAsJsonObject();
                if (Store.reference(p).startsWith(str(town, "province_code") + ":" + str(town, "town_code") + ":")) {
                    e.add("town_id", town.get("id"));
                    e.add("province_id", town.get("province_code"));
                }
            }
        }
        return obj("enclosure", e);
    }

    /** Crops on each enclosure: plantings from planting activities, closed by a later closes_crop activity. */
    private Object enclosureStates(Req r) {
        List<JsonObject> activities = new ArrayList<>(r.me.table("activities").values());
        activities.removeIf(a -> truthy(a, "is_task"));
        activities.sort((a, b) -> nz(str(a, "start_date")).compareTo(nz(str(b, "start_date"))));
        JsonArray states = new JsonArray();
        for (JsonObject enclosure : r.me.table("enclosures").values()) {
            String id = str(enclosure, "id");
            JsonArray plantings = new JsonArray();
            for (JsonObject a : activities) {
                JsonObject zone = null;
                for (JsonElement z : a.getAsJsonArray("zones")) {
                    JsonObject zo = z.getAsJsonObject();
                    if ("Enclosure".equals(str(zo, "zoneable_type")) && id.equals(str(zo, "zoneable_id"))) zone = zo;
                }
                if (zone == null) continue;
                if (a.getAsJsonArray("plantings").size() > 0 || truthy(a, "starts_crop")) {
                    JsonArray products = new JsonArray();
                    for (JsonElement p : a.getAsJsonArray("plantings")) {
                        JsonObject planting = p.getAsJsonObject();
                        JsonObject product = planting.get("product").isJsonObject() ? planting.getAsJsonObject("product").deepCopy() : obj();
                        product.addProperty("enclosure_id", id);
                        products.add(obj("product", product, "units", planting.get("quantity_scope"), "quantity", planting.get("quantity")));
                    }
                    String shape = str(zone, "shape");
                    plantings.add(obj("planting_activity_id", str(a, "id"), "polygon", shape, "first_point", firstPoint(shape),
                            "area", num(zone, "area"), "added_at", a.get("start_date"), "removed_at", "", "products", products));
                } else if (truthy(a, "closes_crop")) {
                    for (JsonElement p : plantings) {
                        if (str(p.getAsJsonObject(), "removed_at").isEmpty()) p.getAsJsonObject().add("removed_at", a.get("start_date"));
                    }
                }
            }
            if (plantings.size() > 0) states.add(obj("enclosure_id", enclosure.get("id"), "plantings", plantings));
        }
        return obj("code", 1, "enclosure_states", states);
    }

    /** "lat,lng" of the first point of a "POLYGON ((lng lat, ...))" shape. */
    private static String firstPoint(String shape) {
        Matcher m = Pattern.compile("(-?[\\d.]+) (-?[\\d.]+)").matcher(nz(shape));
        return m.find() ? m.group(2) + "," + m.group(1) : null;
    }

    // ---- activities

    private Object activities(Req r) {
        long t = r.longQ("t"), t2 = r.longQ("t2");
        List<JsonObject> list = new ArrayList<>(r.me.table("activities").values());
        Collections.reverse(list);
        if (t > 0) {
            list.removeIf(a -> {
                long changed = Store.seconds(str(a, "updated_at"));
                return changed <= t && !(t2 > 0 && changed < t2);
            });
        }
        JsonArray deleted = new JsonArray();
        r.me.deletedActivities.forEach((id, when) -> {
            if (when >= t) deleted.add(id);
        });
        JsonArray page = new JsonArray();
        for (JsonObject a : page(r, list)) {
            JsonObject summary = a.deepCopy();
            summary.remove("pictures");
            summary.remove("documents");
            page.add(summary);
        }
        return obj("code", 1, "total", list.size(), "activities", page, "deleted_activity_ids", deleted);
    }

    /** The activity with its pictures and documents, each only when it has some. */
    private static JsonObject detail(JsonObject a) {
        JsonObject d = a.deepCopy();
        if (d.getAsJsonArray("pictures").size() == 0) d.remove("pictures");
        if (d.getAsJsonArray("documents").size() == 0) d.remove("documents");
        return d;
    }

    /**
     * Creates or updates an activity from the edit form's body: Rails-style start_date(1i..5i),
     * worker_ids/machine_ids, and nested *_attributes rows (with id to edit, _destroy to remove).
     */
    private Object saveActivity(Req r, JsonObject rec) {
        JsonObject in = r.in("activity");
        Store.Account me = r.me;
        if (rec == null) {
            rec = obj("id", store.nextId(), "user_id", me.id(), "created_at", Store.now());
            for (String k : ACTIVITY_LISTS) rec.add(k, new JsonArray());
        }
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            String k = e.getKey();
            if (k.equals("id") || k.equals("user_id") || k.contains("(") || k.endsWith("_attributes") || k.endsWith("_ids")) continue;
            boolean flag = ACTIVITY_FLAGS.contains(k) && e.getValue().isJsonPrimitive();
            rec.add(k, flag ? new JsonPrimitive(truthy(in, k)) : e.getValue().deepCopy());
        }
        int[] start = Store.dateParts(in, "start_date"), end = Store.dateParts(in, "end_date");
        if (start != null) rec.addProperty("start_date", activityDate(start, !truthy(rec, "is_task")));
        if (end != null) rec.addProperty("end_date", activityDate(end, false));
        if (in.has("worker_ids")) rec.add("workers", pick(me, "workers", in.get("worker_ids")));
        if (in.has("machine_ids")) rec.add("machines", pick(me, "machines", in.get("machine_ids")));
        JsonObject activity = rec;
        nested(activity, "zones", in.get("zones_attributes"), (row, item) -> zone(me, row, item));
        BiConsumer<JsonObject, JsonObject> product = (row, item) -> row.add("product", json(store.record(me, "products", str(row, "product_id"))));
        nested(activity, "plantings", in.get("plantings_attributes"), product);
        nested(activity, "harvestings", in.get("harvestings_attributes"), product);
        nested(activity, "sprayings", in.get("sprayings_attributes"), (row, item) -> {
            row.add("chemical", json(Store.find(store.catalog("chemicals"), str(row, "chemical_id"))));
            row.add("plague", json(Store.find(store.catalog("plagues"), str(row, "plague_id"))));
        });
        nested(activity, "fertilizings", in.get("fertilizings_attributes"), (row, item) -> row.add("fertilizer", json(fertilizer(me, str(row, "fertilizer_id")))));
        nested(activity, "pictures", in.get("pictures_attributes"), (row, item) -> {
            row.addProperty("encoded_image", dataPart(str(item, "image"), false));
            row.remove("image");
        });
        nested(activity, "documents", in.get("documents_attributes"), (row, item) -> {
            row.addProperty("encoded_file", dataPart(str(item, "file"), false));
            row.addProperty("content_type", dataPart(str(item, "file"), true));
            row.remove("file");
        });
        derive(me, rec);
        rec.addProperty("updated_at", Store.now());
        me.table("activities").put(rec.get("id").getAsLong(), rec);
        return obj("activity", rec);
    }

    /** Dates the way the app writes them for its own offline activities. */
    private static String activityDate(int[] d, boolean withTime) {
        return String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:00.000+01:00", d[0], d[1], d[2], withTime ? d[3] : 0, withTime ? d[4] : 0);
    }

    /** The user's records with the given ids, in the order given, without their photos. */
    private JsonArray pick(Store.Account me, String table, JsonElement ids) {
        JsonArray out = new JsonArray();
        if (ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject rec = store.record(me, table, id.isJsonNull() ? null : id.getAsString());
                if (rec == null) continue;
                rec = rec.deepCopy();
                rec.remove("encoded_image");
                out.add(rec);
            }
        }
        return out;
    }

    /** Applies Rails nested attributes ({"0": {...}} or [...]) to the activity's list of rows. */
    private void nested(JsonObject activity, String key, JsonElement attributes, BiConsumer<JsonObject, JsonObject> fill) {
        if (attributes == null || attributes.isJsonNull()) return;
        List<JsonObject> items = new ArrayList<>();
        if (attributes.isJsonArray()) attributes.getAsJsonArray().forEach(e -> items.add(e.getAsJsonObject()));
        else attributes.getAsJsonObject().entrySet().forEach(e -> items.add(e.getValue().getAsJsonObject()));
        JsonArray rows = activity.getAsJsonArray(key);
        for (JsonObject item : items) {
            JsonObject row = nz(str(item, "id")).isEmpty() ? null : Store.find(rows, str(item, "id"));
            if (truthy(item, "_destroy")) {
                if (row != null) rows.remove(row);
                continue;
            }
            if (row == null) {
                row = obj("id", store.nextId(), "activity_id", activity.get("id"), "created_at", Store.now());
                rows.add(row);
            }
            for (Map.Entry<String, JsonElement> e : item.entrySet()) {
                if (!Set.of("id", "_destroy").contains(e.getKey()) && !e.getKey().endsWith("_attributes")) row.add(e.getKey(), e.getValue().deepCopy());
            }
            row.addProperty("updated_at", Store.now());
            fill.accept(row, item);
        }
    }

    /** A zone row: its shape is the drawn treatment path, or else the enclosure's or field's own. */
    private void zone(Store.Account me, JsonObject row, JsonObject item) {
        JsonObject place = place(me, row);
        String path = str(item, "path");
        String shape = path != null && !path.isEmpty() ? polygon(path) : place == null ? null : shapeOf(place);
        row.addProperty("shape", shape);
        row.remove("path");
        row.remove("selected");
        if (num(row, "area") == 0 && place != null) row.add("area", place.has("area_sigpac") ? place.get("area_sigpac") : place.get("area"));
    }

    /** The enclosure or field a zone stands on. */
    private JsonObject place(Store.Account me, JsonObject zone) {
        return store.record(me, "Field".equals(str(zone, "zoneable_type")) ? "fields" : "enclosures", str(zone, "zoneable_id"));
    }

    private static String shapeOf(JsonObject place) {
        if (place.has("path") && place.get("path").isJsonObject()) return str(place.getAsJsonObject("path"), "raw_shape");
        if (place.has("sub_fields") && place.get("sub_fields").isJsonArray()) {
            for (JsonElement s : place.getAsJsonArray("sub_fields")) {
                JsonObject sub = s.getAsJsonObject();
                if (sub.has("path") && sub.get("path").isJsonObject()) return str(sub.getAsJsonObject("path"), "raw_shape");
            }
        }
        return null;
    }

    /** A drawn treatment path "(lat, lng),(lat, lng)" as "POLYGON ((lng lat, ...))"; other text as it is. */
    private static String polygon(String path) {
        Matcher m = Pattern.compile("\\((-?[\\d.]+),\\s*(-?[\\d.]+)\\)").matcher(path);
        List<String> points = new ArrayList<>();
        while (m.find()) points.add(m.group(2) + " " + m.group(1));
        if (path.trim().startsWith("POLYGON") || path.trim().startsWith("MULTIPOLYGON") || points.size() < 3) return path;
        points.add(points.get(0));
        return "POLYGON ((" + String.join(", ", points) + "))";
    }

    private JsonObject fertilizer(Store.Account me, String id) {
        JsonObject f = store.record(me, "fertilizers", id);
        if (f == null) f = Store.find(store.catalog("fertilizers"), id);
        if (f == null) return null;
        f = f.deepCopy();
        f.addProperty("full_name", str(f, "name") + (str(f, "trademark") == null ? "" : " (" + str(f, "trademark") + ")"));
        return f;
    }

    /** The body (or, with type, the media type) of a "data:<type>;base64,<body>" URI. */
    private static String dataPart(String uri, boolean type) {
        if (uri == null || !uri.startsWith("data:") || !uri.contains(",")) return type ? null : uri;
        return type ? uri.substring(5, uri.indexOf(';') > 0 ? uri.indexOf(';') : uri.indexOf(',')) : uri.substring(uri.indexOf(',') + 1);
    }

    /** Names, areas, explotations, colours and flags that follow from the activity's rows. */
    private void derive(Store.Account me, JsonObject a) {
        double area = 0;
        List<String> enclosures = new ArrayList<>();
        Map<String, JsonObject> explotations = new LinkedHashMap<>();
        for (JsonElement z : a.getAsJsonArray("zones")) {
            area += num(z.getAsJsonObject(), "area");
            JsonObject place = place(me, z.getAsJsonObject());
            if (place == null) continue;
            enclosures.add(nz(str(place, "name")));
            JsonObject e = store.record(me, "explotations", str(place, "explotation_id"));
            if (e != null) explotations.put(str(e, "id"), obj("id", e.get("id"), "name", e.get("name")));
        }
        a.addProperty("area", String.format(Locale.US, "%.4f", area));
        a.addProperty("area_worked", String.format(Locale.US, "%.4f", area));
        a.add("explotations", array(explotations.values()));
        a.addProperty("explotations_names", String.join(", ", explotations.values().stream().map(e -> str(e, "name")).toList()));
        if (str(a, "enclosures_names") == null) a.addProperty("enclosures_names", String.join(",", enclosures));
        names(a, "workers", "workers_names", "full_name");
        names(a, "machines", "machines_names", "name");
        JsonObject type = Store.find(store.catalog("activity_types"), str(a, "activity_type_id"));
        if (type != null) {
            a.add("activity_type_color", type.get("color"));
            if (str(a, "activity_type_name") == null) a.add("activity_type_name", type.get("name"));
        }
        a.addProperty("has_pictures", a.getAsJsonArray("pictures").size() > 0);
        a.addProperty("has_documents", a.getAsJsonArray("documents").size() > 0);
    }

    private static void names(JsonObject a, String list, String key, String field) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray(list)) names.add(nz(str(e.getAsJsonObject(), field)));
        if (!names.isEmpty()) a.addProperty(key, String.join(", ", names));
    }

    /** Ends a route-recorded (GPS) activity: it gets its end date. Answers 200 as the legacy task needs. */
    private Object finishActivity(Req r) {
        JsonObject a = store.record(r.me, "activities", r.id(1));
        if (a == null) return notFound();
        a.addProperty("end_date", Store.now());
        a.addProperty("in_process", false);
        a.addProperty("updated_at", Store.now());
        return obj("activity", a);
    }

    /** The GPS route (trail) of an activity. */
    private Object createRoute(Req r) {
        if (store.record(r.me, "activities", str(r.body, "activity_id")) == null) {
            return new Reply(404, obj("error", "Activity not found"));
        }
        return obj("trail", store.save(r.me, "routes", null, obj("activity_id", str(r.body, "activity_id"))));
    }

    // ---- stocks

    private Object savePlan(Req r, JsonObject rec) {
        JsonObject in = r.in("plan");
        if (nz(str(in, "start_date")).isEmpty() || nz(str(in, "end_date")).isEmpty()) {
            return new Reply(422, obj("code", 0, "error_code", "dates_missing"));
        }
        return obj("code", 1, "plan", plan(r.me, store.save(r.me, "plans", rec, in)));
    }

    /** A plan with its enclosures (fields) and the nitrogen each one got in the plan's dates. */
    private JsonObject plan(Store.Account me, JsonObject p) {
        JsonObject out = p.deepCopy();
        JsonArray fields = new JsonArray(), nitrogen = new JsonArray();
        List<String> explotationNames = new ArrayList<>();
        if (p.has("enclosure_ids") && p.get("enclosure_ids").isJsonArray()) {
            for (JsonElement id : p.getAsJsonArray("enclosure_ids")) {
                JsonObject e = store.record(me, "enclosures", id.getAsString());
                if (e == null) continue;
                fields.add(obj("id", e.get("id"), "name", e.get("name"), "path", shapeOf(e), "shape", null, "drawn_by_user", false,
                        "explotation_id", e.get("explotation_id"), "user_id", e.get("user_id"),
                        "created_at", e.get("created_at"), "updated_at", e.get("updated_at")));
                nitrogen.add(nitrogen(me, e, str(p, "start_date"), str(p, "end_date")));
                JsonObject explotation = store.record(me, "explotations", str(e, "explotation_id"));
                if (explotation != null && !explotationNames.contains(str(explotation, "name"))) explotationNames.add(str(explotation, "name"));
            }
        }
        out.add("fields", fields);
        out.add("nitrogen_per_enclosure", nitrogen);
        out.addProperty("explotation_names", String.join(", ", explotationNames));
        out.addProperty("synced", true);
        return out;
    }

    /**
     * Nitrogen (kg) put on an enclosure by the fertilizings of activities between the plan's dates,
     * organic and mineral by fertilizer kind, against the yearly limit of 170 kg N/ha in vulnerable
     * zones and 250 elsewhere.
     */
    private JsonObject nitrogen(Store.Account me, JsonObject enclosure, String from, String to) {
        double area = Math.max(num(enclosure, "area_sigpac"), 0.0001), organic = 0, mineral = 0;
        for (JsonObject a : me.table("activities").values()) {
            String day = nz(str(a, "start_date")).length() >= 10 ? str(a, "start_date").substring(0, 10) : "";
            if (truthy(a, "is_task") || day.compareTo(nz(from)) < 0 || (!nz(to).isEmpty() && day.compareTo(to) > 0)) continue;
            JsonObject zone = null;
            for (JsonElement z : a.getAsJsonArray("zones")) {
                if (str(enclosure, "id").equals(str(z.getAsJsonObject(), "zoneable_id"))) zone = z.getAsJsonObject();
            }
            if (zone == null) continue;
            double share = num(a, "area") > 0 ? num(zone, "area") / num(a, "area") : 1;
            for (JsonElement f : a.getAsJsonArray("fertilizings")) {
                JsonObject row = f.getAsJsonObject(), fert = row.get("fertilizer").isJsonObject() ? row.getAsJsonObject("fertilizer") : null;
                double kg = "total".equals(str(row, "amount_scope")) ? num(row, "amount") * share : num(row, "amount") * num(zone, "area");
                double n = kg * num(fert, "n") / 100;
                if (plain(str(fert, "kind")).contains("organ")) organic += n;
                else mineral += n;
            }
        }
        double limit = (truthy(enclosure, "vulnerable_zone") ? 170 : 250) * area, global = organic + mineral;
        return obj("enclosure_id", str(enclosure, "id"), "enclosure_name", enclosure.get("name"), "area", area,
                "sigpac_ref", enclosure.get("reference"), "crop_start_date", null, "crop_end_date", null, "no_crop", null,
                "ufn", organic, "ufn_ha", organic / area, "max_ufn", limit, "max_ufn_ha", limit / area,
                "ufn_mineral", mineral, "ufn_mineral_ha", mineral / area, "max_ufn_mineral", limit, "max_ufn_mineral_ha", limit / area,
                "ufn_global", global, "ufn_global_ha", global / area, "max_ufn_global", limit, "max_ufn_global_ha", limit / area,
                "ufn_organic_percentage", 100 * organic / limit, "ufn_mineral_percentage", 100 * mineral / limit,
                "ufn_global_percentage", String.format(Locale.US, "%.1f", 100 * global / limit),
                "ufn_organic_level", level(organic / limit), "ufn_mineral_level", level(mineral / limit), "ufn_global_level", level(global / limit));
    }

    private static String level(double share) {
        return share > 1 ? "red" : share > 0.9 ? "darkorange" : share > 0.75 ? "orange" : share > 0.5 ? "yellow" : "green";
    }

    // ---- bales

    /** A pack the GPS packs screen records: it becomes a packed bale where it was recorded. */
    private Object packingTrail(Req r) {
        JsonObject in = r.in("trail");
        double lat = num(in, "latitude"), lng = num(in, "longitude");
        JsonObject parcel = store.parcelAt(lat, lng);
        String now = Store.now(), reference = parcel == null ? null : Store.reference(parcel);
        JsonObject trail = obj("id", store.nextId(), "latitude", String.valueOf(lat), "longitude", String.valueOf(lng),
                "user_id", r.me.id(), "kind", "packing", "locator_id", "", "recorded_at", now, "created_at", now,
                "updated_at", now, "sigpac_reference", reference, "code", in.get("code"), "name", in.get("name"), "status", in.get("status"));
        store.save(r.me, "bales", null, obj("packed", true, "collected", false, "stored", false, "bales_transport_id", null,
                "sigpac_reference", reference, "packing_latitude", trail.get("latitude"), "packing_longitude", trail.get("longitude"),
                "packing_recorded_at", now, "packing_locator_id", null, "collecting_latitude", null, "collecting_longitude", null,
                "collecting_recorded_at", null, "collecting_locator_id", null, "packing_trail_id", trail.get("id"),
                "collecting_trail_id", null, "storing_trail_id", null, "packing_trail", trail, "collecting_trail", null, "storing_trail", null));
        JsonObject answer = trail.deepCopy();
        answer.add("id", in.get("code"));  // the app marks its own pack (by code) as synced
        return obj("trail", answer);
    }

    private Object changeBales(Req r) {
        List<String> ids = r.form.getOrDefault("bale_ids[]", List.of());
        for (String id : ids) {
            JsonObject bale = store.record(r.me, "bales", id);
            if (bale == null) return new Reply(404, obj("code", 0, "error_code", "bale_not_found"));
        }
        for (String id : ids) {
            JsonObject bale = store.record(r.me, "bales", id);
            if (r.id(1).equals("destroy_selected")) {
                r.me.table("bales").remove(bale.get("id").getAsLong());
                continue;
            }
            String now = Store.now();
            bale.addProperty("collected", true);
            bale.addProperty("collecting_recorded_at", now);
            bale.add("collecting_trail", obj("id", store.nextId(), "user_id", r.me.id(), "kind", "collecting", "locator_id", "",
                    "recorded_at", now, "created_at", now, "updated_at", now, "sigpac_reference", bale.get("sigpac_reference")));
            bale.add("collecting_trail_id", bale.getAsJsonObject("collecting_trail").get("id"));
            bale.addProperty("updated_at", now);
        }
        return obj("code", 1, "error_code", null);
    }

    // ---- dejections

    /** An origin point with its destination points. */
    private JsonObject origin(Store.Account me, JsonObject o) {
        JsonObject out = o.deepCopy();
        JsonArray destinations = new JsonArray();
        String id = str(o, "id");
        for (JsonObject d : me.table("destination_points").values()) if (id.equals(str(d, "origin_point_id"))) destinations.add(d);
        out.add("destination_points", destinations);
        if (!out.has("finalized")) out.addProperty("finalized", false);
        for (JsonObject t : me.table("trails").values()) if (id.equals(str(t, "origin_point_id"))) out.add("last_id", t.get("id"));
        return out;
    }

    /** A destination point or trail point of an origin. */
    private Object originChild(Req r, String table, String key) {
        JsonObject o = store.record(r.me, "origin_points", r.id(1));
        if (o == null) return new Reply(404, obj("code", 0, "error_code", "origin_point_not_found"));
        JsonObject in = r.in(key).deepCopy();
        in.addProperty("origin_point_id", o.get("id").getAsLong());
        JsonObject child = store.save(r.me, table, null, in);
        o.addProperty("updated_at", Store.now());
        return obj("code", 1, key, child);
    }

    /** Ends an origin's trail: each "destination" point of its trail becomes a field destination. */
    private Object destinationsFromTrail(Req r) {
        JsonObject o = store.record(r.me, "origin_points", r.id(1));
        if (o == null) return notFound();
        for (JsonObject t : new ArrayList<>(r.me.table("trails").values())) {
            if (!str(o, "id").equals(str(t, "origin_point_id")) || !"destination".equals(str(t, "kind")) || truthy(t, "used")) continue;
            store.save(r.me, "destination_points", null, obj("origin_point_id", o.get("id"), "latitude", t.get("latitude"),
                    "longitude", t.get("longitude"), "precision", t.get("precision"), "recorded_at", t.get("recorded_at"),
                    "kind", "T4", "entity_id", null));
            t.addProperty("used", true);
        }
        o.addProperty("finalized", true);
        o.addProperty("updated_at", Store.now());
        return obj("code", 1, "origin_point", origin(r.me, o));
    }

    // ---- vademecum

    /** The PDF sheet of a chemical the catalogue knows (Util.getOverviewURL); any other path, or a server down, answers as the routes do. */
    private void sheet(HttpExchange ex) throws IOException {
        Matcher m = Pattern.compile("/api/v1/chemicals/([^/]+)/overview\\.pdf").matcher(ex.getRequestURI().getPath());
        JsonObject chemical = null;
        synchronized (store) {
            for (JsonElement e : store.catalog("chemicals")) {
                if (m.matches() && m.group(1).equals(str(e.getAsJsonObject(), "register_number"))) chemical = e.getAsJsonObject();
            }
        }
        if (chemical == null || down) {
            exchange(ex);
            return;
        }
        byte[] out = pdf(str(chemical, "full_name"));
        ex.getResponseHeaders().set("Content-Type", "application/pdf");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A one-page PDF that shows the text. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 14 Tf 72 720 Td (" + text.replaceAll("([\\\\()])", "\\\\$1") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- other hosts

    /** SIGPAC parcels whose outline meets the box sw=lng,lat ne=lng,lat. */
    private Object sigpac(Req r) {
        double[] sw = lngLat(r.q("sw")), ne = lngLat(r.q("ne"));
        JsonArray out = new JsonArray();
        for (JsonElement e : store.parcels) {
            JsonObject p = e.getAsJsonObject();
            double minLng = 180, minLat = 90, maxLng = -180, maxLat = -90;
            for (double[] c : Store.ring(p)) {
                minLng = Math.min(minLng, c[0]);
                maxLng = Math.max(maxLng, c[0]);
                minLat = Math.min(minLat, c[1]);
                maxLat = Math.max(maxLat, c[1]);
            }
            if (sw == null || ne == null || (maxLng >= sw[0] && minLng <= ne[0] && maxLat >= sw[1] && minLat <= ne[1])) {
                JsonObject parcel = p.deepCopy();
                parcel.addProperty("reference", Store.reference(p));
                out.add(parcel);
            }
        }
        return out;
    }

    private static double[] lngLat(String s) {
        try {
            String[] c = s.split(",");
            return new double[]{Double.parseDouble(c[0].trim()), Double.parseDouble(c[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Places autocomplete: the known towns whose name starts with the input. */
    private Object autocomplete(Req r) {
        JsonArray predictions = new JsonArray();
        for (JsonElement e : store.catalog("towns")) {
            JsonObject t = e.getAsJsonObject();
            // Unlike Google's Places Autocomplete, which needs an API key and predicts many kinds
            // of place from partial text, this stub ignores any key and suggests only catalogue
            // towns whose plain name starts with the plain input. Each prediction carries only
            // description, place_id and types, without the terms, matched_substrings and
            // structured_formatting of real predictions. Its place_id is "town-" plus the town id,
            // where Google returns opaque place IDs.
            if (plain(str(t, "name")).startsWith(plain(r.q("input")))) {
                predictions.add(obj("description", str(t, "name") + ", " + str(t, "province") + ", " + str(t, "country"),
                        "place_id", "town-" + str(t, "id"), "types", array(List.of(json("locality"), json("political")))));
            }
        }
        return obj("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS", "predictions", predictions);
    }

    /** Geocode: the known town named by the address (its first part), in Google's result shape. */
    private Object geocode(Req r) {
        // Unlike Google's Geocoding API, which needs an API key and geocodes whole addresses, this
        // stub ignores any key and reads only the text before the first comma. It answers with a
        // catalogue town only when that town's plain name equals that text exactly, so a street
        // address yields ZERO_RESULTS. Its geometry holds only location, without the location_type
        // and viewport of real results.
        String wanted = plain(nz(r.q("address")).split(",")[0]);
        JsonArray results = new JsonArray();
        for (JsonElement e : store.catalog("towns")) {
            JsonObject t = e.getAsJsonObject();
            if (!plain(str(t, "name")).equals(wanted)) continue;
            JsonArray components = new JsonArray();
            components.add(obj("long_name", t.get("name"), "short_name", t.get("name"), "types", array(List.of(json("locality"), json("political")))));
            components.add(obj("long_name", t.get("province"), "short_name", t.get("province"), "types", array(List.of(json("administrative_area_level_1"), json("political")))));
            components.add(obj("long_name", t.get("country"), "short_name", t.get("country_code"), "types", array(List.of(json("country"), json("political")))));
            results.add(obj("address_components", components, "formatted_address", str(t, "name") + ", " + str(t, "province") + ", " + str(t, "country"),
                    "geometry", obj("location", obj("lat", t.get("latitude"), "lng", t.get("longitude"))), "place_id", "town-" + str(t, "id"),
                    "types", array(List.of(json("locality"), json("political")))));
        }
        return obj("status", results.size() > 0 ? "OK" : "ZERO_RESULTS", "results", results);
    }
}
