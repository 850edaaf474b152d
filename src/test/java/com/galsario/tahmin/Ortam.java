/*
 * Gives each test a fresh HttpServer on a free local port and points Settings.sunucuAdresi at it.
 * It also clears the did and the purchase, and loads default replies for the two list paths. Tests
 * put replies in cevaplar before acting and find what the app sent in istekler. PostClass answers
 * on its own thread and results reach the screen through the main looper, so waits mix real sleep
 * with looper time: bekle polls a condition, and gecir runs for a fixed time. satir binds one row
 * of the list.
 */
package com.galsario.tahmin;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galsario.tahmin.main.MainActivity;
import com.galsario.tahmin.splash.SplashActivity;
import com.galsario.tahmin.utils.Settings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a local server in place of the backend, with Settings' address pointed at
 * it, and waits that run the main looper while the app's background threads work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Ortam {
    /**
     * Three bets covering the three results, an empty code and one hidden bet.
     */
    static final String BETS = "{\"data\":{\"bets\":["
            + "{\"title\":\"A - B\",\"code\":\"11\",\"date\":\"12.12\",\"rate\":\"1.50\",\"estimate\":\"MS 1\",\"result\":\"wait\",\"hidden\":false},"
            + "{\"title\":\"C - D\",\"code\":\"\",\"rate\":\"2.00\",\"result\":\"success\",\"hidden\":false},"
            + "{\"title\":\"E - F\",\"code\":\"13\",\"rate\":\"3.00\",\"result\":\"fail\",\"hidden\":true}]}}";
    /**
     * Two coupons with two and one bets, five rows in all.
     */
    static final String COUPONS = "{\"data\":{\"coupons\":["
            + "{\"title\":\"K1\",\"rate\":\"3.00\",\"bets\":[{\"title\":\"A - B\",\"result\":\"wait\"},{\"title\":\"C - D\",\"result\":\"wait\"}]},"
            + "{\"title\":\"K2\",\"rate\":\"2.00\",\"bets\":[{\"title\":\"E - F\",\"result\":\"fail\"}]}]}}";
    /**
     * A reply carrying a message, which the app shows as an alert with that text and button.
     */
    static final String MESSAGE = "{\"message\":{\"text\":\"Kaydedildi\",\"button\":\"Tamam\"}}";

    HttpServer server;
    /** Reply bodies by path; a path with none is answered with status 500. */
    final Map<String, String> cevaplar = new ConcurrentHashMap<>();
    /** The requests received, each as path + "?" + body. */
    final List<String> istekler = new CopyOnWriteArrayList<>();

    @Before
    public void sunucuyuBaslat() throws IOException {
        // Port 0 lets the system pick a free port, so tests do not clash with a server on 8080;
        // backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Drops the leading "/", so "/device/verify" becomes the key "device/verify".
                String yol = exchange.getRequestURI().getPath().substring(1);
                // Recorded before answering, so requests that get 500 are seen too.
                istekler.add(yol + "?" + oku(exchange.getRequestBody()));
                String cevap = cevaplar.get(yol);
                byte[] body = cevap == null ? new byte[0] : cevap.getBytes("UTF-8");
                // -1 means no body follows; 0 would mean a chunked body.
                exchange.sendResponseHeaders(cevap == null ? 500 : 200, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // The field is static and outlives a test, so it is set again for each server.
        Settings.sunucuAdresi = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Settings.did = "";
        // With no purchase under way, MainActivity.onActivityResult goes straight to its default
        // handling.
        Settings.inappodeme = null;
        cevaplar.put("bets/normal", BETS);
        cevaplar.put("bets/coupons", COUPONS);
    }

    @After
    public void sunucuyuDurdur() {
        server.stop(0);
    }

    static String oku(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void bekle(Callable<Boolean> kosul) throws Exception {
        // 200 rounds of 50 ms looper time plus 50 ms sleep, about 10 s in all; the condition is
        // checked right after each idle, so one already met returns without sleeping.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (kosul.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last check, so a condition met during the final sleep still passes.
        assertTrue("timed out", kosul.call());
    }

    /** Runs the main looper for the given time, for what must not happen. */
    static void gecir(long ms) throws Exception {
        // Runs in steps of 50 ms, rounded up: 100 gives 2 steps, 120 gives 3 and 0 gives none.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The request received for the path, waiting for it. */
    String istek(final String yol) throws Exception {
        bekle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return istekVar(yol);
            }
        });
        return bul(yol);
    }

    boolean istekVar(String yol) {
        return bul(yol) != null;
    }

    String bul(String yol) {
        for (String istek : istekler) {
            // Matching on path + "?" keeps "bets/normal" from matching a longer path. The earliest
            // request wins, which is why FormTest clears the list before a second attempt.
            if (istek.startsWith(yol + "?")) {
                return istek;
            }
        }
        return null;
    }

    /** The main screen as the splash opens it for a saved did, its single bets listed. */
    static MainActivity anaEkran() throws Exception {
        // A saved did makes the splash skip registration; commit() writes it at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("tahmin", Context.MODE_PRIVATE)
                .edit().putString("did", "d1").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A second of looper time lets the splash start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        bekle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter appears once the first list reply is handled.
                return liste(main).getAdapter() != null;
            }
        });
        return main;
    }

    static RecyclerView liste(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.rlist);
    }

    /** Row i as the list shows it. */
    static View satir(MainActivity main, int i) {
        RecyclerView liste = liste(main);
        RecyclerView.Adapter adapter = liste.getAdapter();
        // A fresh holder of the row's own view type, bound outside the RecyclerView's layout, so
        // any row can be read whether or not it is on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(liste, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }
}
