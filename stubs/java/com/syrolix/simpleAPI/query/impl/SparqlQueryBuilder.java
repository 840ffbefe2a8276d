// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.simpleAPI.query.impl;

import com.syrolix.simpleAPI.query.QueryBuilder;
import com.syrolix.sparql.graphpatterns.Basic;
import com.syrolix.util.PrefixUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.shared.PrefixMapping;
import org.apache.jena.sparql.util.FmtUtils;

/**
 * Builds a query from a call template. A builder never changes: each call gives a new one that
 * also puts the text at the template's marker line, after the text of earlier calls.
 */
public class SparqlQueryBuilder implements QueryBuilder {

    public static final String INJECT = "#$INJECT$";
    public static final String FILTER = "#$FILTER$";
    public static final String SORT = "#$SORT$";

    protected String template;
    protected PrefixMapping prefixes;

    /** Pairs of marker, or ?var for a binding, and the text to put there. */
    protected List<String[]> additions = new ArrayList<>();

    public SparqlQueryBuilder(String template, PrefixMapping prefixes) {
        this.template = template;
        this.prefixes = prefixes;
    }

    protected SparqlQueryBuilder newBuilder() {
        return new SparqlQueryBuilder(template, prefixes);
    }

    protected SparqlQueryBuilder with(String marker, String text) {
        SparqlQueryBuilder builder = newBuilder();
        builder.additions.addAll(additions);
        builder.additions.add(new String[]{ marker, text });
        return builder;
    }

    public SparqlQueryBuilder inject(String pattern) {
        return with(INJECT, pattern);
    }

    public SparqlQueryBuilder filter(String filter) {
        return with(FILTER, filter);
    }

    public SparqlQueryBuilder filter(Basic pattern) {
        return with(FILTER, pattern.toString());
    }

    /** Adds an ORDER BY key after those already given; down sorts it descending. */
    public SparqlQueryBuilder sort(String var, boolean down) {
        return with(SORT, down ? "DESC(?" + var + ")" : "?" + var);
    }

    @Override
    public SparqlQueryBuilder bind(String var, RDFNode value) {
        return with("?" + var, FmtUtils.stringForNode(value.asNode()));
    }

    @Override
    public String build() {
        String query = template;
        boolean sorted = false;
        for (String[] addition : additions) {
            String marker = addition[0];
            String text = addition[1];
            if (marker.startsWith("?")) {
                query = query.replaceAll(Pattern.quote(marker) + "\\b", Matcher.quoteReplacement(text));
            } else if (marker.equals(SORT)) {
                query = query.replace(marker, (sorted ? "" : "ORDER BY ") + text + " " + marker);
                sorted = true;
            } else {
                // The marker stays, a comment behind the text, so later text goes after this
                query = query.replace(marker, text + "\n" + marker);
            }
        }
        return PrefixUtils.expandQuery(query, prefixes);
    }
}
