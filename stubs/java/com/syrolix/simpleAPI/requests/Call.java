// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.simpleAPI.requests;

import com.syrolix.simpleAPI.core.API;
import com.syrolix.simpleAPI.query.QueryBuilder;
import com.syrolix.simpleAPI.query.impl.NestedSparqlQueryBuilder;
import com.syrolix.simpleAPI.query.impl.SparqlQueryBuilder;
import com.syrolix.util.EpiException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import javax.ws.rs.NotFoundException;

import org.apache.jena.query.ResultSet;

/** One run of a call: the template calls/NAME.sparql, built up from the request. */
public class Call {

    protected API api;
    protected Request request;
    protected QueryBuilder queryBuilder;

    public Call(API api, String name, Request request) {
        this.api = api;
        this.request = request;
        String template;
        try (InputStream in = Call.class.getResourceAsStream("/calls/" + name + ".sparql")) {
            if (in == null) {
                throw new NotFoundException("No call " + name);
            }
            template = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new EpiException(e);
        }
        queryBuilder = template.contains(NestedSparqlQueryBuilder.OUTER)
                ? new NestedSparqlQueryBuilder(template, api.getApp().getPrefixes())
                : new SparqlQueryBuilder(template, api.getApp().getPrefixes());
    }

    public API getAPI() {
        return api;
    }

    public Request getRequest() {
        return request;
    }

    public QueryBuilder getQueryBuilder() {
        return queryBuilder;
    }

    public void setQueryBuilder(QueryBuilder queryBuilder) {
        this.queryBuilder = queryBuilder;
    }

    public void updateQueryBuilder(Function<QueryBuilder, QueryBuilder> update) {
        queryBuilder = update.apply(queryBuilder);
    }

    public ResultSet getResults() {
        return api.getSource().getSource().select( queryBuilder.build() );
    }
}
