// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.simpleAPI.core;

import com.syrolix.appbase.core.App;
import com.syrolix.simpleAPI.query.impl.SparqlDataSource;

/** The API of the running application: its App and its data source. */
public class API {

    protected static API theAPI;

    protected App app;
    protected SparqlDataSource source;

    public API(App app, SparqlDataSource source) {
        this.app = app;
        this.source = source;
        theAPI = this;
    }

    public static API get() {
        return theAPI;
    }

    public App getApp() {
        return app;
    }

    public SparqlDataSource getSource() {
        return source;
    }
}
