// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.sparql.terms;

public class URI {
    protected String uri;

    public URI(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "<" + uri + ">";
    }
}
