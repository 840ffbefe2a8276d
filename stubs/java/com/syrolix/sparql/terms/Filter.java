// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.sparql.terms;

public class Filter implements TripleOrFilter {
    protected Object expr;

    public Filter(Object expr) {
        this.expr = expr;
    }

    @Override
    public String toString() {
        return "FILTER " + expr;
    }
}
