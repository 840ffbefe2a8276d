/*
 * Returns a register's registrations after the generic search and filter parameters are applied;
 * the path stub picks the call (stub-registrations) and restricts results to that register.
 */
package com.syrolix.epr.webapi;

import com.syrolix.simpleAPI.requests.Call;
import com.syrolix.simpleAPI.webapi.EndpointsBase;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

@Path("{register}/registration")
public class GenericRegisterEP extends EndpointsBase {

    @GET
    public Response getRegistrations(@PathParam("register") String registerStub) {
        Call call = getCall(registerStub+"-registrations");
        EndpointUtil.processGenericRegistrationFilters(call, registerStub);
        return respondWith( call.getResults() );
    }
}
