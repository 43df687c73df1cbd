// Stand-in written for this project: the program's web site at www.vendor.example, which this
// machine cannot reach. It serves the intro page and records the survey form posts (IntroWindow),
// the news and changelog feeds (UpdateFetcher) and the bug tracker page (ReportBugAction).
// Point the host name at this machine with -Djdk.net.hosts.file=stubs/hosts; see README.md.
package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Date;

/**
 * Usage: {@code java stubs.web.WebSite [port]}; the port defaults to 80 (0 takes a free one). Survey
 * posts are appended, one line each, to the file named by the property {@code survey.file}
 * (default {@code cese-survey.log} in the temporary folder).
 */
public class WebSite {

    static final String SITE = "http://www.vendor.example";

    static final String INTRO = "<html><head><title>Welcome to CESE</title></head><body>"
            + "<h2>Welcome to CESE</h2><p>Thank you for installing CESE. Tell us how you use it:</p>"
            + "<form method=\"post\" action=\"" + SITE + "/cese_survey.jsp\">"
            + "<p>Field of work: <select name=\"field\"><option>Teaching</option><option>Research</option>"
            + "<option>Other</option></select></p>"
            + "<p>Comment: <input type=\"text\" name=\"comment\" size=\"30\"></p>"
            + "<p><input type=\"submit\" value=\"Send\"></p></form></body></html>";

    static final String THANKS = "<html><head><title>Thank you</title></head><body>"
            + "<p>Thank you for your answer.</p></body></html>";

    static final String TRACKER = "<html><head><title>CESE bug tracker</title></head><body>"
            + "<h2>CESE bug tracker</h2><p>No open reports.</p></body></html>";

    static final String RELEASE = "<html><head><title>CESE 1.4.1</title></head><body>"
            + "<h2>CESE 1.4.1</h2><p>A maintenance release of CESE 1.4.</p></body></html>";

    static final String NEWS = rss("CESE news",
            item("CESE 1.4.1 released", "/release.html", "Tue, 15 Dec 2026 10:00:00 GMT", "A maintenance release.")
            + item("CESE 1.4.0 released", "/intro.html", "Mon, 02 Nov 2026 10:00:00 GMT", "The first 1.4 release."));

    static final String CHANGELOG = rss("CESE changes",
            item("1.4.1", "/release.html", "Tue, 15 Dec 2026 10:00:00 GMT",
                    "<b>1.4.1</b>: small fixes.")
            + item("1.4.0", "/intro.html", "Mon, 02 Nov 2026 10:00:00 GMT",
                    "<b>1.4.0</b>: clamp experiments driven by record files."));

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        Path survey = Paths.get(System.getProperty("survey.file",
                Paths.get(System.getProperty("java.io.tmpdir"), "cese-survey.log").toString()));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/cese_survey.jsp") && exchange.getRequestMethod().equals("POST")) {
                String data = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Files.writeString(survey, new Date() + " " + data + "\n", StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                answer(exchange, 200, "text/html", THANKS);
            } else if (path.equals("/intro.html")) {
                answer(exchange, 200, "text/html", INTRO);
            } else if (path.equals("/tracker.html")) {
                answer(exchange, 200, "text/html", TRACKER);
            } else if (path.equals("/release.html")) {
                answer(exchange, 200, "text/html", RELEASE);
            } else if (path.equals("/news.xml")) {
                answer(exchange, 200, "application/rss+xml", NEWS);
            } else if (path.equals("/changelog.xml")) {
                answer(exchange, 200, "application/rss+xml", CHANGELOG);
            } else {
                answer(exchange, 404, "text/plain", "Not found: " + path);
            }
        });
        server.start();
        System.out.println("Web site stand-in for " + SITE + " on port " + server.getAddress().getPort()
                + "; survey answers go to " + survey);
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An RSS 2.0 document holding the given items. */
    private static String rss(String title, String items) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>" + title
                + "</title><link>" + SITE + "/</link><description>" + title + "</description>\n"
                + items + "</channel></rss>\n";
    }

    private static String item(String title, String path, String date, String html) {
        return "<item><title>" + title + "</title><link>" + SITE + path + "</link><pubDate>" + date
                + "</pubDate><description><![CDATA[" + html + "]]></description></item>\n";
    }
}
