// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.sparql.graphpatterns;

import com.syrolix.sparql.terms.TripleOrFilter;

public class Basic {
    protected TripleOrFilter[] elements;

    public Basic(TripleOrFilter[] elements) {
        this.elements = elements;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (TripleOrFilter element : elements) {
            text.append(element).append(" .\n");
        }
        return text.toString();
    }
}
