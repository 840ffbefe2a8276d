// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.simpleAPI.webapi;

import com.syrolix.simpleAPI.core.API;
import com.syrolix.simpleAPI.requests.Call;
import com.syrolix.simpleAPI.requests.Request;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.jena.atlas.json.JsonArray;
import org.apache.jena.atlas.json.JsonObject;
import org.apache.jena.query.QuerySolution;
import org.apache.jena.query.ResultSet;
import org.apache.jena.query.ResultSetFormatter;
import org.apache.jena.rdf.model.RDFNode;

/** Base of the resources: an instance serves one HTTP request. */
public class EndpointsBase {

    @Context
    protected UriInfo uriInfo;

    protected Request request;

    public Request getRequest() {
        if (request == null) {
            request = new Request( uriInfo.getRequestUri().getRawQuery() );
        }
        return request;
    }

    public API getAPI() {
        return API.get();
    }

    public Call getCall(String name) {
        return new Call(getAPI(), name, getRequest());
    }

    /** The call named by the request path. */
    public Call getCall() {
        return getCall( uriInfo.getPath() );
    }

    /** A JSON array with an object per row, holding the URI or lexical form of each bound variable. */
    public Response respondWith(ResultSet results) {
        JsonArray rows = new JsonArray();
        while (results.hasNext()) {
            QuerySolution row = results.next();
            JsonObject object = new JsonObject();
            for (String var : results.getResultVars()) {
                RDFNode value = row.get(var);
                if (value != null) {
                    object.put(var, value.isLiteral() ? value.asLiteral().getLexicalForm() : value.toString());
                }
            }
            rows.add(object);
        }
        return Response.ok(rows, MediaType.APPLICATION_JSON_TYPE).build();
    }

    /** The rows as CSV with a header of variable names, sent as an attachment. */
    public Response respondAs(ResultSet results, String filename) {
        ByteArrayOutputStream csv = new ByteArrayOutputStream();
        ResultSetFormatter.outputAsCSV(csv, results);
        return Response.ok( csv.toString(StandardCharsets.UTF_8) )
                .header("Content-Disposition", "attachment; filename=\"" + filename + "\"")
                .build();
    }
}
