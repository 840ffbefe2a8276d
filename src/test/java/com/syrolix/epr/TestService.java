package com.syrolix.epr;

import com.syrolix.appbase.core.TimerManager;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.sun.net.httpserver.HttpServer;

import org.apache.jena.atlas.json.JSON;
import org.apache.jena.atlas.json.JsonValue;

/**
 * The service, started once over the sample data on a free port, for the tests to call.
 */
public class TestService {

    static HttpServer server;

    public static synchronized void start() throws InterruptedException {
        if (server == null) {
            server = Main.start("stubs/data/registers.ttl", 0);
            // The word index is built on the timer thread: wait until that is done
            CountDownLatch built = new CountDownLatch(1);
            TimerManager.get().execute(built::countDown);
            built.await();
        }
    }

    public static HttpResponse<String> get(String path) throws Exception {
        start();
        URI uri = URI.create("http://localhost:" + server.getAddress().getPort() + "/" + path);
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** The values of var, or null where unbound, in each element of the JSON array answered. */
    public static List<String> values(String path, String var) throws Exception {
        List<String> values = new ArrayList<>();
        for (JsonValue row : JSON.parseAny( get(path).body() ).getAsArray()) {
            values.add( row.isString() ? row.getAsString().value()
                    : row.getAsObject().hasKey(var) ? row.getAsObject().get(var).getAsString().value() : null );
        }
        return values;
    }
}
