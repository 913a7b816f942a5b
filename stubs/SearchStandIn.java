/*
 * Stand-in for the outside services the program calls, which cannot be reached here: the search
 * suggestion service (web and YouTube forms), a search engine's result count, and the sign-in and
 * keyword planner pages driven through PhantomJS. A plain stand-in that lets the program's code run
 * on this machine; every answer is worked out from the data files beside it in stubs/.
 *
 * Run from the project root: java stubs/SearchStandIn.java PORT
 * and start the program with -Dgoogle.host=http://localhost:PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Serves three HTTP paths on localhost from files in stubs/: phrases.txt is read once at start,
 * accounts.txt is reread on every sign-in POST, and keywords.csv on every successful one.
 * Suggestions are the first ten phrases starting with q, ignoring case, wrapped in a
 * window.google.ac.h call when client is youtube and sent as a plain array otherwise. A GET to the
 * sign-in path gives an empty form. A POST whose Email and Passwd, joined by one space, match a
 * whole line of accounts.txt gets the planner page, and any other POST gets the form with an error
 * span.
 */
public class SearchStandIn {

    static final String PLANNER_BUTTON = "<div class=\"goog-button-base goog-inline-block goog-button aw-btn aw-larger-button aw-save-button\">"
            + "<button type=\"button\" onclick=\"search()\">Get search volume</button></div>";

    static List<String> phrases;

    public static void main(String[] args) throws IOException {
        phrases = Files.readAllLines(Paths.get("stubs", "phrases.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/complete/search", SearchStandIn::suggest);
        server.createContext("/search", SearchStandIn::resultCount);
        server.createContext("/ServiceLogin", SearchStandIn::signIn);
        server.start();
        System.out.println("Stand-in listening on port " + args[0]);
    }

    static void suggest(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String key = query.getOrDefault("q", "");
        List<String> found = phrases.stream()
                .filter(p -> p.toLowerCase(Locale.ROOT).startsWith(key.toLowerCase(Locale.ROOT)))
                .limit(10).collect(Collectors.toList());
        String body;
        if ("youtube".equals(query.get("client"))) {
            body = "window.google.ac.h([" + json(key) + ",["
                    + found.stream().map(p -> "[" + json(p) + ",0]").collect(Collectors.joining(","))
                    + "],{\"k\":1}])";
        } else {
            body = "[" + json(key) + ",[" + found.stream().map(SearchStandIn::json).collect(Collectors.joining(",")) + "]]";
        }
        send(exchange, "text/javascript", body);
    }

    static void resultCount(HttpExchange exchange) throws IOException {
        String key = parse(exchange.getRequestURI().getRawQuery()).getOrDefault("q", "")
                .replace("\"", "").toLowerCase(Locale.ROOT);
        // Unlike a real engine's estimate, this count is the number of phrase lines that contain
        // q, with quotes stripped and case ignored. A missing q matches every line.
        long count = phrases.stream().filter(p -> p.toLowerCase(Locale.ROOT).contains(key)).count();
        send(exchange, "text/html", "<html><body><div id=\"resultStats\">"
                + String.format(Locale.US, "About %,d results", count) + "</div></body></html>");
    }

    static void signIn(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, "text/html", signInPage(""));
            return;
        }
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String pair = form.getOrDefault("Email", "") + " " + form.getOrDefault("Passwd", "");
        if (Files.readAllLines(Paths.get("stubs", "accounts.txt")).contains(pair)) {
            send(exchange, "text/html", plannerPage());
        } else {
            send(exchange, "text/html", signInPage("<span id=\"errormsg_0_Passwd\">Wrong email or password.</span>"));
        }
    }

    static String signInPage(String error) {
        return "<html><head><title>Sign in</title></head><body><form method=\"post\" action=\"/ServiceLogin\">"
                + "<input id=\"Email\" name=\"Email\"><input id=\"Passwd\" name=\"Passwd\" type=\"password\">"
                + "<input id=\"signIn\" type=\"submit\" value=\"Sign in\">" + error + "</form></body></html>";
    }

    // A search shows loadingStatus for two seconds, then one result row for the text box's keyword.
    static String plannerPage() throws IOException {
        StringBuilder volumes = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get("stubs", "keywords.csv"))) {
            String[] cells = line.split(",");
            volumes.append(json(cells[0].toLowerCase(Locale.ROOT))).append(":[")
                    .append(json(String.format(Locale.US, "%,d", Long.parseLong(cells[1])))).append(",")
                    .append(json("$" + cells[2])).append("],");
        }
        return "<html><head><title>Keyword Planner</title></head><body>"
                + "<input id=\"gwt-debug-splash-panel-stats-selection-input\" value=\"Get search volume and trends\">"
                + "<textarea id=\"gwt-debug-upload-text-box\"></textarea>"
                + "<div id=\"gwt-debug-upload-ideas-button\"><button type=\"button\" onclick=\"search()\">Get search volume</button></div>"
                + PLANNER_BUTTON.repeat(17)
                + "<table><tbody id=\"results\"></tbody></table>"
                + "<script>var volumes = {" + volumes + "};\n"
                + "function search() {\n"
                + "  var status = document.createElement('div');\n"
                + "  status.id = 'loadingStatus';\n"
                + "  status.textContent = 'Loading...';\n"
                + "  document.body.appendChild(status);\n"
                + "  setTimeout(function () {\n"
                + "    document.body.removeChild(status);\n"
                + "    var keyword = document.getElementById('gwt-debug-upload-text-box').value;\n"
                + "    var found = volumes[keyword.toLowerCase()] || ['-', '-'];\n"
                + "    var column = 'gwt-debug-column-';\n"
                + "    var results = document.getElementById('results');\n"
                + "    results.innerHTML = '<tr><td></td><td id=\"' + column + 'SEARCH_VOLUME_PRIMARY-row-0-2\"></td>'\n"
                + "        + '<td id=\"' + column + 'SUGGESTED_BID-row-0-3\"></td></tr>';\n"
                + "    results.rows[0].cells[0].textContent = keyword;\n"
                + "    results.rows[0].cells[1].textContent = found[0];\n"
                + "    results.rows[0].cells[2].textContent = found[1];\n"
                + "  }, 2000);\n"
                + "}\n</script></body></html>";
    }

    static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
