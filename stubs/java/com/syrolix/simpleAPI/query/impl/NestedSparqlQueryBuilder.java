// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.simpleAPI.query.impl;

import org.apache.jena.shared.PrefixMapping;

/**
 * A builder for a template whose inner select holds the INJECT, FILTER and SORT markers, and
 * whose outer part holds the OUTER marker.
 */
public class NestedSparqlQueryBuilder extends SparqlQueryBuilder {

    public static final String OUTER = "#$OUTER$";

    public NestedSparqlQueryBuilder(String template, PrefixMapping prefixes) {
        super(template, prefixes);
    }

    @Override
    protected SparqlQueryBuilder newBuilder() {
        return new NestedSparqlQueryBuilder(template, prefixes);
    }

    public NestedSparqlQueryBuilder filterOuter(String filter) {
        return (NestedSparqlQueryBuilder)with(OUTER, filter);
    }
}
