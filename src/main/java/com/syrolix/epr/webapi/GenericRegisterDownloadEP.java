/*
 * Serves a register's filtered registrations as a CSV download, named from the register and the
 * request parameters that carry values.
 */
package com.syrolix.epr.webapi;

import com.syrolix.simpleAPI.requests.Call;
import com.syrolix.simpleAPI.requests.Request;
import com.syrolix.simpleAPI.webapi.EndpointsBase;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Path("{register}/download")
public class GenericRegisterDownloadEP extends EndpointsBase {

    @GET
    @Produces("text/csv; charset=UTF-8")
    public Response getRegistrations(@PathParam("register") String registerStub) {
        // The call name is the stub with -registrations appended, the same call the registration
        // endpoint uses.
        Call call = getCall(registerStub+"-registrations");
        EndpointUtil.processGenericRegistrationFilters(call, registerStub);
        StringBuffer filename = new StringBuffer();
        filename.append(registerStub);
        filename.append("-");
        Request request = call.getRequest();
        
        boolean hasParams = false;
        // Parameters starting with an underscore and register are left out; for stub waste and
        // name-search=acme ltd the name is waste-name-search-acme-ltd.csv, and with none it is
        // waste-.csv.
        for (String param : request.getParameters()) {
            if (!param.startsWith("_") && request.hasParameterValue(param) && !param.equals("register")) {
                if (hasParams) {
                    filename.append("-");
                } else {
                    hasParams = true;
                }
                filename.append(param);
                filename.append("-");
                filename.append(request.getFirst(param).replace(" ", "-"));
            }
        }
        filename.append(".csv");
        return respondAs( call.getResults(), filename.toString() );
    }
}
