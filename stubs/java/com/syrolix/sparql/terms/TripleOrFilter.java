// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.sparql.terms;

/** An element of a basic graph pattern; toString gives its SPARQL text. */
public interface TripleOrFilter {
}
