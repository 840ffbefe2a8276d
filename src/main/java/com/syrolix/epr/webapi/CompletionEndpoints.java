/*
 * Serves auto-complete suggestions as JSON arrays. For a name or number request it picks a named
 * query spec, binds an escaped match literal and a Lucene-style query string into it, runs the
 * resulting SPARQL directly against the API's underlying source and returns the lexical form of
 * each literal bound to the result variable. For a name-word request it skips the query spec and
 * asks the PrefixIndex component registered as namePrefixes for whole words, returned sorted.
 */
package com.syrolix.epr.webapi;

import com.syrolix.appbase.data.SparqlSource;
import com.syrolix.appbase.webapi.WebApiException;
import com.syrolix.epr.util.PrefixIndex;
import com.syrolix.simpleAPI.core.API;
import com.syrolix.simpleAPI.query.impl.SparqlDataSource;
import com.syrolix.simpleAPI.requests.Call;
import com.syrolix.simpleAPI.requests.Request;
import com.syrolix.simpleAPI.webapi.EndpointsBase;
import com.syrolix.util.NameUtils;

import java.util.Collections;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.apache.jena.atlas.json.JsonArray;
import org.apache.jena.query.ResultSet;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.ResourceFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Endpoints for auto-completion in various forms
 */
@Path("api/completion")
public class CompletionEndpoints extends EndpointsBase {

    static final Logger log = LoggerFactory.getLogger( CompletionEndpoints.class );

    public static final String NAME_QUERY = "name";
    public static final String NOTATION_QUERY = "number";
    public static final String INFIX_QUERY = "infix";

    /** Query param for providing full query terms for full-word matching */
    public static final String NAME_WORD = "name-word";

    public static final String QUERY_PARAM = "query";
    public static final String MATCH_PARAM = "match";
    public static final String RESULT_VAR = "name";

    /**
     * Endpoint to provide auto-complete suggestions
     */
    @GET
    @Produces("application/json")
    public Response textCompletion() {
        Request r = getRequest();

        // Only the presence of the infix parameter matters; its value is ignored.
        boolean infix = r.hasParameter(INFIX_QUERY);
        String query = null;
        String spec = "textCompletion";

        // The checks run in a fixed order, so when several parameters are given, name wins over
        // number, and number wins over name-word.
        if (r.hasAvailableParameter(NAME_QUERY)) {
            query = r.getFirst(NAME_QUERY);
            r.consume(NAME_QUERY);
            spec = "nameTextCompletion";
        } else if (r.hasAvailableParameter(NOTATION_QUERY)) {
            query = r.getFirst(NOTATION_QUERY);
            r.consume(NOTATION_QUERY);
            spec = "regTextCompletion";
        } else if (r.hasAvailableParameter(NAME_WORD)) {
            // This path never uses the infix flag or the query spec.
            return Response.ok( wordLookup( r.getFirst(NAME_WORD), "namePrefixes" )).build();
        } else {
            throw new WebApiException(Response.Status.BAD_REQUEST, "Must provide either name or permission string to complete");
        }

        // lower case, escape names, include wildcard if infix flag passed
        query = query.toLowerCase();
        Call call = new Call(getAPI(), spec, r);
        // Example: name=Smi with infix gives a match literal of smi and hands *smi to the Lucene
        // conversion; without infix it hands smi.
        String sq = call.getQueryBuilder()
                .bind(MATCH_PARAM, asNode(NameUtils.escape(query, '\'')))
                .bind(QUERY_PARAM, asNode( QueryUtil.asLuceneQuery( (infix ? "*" : "") + query) ))
                .build().toString();

        // The cast requires the API's source to be a SparqlDataSource; any other source type
        // throws ClassCastException here.
        SparqlSource src = ((SparqlDataSource)call.getAPI().getSource()).getSource();
        ResultSet results = src.select(sq);

        JsonArray matches = new JsonArray();
        while (results.hasNext()) {
            RDFNode match = results.next().get(RESULT_VAR);
            // Non-literal bindings of the result variable are skipped rather than converted.
            if (match.isLiteral()) {
                matches.add( match.asLiteral().getLexicalForm() );
            }
        }

        return Response.ok(matches).build();
    }

    /**
     * Creates a plain literal with no language tag or datatype.
     */
    protected static RDFNode asNode(String value) {
        return ResourceFactory.createPlainLiteral(value);
    }

    /**
     * Lookup words from a full word index
     * @param word the query word
     * @param indexName the name of the index component
     * @return a result JSON array
     */
    protected JsonArray wordLookup(String word, String indexName) {
        // The index is looked up by component name, so the name passed in must match the app
        // configuration.
        PrefixIndex index = API.get().getApp().getComponentAs(indexName, PrefixIndex.class);
        if (index == null) {
            throw new WebApiException( Response.Status.INTERNAL_SERVER_ERROR, "Incorrect configuration for word index: " + indexName );
        }
        // PrefixIndex.lookup returns an empty list for words shorter than its prefix length and
        // otherwise a newly built list, so sorting here reorders only that list, not the index.
        List<String> words = index.lookup(word);
        Collections.sort(words);
        JsonArray result = new JsonArray();
        for ( String w : words) {
            result.add(w);
        }
        return result;
    }
}
