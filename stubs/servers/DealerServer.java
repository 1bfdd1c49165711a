/*
 * Stand-in for the vendor's dealer server: the app posts to its preference BASE_URL + "<name>.php".
 * Loopback only (127.0.0.1). It answers from its own data file (stubs/dealer-data.json, read afresh
 * for every request: can sizes, products, shade cards, bases with prices, colourants, shades,
 * calibration factors, the dealer's version and day limits) and from the request: the version the
 * app offers, the shade block it asks for (startlimt..endlimit) keyed to the ids of the product,
 * shade card and base lists it posts, the history records it posts (stored, their CommGUIDs named
 * in successguid) and the licence key and machine serial that choose a calibration.
 *
 * Start: java stubs/servers/DealerServer.java <port> [data file]
 * then set the app's preference BASE_URL to http://127.0.0.1:<port>/
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Each request goes through handle. The page name is the last path segment without ".php", and the
 * URL-encoded body becomes a form map. The data file is parsed again, and answer picks a reply by
 * that name; a null reply becomes a plain-text 404. Most replies are a one-element list holding a
 * status and a result, while history puts successguid and failguid beside the status. The shades
 * reply is gzip-compressed before it is sent. Each page name reaching the log is added, under the
 * server's lock, to a list that pages() copies. Stored history is kept under the same lock. Both
 * directions of JSON go through the class's own recursive reader and writer.
 */
@SuppressWarnings("unchecked")
public class DealerServer {
    private static final int MAX_HISTORY = 25;
    private final HttpServer server;
    private final Path dataFile;
    /** History records stored, by CommGUID. */
    private final Map<String, Map<String, Object>> history = new LinkedHashMap<>();
    /** The pages asked for, in order. */
    private final List<String> pages = new ArrayList<>();

    private DealerServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static DealerServer start(int port, Path dataFile) throws IOException {
        return new DealerServer(port, dataFile);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized List<String> pages() {
        return new ArrayList<>(pages);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> data = (Map<String, Object>) parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        Object reply = answer(name, form, data);
        int status = reply == null ? 404 : 200;
        byte[] body = (reply == null ? "no such page" : json(reply)).getBytes(StandardCharsets.UTF_8);
        if (name.equals("shades") && reply != null) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
        }
        System.out.println("dealer server: " + name + " " + form.keySet() + " -> " + status);
        synchronized (this) {
            pages.add(name);
        }
        exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String name, Map<String, String> form, Map<String, Object> data) {
        String version = (String) data.get("version");
        switch (name) {
            case "dbversion":
                return version.equals(form.get("version")) ? reply("ERROR", "Database is up to date")
                        : reply("SUCCESS", version);
            case "cansize":
            case "colourant":
                return reply("SUCCESS", data.get(name + "s"));
            case "product":
            case "subproduct":
                List<Object> names = new ArrayList<>();
                for (Object each : (List<Object>) data.get(name.equals("product") ? "products" : "shadecards")) {
                    names.add(object(name.equals("product") ? "Product" : "SubProduct", each));
                }
                return reply("SUCCESS", names);
            case "base":
                return reply("SUCCESS", basePrices(data));
            case "shades":
                return shades(form, data);
            case "checkversion":
                Map<String, Object> counts = object("DBVersionId", version);
                counts.put("Cancount", list(data, "cansizes").size());
                List<Object> codes = new ArrayList<>();
                for (Map<String, Object> base : (List<Map<String, Object>>) data.get("bases")) {
                    if (!codes.contains(base.get("BaseCode"))) {
                        codes.add(base.get("BaseCode"));
                    }
                }
                counts.put("Basecount", codes.size());
                counts.put("Colorantcount", list(data, "colourants").size());
                counts.put("Shadecount", list(data, "shades").size());
                return reply("SUCCESS", counts);
            case "dealerdbversion":
                Map<String, Object> dealer = object("DBversion", version);
                dealer.putAll((Map<String, Object>) data.get("dealer"));
                return reply("SUCCESS", dealer);
            case "dealerdbversionupdate":
                return reply("SUCCESS", "Version " + form.get("dbversion") + " of " + form.get("imeino") + " noted");
            case "history":
                return history(form);
            case "getcalibration":
                return calibration(form, data);
            default:
                return null;
        }
    }

