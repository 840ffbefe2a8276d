// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.sparql.terms;

public class Var {
    protected String name;

    public Var(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "?" + name;
    }
}
