// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.simpleAPI.query;

import org.apache.jena.rdf.model.RDFNode;

public interface QueryBuilder {

    /** A builder that puts the SPARQL term of value where ?var stands. */
    QueryBuilder bind(String var, RDFNode value);

    /** The whole query text. */
    String build();
}
