/*
 * Lists waste exemption registrations: the generic searches and filters run first, fixed to the
 * waste-exemptions register, then an optional exemption code filter, a sort on ?id and a hook
 * subclasses may override. filterOuter adds a fragment to the outer query of a nested builder, or
 * as a plain filter otherwise.
 */
package com.syrolix.epr.webapi;

import com.syrolix.appbase.webapi.WebApiException;
import com.syrolix.simpleAPI.query.QueryBuilder;
import com.syrolix.simpleAPI.query.impl.NestedSparqlQueryBuilder;
import com.syrolix.simpleAPI.query.impl.SparqlQueryBuilder;
import com.syrolix.simpleAPI.requests.Call;
import com.syrolix.simpleAPI.requests.Request;
import com.syrolix.simpleAPI.webapi.EndpointsBase;
import com.syrolix.util.EpiException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

@Path("waste-exemptions/registration")
public class WasteExemptionRegisterEP extends EndpointsBase {
  
    public static final String EXEMPTION_CODE_FILTER = "exemptionCode";
    public static final String EXEMPTION_CODE_BASE_URI = "http://environment.data.gov.uk/public-register/waste-exemptions/def/registration-type/";
    
    @GET
    public Response getRegistrations() {
        Call call = getCall("waste-exemptions-registrations");
        
        EndpointUtil.processGenericRegistrationFilters(call, "waste-exemptions");
        processExemptionCodeFilter(call);
        sortInnerQuery(call);
        filterOtherExemptions(call);

        return respondWith( call.getResults() );
    }
    
    protected void processExemptionCodeFilter(Call call) {
        Request request = call.getRequest();
        if (request.hasAvailableParameter(EXEMPTION_CODE_FILTER)) {
            String code = request.getFirst(EXEMPTION_CODE_FILTER);
            if (!code.isEmpty()) {
                // Only word characters are allowed because the code becomes part of a URI written
                // inside angle brackets; anything else is a 400 Bad Request.
                if (!code.matches("\\w*")) {
                    throw new WebApiException(Response.Status.BAD_REQUEST,"Illegal exemption code filter");
                }
                String filter = "?id reg:site/reg:exemption [reg:registration ?id; reg:registrationType <%s>] .".
                        replace("%s", EXEMPTION_CODE_BASE_URI+code);
                EndpointUtil.filter(call, filter );
            }
            // Consumed whenever present, including an empty value that adds no filter.
            request.consume(EXEMPTION_CODE_FILTER);
        }
    }
    
    protected void sortInnerQuery(Call call) {
        SparqlQueryBuilder qb = (SparqlQueryBuilder)call.getQueryBuilder();
        call.setQueryBuilder( qb.sort( "id", false ));
    }

    /**
     * Adds nothing here; subclasses can override it to constrain the result after the sort on ?id.
     */
    protected void filterOtherExemptions(Call call) {
    }
    
    public static void filterOuter(Call call, String filter) {
        QueryBuilder qb = call.getQueryBuilder();
        QueryBuilder qbMod = null;
        if (qb instanceof NestedSparqlQueryBuilder) {
            qbMod = ((NestedSparqlQueryBuilder)qb).filterOuter( filter );
        } else if (qb instanceof SparqlQueryBuilder){
            qbMod = ((SparqlQueryBuilder)qb).filter(filter);
        } else {
            // A builder of any other type ends the call with EpiException.
            throw new EpiException("Unrecognized query builder type");
        }
        call.setQueryBuilder( qbMod );
    }
}
