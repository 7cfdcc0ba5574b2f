// Replacement for the app's price server, its backend, which cannot be had here: a small HTTP
// server on this machine. It answers R.string.APILink + "lat=...&lng=...&carb=..." from the data
// file (stations.csv beside this file) with the stations within 15 km of that point that sell
// that fuel, each with its price, the price's update time and "old": 1 when that price is more
// than 7 days older than the newest in the file. A missing or unknown parameter gets 400.
// Run: java -cp target/classes priceserver.PriceServer [port] [data file]
package priceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PriceServer {
    public static final String DATA_FILE = "stubs/priceserver/stations.csv";
    private static final List<String> FUELS = Arrays.asList("benzina", "gasolio", "metano", "gpl");
    private static final double RADIUS_KM = 15;
    private static final long OLD_MS = 7L * 24 * 60 * 60 * 1000;

    public static void main(String[] args) throws IOException, ParseException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("Price server on http://localhost:" + port + "/");
    }

    /** Columns of the data file: id;brand;lat;lng;address;fuel;price;dd/MM/yyyy HH:mm:ss */
    public static HttpServer start(int port, String dataFile) throws IOException, ParseException {
        final List<String[]> rows = new ArrayList<String[]>();
        final Map<String[], Long> updated = new HashMap<String[], Long>();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        long newest = 0;
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] row = line.split(";");
            rows.add(row);
            updated.put(row, format.parse(row[7]).getTime());
            newest = Math.max(newest, updated.get(row));
        }
        final long newestUpdate = newest;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<String, String>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                int status = 200;
                StringBuilder json = new StringBuilder("{\"distributori\":[");
                try {
                    double lat = Double.parseDouble(query.get("lat"));
                    double lng = Double.parseDouble(query.get("lng"));
                    if (!FUELS.contains(query.get("carb"))) {
                        throw new IllegalArgumentException();
                    }
                    String separator = "";
                    for (String[] row : rows) {
                        if (!row[5].equals(query.get("carb"))
                                || distanceKm(lat, lng, Double.parseDouble(row[2]), Double.parseDouble(row[3])) > RADIUS_KM) {
                            continue;
                        }
                        json.append(separator).append("{\"id\":").append(row[0])
                                .append(",\"marchio\":").append(quote(row[1]))
                                .append(",\"lat\":").append(row[2]).append(",\"lng\":").append(row[3])
                                .append(",\"indirizzo\":").append(quote(row[4]))
                                .append(",\"prezzo\":").append(row[6])
                                .append(",\"data\":").append(quote(row[7]))
                                .append(",\"old\":").append(newestUpdate - updated.get(row) > OLD_MS ? 1 : 0)
                                .append('}');
                        separator = ",";
                    }
                    json.append("]}");
                } catch (RuntimeException e) {
                    // A missing parameter fails to parse; an unknown fuel is refused above.
                    status = 400;
                    json = new StringBuilder("{\"errore\":\"parametro mancante o sconosciuto\"}");
                }
                byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
