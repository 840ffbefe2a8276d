package com.syrolix.epr.webapi;

import com.syrolix.simpleAPI.webapi.EndpointsBase;

import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

/**
 * This class only exists as a buffer filter point to prevent outside agents
 * treating the application UI pieces as a RESTful API; any request under
 * assets handled here simply gets a not found response.
 */

@Path("assets")
public class Assets extends EndpointsBase {

    /**
     * Matches any path depth under assets, so every GET here ends in a 404.
     */
    @Path("{__path:.*}")
    @GET
    public Response getAsset() {
        throw new NotFoundException();
    }
}
