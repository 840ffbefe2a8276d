// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.sparql.exprs;

public class Infix {
    protected Object left;
    protected Op op;
    protected Object right;

    public Infix(Object left, Op op, Object right) {
        this.left = left;
        this.op = op;
        this.right = right;
    }

    @Override
    public String toString() {
        return "(" + left + " " + op + " " + right + ")";
    }
}
