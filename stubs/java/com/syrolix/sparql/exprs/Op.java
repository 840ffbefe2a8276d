// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.sparql.exprs;

public class Op {
    public static final Op opEq = new Op("=");

    protected String symbol;

    public Op(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
