/*
 * Loads the prefix mappings and opens a SPARQL source over the Turtle data file, with text indexes
 * on names, notations and extended addresses. It registers a prefix index and a dropdown manager
 * on that source as named App components. Once the API is built over the same source,
 * App.startup() starts the components, and Jersey serves the resource classes of the webapi
 * package. main only reads the arguments; start does the wiring, so tests can run the service on a
 * free port.
 */
package com.syrolix.epr;

import com.syrolix.appbase.core.App;
import com.syrolix.appbase.data.SparqlSource;
import com.syrolix.appbase.webapi.JsonValueWriter;
import com.syrolix.epr.util.PrefixIndex;
import com.syrolix.epr.webapi.DropdownManager;
import com.syrolix.simpleAPI.core.API;
import com.syrolix.simpleAPI.query.impl.SparqlDataSource;

import java.net.URI;

import com.sun.net.httpserver.HttpServer;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.riot.RDFDataMgr;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the service: Main data.ttl [port]
 */
public class Main {

    static final Logger log = LoggerFactory.getLogger( Main.class );

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("Usage: Main data.ttl [port]");
            System.exit(1);
        }
        // Without a second argument the port is 8080; a non-numeric one makes parseInt throw
        // before anything starts.
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = start(args[0], port);
        // The port is read back from the server because a requested port of 0 binds whichever port
        // is free.
        log.info("Serving on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /**
     * Sets up the application over the data file and serves it on the port (0 for any free one).
     */
    public static HttpServer start(String dataFile, int port) {
        Model prefixes = RDFDataMgr.loadModel("prefixes.ttl");
        App app = new App(prefixes);

        SparqlSource source = new SparqlSource(dataFile,
                prefixes.expandPrefix("foaf:name"),
                prefixes.expandPrefix("skos:notation"),
                prefixes.expandPrefix("vcard:extended-address"));

        PrefixIndex namePrefixes = new PrefixIndex();
        namePrefixes.setSource(source);
        namePrefixes.setProperty(prefixes.expandPrefix("foaf:name"));
        app.addComponent("namePrefixes", namePrefixes);

        DropdownManager dropdowns = new DropdownManager();
        dropdowns.setSource(source);
        app.addComponent("dropdowns", dropdowns);

        // The API object is not kept here; the tests reach it again through API.get().
        new API(app, new SparqlDataSource(source));
        // Comes after every addComponent call, so each component is started with its source
        // already set.
        app.startup();

        ResourceConfig config = new ResourceConfig()
                .packages("com.syrolix.epr.webapi")
                .register(JsonValueWriter.class);
        // Jersey starts the returned server, so callers can send requests at once.
        return JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/"), config);
    }
}
