// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.simpleAPI.query.impl;

import com.syrolix.appbase.data.SparqlSource;

public class SparqlDataSource {

    protected SparqlSource source;

    public SparqlDataSource(SparqlSource source) {
        this.source = source;
    }

    public SparqlSource getSource() {
        return source;
    }
}
