/*
 * Serves enforcement actions: a name search against offender names through the text index, an
 * exact offence legislation title, and after/before bounds on actionDate, followed by sorts on
 * offender name and action date. Each parameter is consumed once handled, and the call's results
 * are returned as the response.
 */
package com.syrolix.epr.webapi;

import static com.syrolix.epr.webapi.EndpointUtil.filter;
import static com.syrolix.epr.webapi.EndpointUtil.sort;

import com.syrolix.simpleAPI.requests.Call;
import com.syrolix.simpleAPI.requests.Request;
import com.syrolix.simpleAPI.webapi.EndpointsBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

import org.apache.jena.datatypes.xsd.XSDDatatype;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("enforcement-action/registration")
public class EnfActRegistrationEP extends EndpointsBase {
    static final Logger log = LoggerFactory.getLogger( EnfActRegistrationEP.class );
    
    public static final String OFFENCE_TYPE_FILTER = "offenceType";
    public static final String DATE_AFTER_FILTER = "after";
    public static final String DATE_BEFORE_FILTER = "before";
    
    public static final String ACTION_TYPE_BASE = "http://environment.data.gov.uk/public-register/def/action-type/";
    
    @GET
    public Response listEnfActions( ) {
        Call call = getCall();
        Request request = call.getRequest();
        
        // The format has only %s and a fixed limit of 100000, so no post-filter is added; a value
        // with no searchable words becomes the __NO_MATCH__ query.
        EndpointUtil.processSearch(call, EndpointUtil.NAME_SEARCH, " ?offender text:query (foaf:name '%s' 100000). ");
        
        // Consumed whenever present, but a FILTER is added only when it has a value; the title
        // must match exactly with an @en language tag, after backslash and quote escaping.
        if (request.hasAvailableParameter(OFFENCE_TYPE_FILTER)) {
            if (request.hasParameterValue(OFFENCE_TYPE_FILTER)) {
                filter( call, String.format(" FILTER (?offence_legislationTitle = '%s'@en) .\n", request.getFirst(OFFENCE_TYPE_FILTER).replace("\\", "\\\\").replace("'", "\\'")));
            }
            request.consume(OFFENCE_TYPE_FILTER);
        }
        
        // after is inclusive through >= and before through <=, both compared as xsd:date values.
        configureDateFilter( call, DATE_AFTER_FILTER, ">=" );
        configureDateFilter( call, DATE_BEFORE_FILTER, "<=" );
        
        sort( call, "offender_name", false);
        sort( call, "actionDate", true );
        
        return respondWith( call.getResults() );
    }
    
    /**
     * Accepts dd/mm/yyyy, rewritten as yyyy-mm-dd, for example 05/03/2020 to 2020-03-05, or
     * yyyy-mm-dd as given. Any other value, or a day that no calendar has, is logged and ignored
     * rather than rejected. The parameter is consumed in every case.
     */
    private void configureDateFilter(Call call, String parm, String op) {
        Request request = call.getRequest();
        if (request.hasAvailableParameter(parm)) {
            if (request.hasParameterValue(parm)) {
                String date = request.getFirst(parm);
                Matcher matcher = UK_DATE_PATTERN.matcher(date);
                if (matcher.matches()) {
                    date = String.format("%s-%s-%s", matcher.group(3), matcher.group(2), matcher.group(1));
                }
                // The pattern also keeps anything but digits and dashes out of the quoted literal;
                // isValid then rejects values the pattern allows, such as month 13 or 2020-02-30.
                if (ISO_DATE_PATTERN.matcher(date).matches() && XSDDatatype.XSDdate.isValid(date)) {
                    filter(call,  String.format(" FILTER(?actionDate %s '%s'^^xsd:date) ", op, date));
                } else {
                    log.warn("Illegal date format: " + date);
                }
            }
            request.consume(parm);
        }
    }

    private static final Pattern UK_DATE_PATTERN = Pattern.compile("([0-3][0-9])/([01][0-9])/([0-9]{4})");
    private static final Pattern ISO_DATE_PATTERN = Pattern.compile("[0-9]{4}-[01][0-9]-[0-3][0-9]");

}
