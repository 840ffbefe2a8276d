package com.syrolix.epr.webapi;

import com.syrolix.simpleAPI.requests.Call;
import com.syrolix.simpleAPI.webapi.EndpointsBase;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

/*
 * The endpoint to search across multiple registers
 */


@Path("api/search")
public class CrossRegisterEP  extends EndpointsBase {

    /*
     * Serves the query for a registration.
     */
    @GET
    public Response getRegistrations(){
        Call call = getCall("generic-registrations");

        // Applies the shared registration filters from the request to the call before its results
        // are fetched.
        EndpointUtil.processGenericRegistrationFilters( call, null );
        return respondWith(call.getResults());
    }

}
