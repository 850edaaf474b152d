/*
 * Stand-in for the app's backend, which can't be had here. It needs only the JDK:
 *   java stubs/server/TahminSunucu.java [port] [data folder]
 * It listens on 127.0.0.1 (port 8080 and stubs/server/data by default), reads the form bodies
 * that PostClass sends, prints a line for each request, and answers in the JSON shapes that the
 * app parses. Bets and coupons come from bets.json and coupons.json in the data folder; a GET
 * serves a file of that folder, such as a flag image.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One handler, karsila, answers every path. No executor is set, so requests run one at a time on
 * the thread that start() creates.
 */
public class TahminSunucu {
    /**
     * The path is absolute and normalized, so the GET check can compare resolved paths against it
     * by prefix.
     */
    static Path veri;
    /** What each issued did has sent, by path. */
    static final Map<String, Map<String, Map<String, String>>> cihazlar = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        veri = Paths.get(args.length > 1 ? args[1] : "stubs/server/data").toAbsolutePath().normalize();
        // The server binds only to loopback, and a backlog of 0 leaves the queue length to the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", TahminSunucu::karsila);
        server.start();
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/, data " + veri);
    }

    static void karsila(HttpExchange exchange) throws IOException {
        // Strips the leading slash: /inapp/save becomes inapp/save, and / becomes an empty path
        // that resolves to the folder itself, so it gets 404.
        String yol = exchange.getRequestURI().getPath().substring(1);
        if (exchange.getRequestMethod().equals("GET")) {
            Path dosya = veri.resolve(yol).normalize();
            // A path that normalizes outside the folder, such as ../x, fails startsWith and gets
            // 404 without being read.
            boolean var = dosya.startsWith(veri) && Files.isRegularFile(dosya);
            System.out.println("GET " + yol + " -> " + (var ? 200 : 404));
            yanit(exchange, var ? 200 : 404, var ? Files.readAllBytes(dosya) : new byte[0]);
            return;
        }
        Map<String, String> form = formOku(exchange.getRequestBody());
        // An empty did never matches, because only register adds keys and those are random UUIDs.
        String did = form.getOrDefault("did", "");
        String cevap;
        if (yol.equals("device/register")) {
            // Any did the client sent is ignored, and each register call mints a new one.
            did = UUID.randomUUID().toString();
            cihazlar.put(did, new ConcurrentHashMap<String, Map<String, String>>());
            cihazlar.get(did).put(yol, form);
            cevap = "{\"data\":{\"did\":\"" + did + "\"}}";
        } else if (!cihazlar.containsKey(did)) {
            // Unknown devices get an empty object for every path except register, including paths
            // that would otherwise get 404.
            cevap = "{}";
        } else if (yol.equals("bets/normal")) {
            // The file's text is spliced in unparsed, so the file must itself hold valid JSON.
            cevap = "{\"data\":{\"bets\":" + dosyaOku("bets.json") + "}}";
        } else if (yol.equals("bets/coupons")) {
            cevap = "{\"data\":{\"coupons\":" + dosyaOku("coupons.json") + "}}";
        } else if (yol.equals("device/verify")) {
            cevap = sakla(did, yol, form, "Telefon numaranız kaydedildi: %s", "phone");
        } else if (yol.equals("device/contact")) {
            cevap = sakla(did, yol, form, "Teşekkürler %s, mesajınız alındı; %s ve %s üzerinden dönüş yapılacak.",
                    "name", "email", "phone", "message");
        } else if (yol.equals("inapp/save")) {
            // Format arguments follow the field names in order, so sku fills the first %s and type
            // fills the last.
            cevap = sakla(did, yol, form, "%s alındı (fatura %s, token %s, %s).", "sku", "invoice", "token", "type");
        } else {
            System.out.println("POST " + yol + " did=" + did + " -> 404");
            yanit(exchange, 404, new byte[0]);
            return;
        }
        System.out.println("POST " + yol + " did=" + did + " " + form + " -> "
                + (cevap.length() > 200 ? cevap.length() + " bytes of JSON" : cevap));
        yanit(exchange, 200, cevap.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Keeps the named fields under the did and answers with a message made from them, or with one
     * that names the first empty field.
     */
    static String sakla(String did, String yol, Map<String, String> form, String metin, String... alanlar) {
        Object[] degerler = new Object[alanlar.length];
        for (int i = 0; i < alanlar.length; i++) {
            // Fields are trimmed, and the first blank one ends the call: contact with email "  "
            // answers Eksik alan: email, and nothing is stored.
            degerler[i] = form.getOrDefault(alanlar[i], "").trim();
            if (degerler[i].equals("")) {
                return mesaj("Eksik alan: " + alanlar[i], "Tamam");
            }
        }
        // The get is never null here, because karsila calls sakla only for a registered did; the
        // whole form replaces the one kept for that path.
        cihazlar.get(did).put(yol, form);
        return mesaj(String.format(metin, degerler), "Tamam");
    }

    static String mesaj(String text, String button) {
        return "{\"message\":{\"text\":\"" + json(text) + "\",\"button\":\"" + json(button) + "\"}}";
    }

    static String json(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    static String dosyaOku(String ad) throws IOException {
        // A missing file throws IOException out of the handler instead of giving a JSON answer.
        return new String(Files.readAllBytes(veri.resolve(ad)), StandardCharsets.UTF_8);
    }

    static Map<String, String> formOku(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> form = new LinkedHashMap<>();
        // An empty body splits into one empty piece, which has no '=' and is skipped, so the form
        // is empty.
        for (String parca : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int esit = parca.indexOf('=');
            // This also drops pieces that begin with '=', which have no name; a repeated name
            // keeps its first position but takes its last value.
            if (esit > 0) {
                form.put(URLDecoder.decode(parca.substring(0, esit), StandardCharsets.UTF_8),
                        URLDecoder.decode(parca.substring(esit + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void yanit(HttpExchange exchange, int status, byte[] body) throws IOException {
        // The JSON type is set only for a 200 whose body starts with '{', so a data file beginning
        // with '{' is labeled JSON too, and images go out as octet-stream.
        exchange.getResponseHeaders().set("Content-Type", status == 200 && body.length > 0 && body[0] == '{'
                ? "application/json; charset=utf-8" : "application/octet-stream");
        // In HttpServer, -1 means no body, while 0 would mean a chunked body of unknown length.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
