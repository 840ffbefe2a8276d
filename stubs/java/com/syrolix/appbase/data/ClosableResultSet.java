// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.appbase.data;

import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QuerySolution;
import org.apache.jena.query.ResultSet;

/** Results read as they are asked for; the query ends when they run out or on close. */
public class ClosableResultSet implements AutoCloseable {

    protected QueryExecution execution;
    protected ResultSet results;

    public ClosableResultSet(QueryExecution execution) {
        this.execution = execution;
        this.results = execution.execSelect();
    }

    public boolean hasNext() {
        boolean more = results.hasNext();
        if (!more) {
            close();
        }
        return more;
    }

    public QuerySolution next() {
        return results.next();
    }

    @Override
    public void close() {
        execution.close();
    }
}