    /** One row per base and can size, as the app's base step reads them. */
    private static List<Object> basePrices(Map<String, Object> data) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> base : (List<Map<String, Object>>) data.get("bases")) {
            for (Map<String, Object> price : (List<Map<String, Object>>) base.get("prices")) {
                Map<String, Object> row = object("Base", base.get("Base"));
                row.put("BaseCode", base.get("BaseCode"));
                row.putAll(price);
                if (base.containsKey("Product")) {
                    row.put("Product", base.get("Product"));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** The block startlimt..endlimit (from 1) of the shades, keyed to the app's own ids. */
    private static Object shades(Map<String, String> form, Map<String, Object> data) {
        Map<Object, Object> products = ids(form.get("product"), "PNm", "PId");
        Map<Object, Object> cards = ids(form.get("subproduct"), "subPNm", "subPId");
        Map<Object, Object> bases = ids(form.get("base"), "Bcd", "BId");
        if (products == null || cards == null || bases == null) {
            return reply("ERROR", "product, subproduct and base lists must name each id once");
        }
        int start = Integer.parseInt(form.get("startlimt"));
        int end = Integer.parseInt(form.get("endlimit"));
        List<Object> rows = new ArrayList<>();
        List<Map<String, Object>> shades = list(data, "shades");
        for (int i = start; i <= end && i <= shades.size(); i++) {
            Map<String, Object> shade = shades.get(i - 1);
            Object product = products.get(shade.get("Product"));
            Object card = cards.get(shade.get("ShadeCard"));
            Object base = bases.get(shade.get("BaseCode"));
            if (product == null || card == null || base == null) {
                continue;
            }
            Map<String, Object> row = object("ShID", i);
            row.put("Sh", shade.get("Sh"));
            row.put("ShCd", shade.get("ShCd"));
            row.put("Pr", product);
            row.put("SubPr", card);
            row.put("Bs", base);
            for (String key : new String[] {"Frm", "R", "G", "B"}) {
                row.put(key, shade.get(key));
            }
            List<List<Object>> colourants = (List<List<Object>>) shade.get("Colourants");
            for (int c = 0; c < colourants.size(); c++) {
                row.put("C" + (c + 1) + "Cd", colourants.get(c).get(0));
                row.put("C" + (c + 1) + "Q", colourants.get(c).get(1));
            }
            row.put("Rm", "");
            rows.add(row);
        }
        return reply("SUCCESS", rows);
    }

    /** name -> id from a list the app posts; null when an id comes twice. */
    private static Map<Object, Object> ids(String posted, String name, String id) {
        Map<Object, Object> ids = new HashMap<>();
        for (Map<String, Object> each : (List<Map<String, Object>>) parse(posted)) {
            if (ids.containsValue(each.get(id))) {
                return null;
            }
            ids.put(each.get(name), each.get(id));
        }
        return ids;
    }

    /** Stores the records posted (at most 25 a post) and names their CommGUIDs. */
    private synchronized Object history(Map<String, String> form) {
        List<Map<String, Object>> records = (List<Map<String, Object>>) parse(form.get("data"));
        if (records.size() > MAX_HISTORY) {
            return reply("ERROR", "At most " + MAX_HISTORY + " records a post");
        }
        List<String> stored = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        for (Map<String, Object> record : records) {
            String guid = (String) record.get("CommGUID");
            if (record.get("HistoryDate") == null || record.get("ShadeCode") == null) {
                failed.add(guid);
            } else {
                history.put(guid, record);
                stored.add(guid);
            }
        }
        Map<String, Object> answer = object("status", "SUCCESS");
        answer.put("successguid", String.join(",", stored));
        answer.put("failguid", String.join(",", failed));
        List<Object> reply = new ArrayList<>();
        reply.add(answer);
        return reply;
    }

    /** The factors of the machine with this licence key and serial, one row per colourant and range. */
    private static Object calibration(Map<String, String> form, Map<String, Object> data) {
        for (Map<String, Object> machine : list(data, "calibrations")) {
            if (machine.get("key").equals(form.get("key")) && machine.get("serial").equals(form.get("serial"))) {
                List<Object> ranges = (List<Object>) machine.get("ranges");
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<String, Object> factors : ((Map<String, Object>) machine.get("factors")).entrySet()) {
                    for (int r = 0; r < ranges.size(); r++) {
                        Map<String, Object> row = object("ColorantCode", factors.getKey());
                        row.put("Range", ranges.get(r).toString());
                        row.put("CalibrationFactor", ((List<Object>) factors.getValue()).get(r).toString());
                        rows.add(row);
                    }
                }
                return reply("SUCCESS", rows);
            }
        }
        return reply("FAILURE", "No calibration for serial " + form.get("serial"));
    }

    private static List<Map<String, Object>> list(Map<String, Object> data, String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    private static Map<String, Object> object(String key, Object value) {
        Map<String, Object> object = new LinkedHashMap<>();
        object.put(key, value);
        return object;
    }

    private static List<Object> reply(String status, Object result) {
        Map<String, Object> answer = object("status", status);
        answer.put("result", result);
        List<Object> reply = new ArrayList<>();
        reply.add(answer);
        return reply;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    // A small JSON reader and writer: objects, arrays, strings, numbers (BigDecimal), true/false/null.

    static Object parse(String text) {
        int[] at = {0};
        return value(text, at);
    }

    private static Object value(String s, int[] at) {
        skip(s, at);
        char c = s.charAt(at[0]);
        if (c == '{' || c == '[') {
            Map<String, Object> object = new LinkedHashMap<>();
            List<Object> array = new ArrayList<>();
            at[0]++;
            skip(s, at);
            while (s.charAt(at[0]) != (c == '{' ? '}' : ']')) {
                if (c == '{') {
                    String key = (String) value(s, at);
                    skip(s, at);
                    at[0]++;
                    object.put(key, value(s, at));
                } else {
                    array.add(value(s, at));
                }
                skip(s, at);
                if (s.charAt(at[0]) == ',') {
                    at[0]++;
                }
                skip(s, at);
            }
            at[0]++;
            return c == '{' ? object : array;
        }
        if (c == '"') {
            StringBuilder out = new StringBuilder();
            while ((c = s.charAt(++at[0])) != '"') {
                if (c == '\\') {
                    c = s.charAt(++at[0]);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16);
                        at[0] += 4;
                    } else if ("nrtbf".indexOf(c) >= 0) {
                        c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                    }
                }
                out.append(c);
            }
            at[0]++;
            return out.toString();
        }
        int begin = at[0];
        while (at[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(at[0])) < 0) {
            at[0]++;
        }
        String word = s.substring(begin, at[0]);
        return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : new BigDecimal(word);
    }

    private static void skip(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) {
            at[0]++;
        }
    }

    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map || value instanceof List) {
            boolean isMap = value instanceof Map;
            out.append(isMap ? '{' : '[');
            for (Object each : isMap ? ((Map<String, Object>) value).entrySet() : (List<Object>) value) {
                if (out.length() > 1) {
                    out.append(',');
                }
                if (isMap) {
                    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) each;
                    out.append(json(entry.getKey())).append(':').append(json(entry.getValue()));
                } else {
                    out.append(json(each));
                }
            }
            return out.append(isMap ? '}' : ']').toString();
        }
        if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return out.append('"').toString();
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value);
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/dealer-data.json");
        DealerServer server = start(Integer.parseInt(args[0]), data);
        System.out.println("Dealer server on http://127.0.0.1:" + server.port() + "/ answering from " + data);
    }
}
