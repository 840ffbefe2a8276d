/*
 * Turns register lookup request parameters into SPARQL fragments on the query builder held by a
 * Call. processGenericRegistrationFilters is the entry point: it injects at most one leading
 * search, and its flag oq records that one exists so that later searches become regex or spatial
 * filters on the same ?id. Regime, register, exact-name and local-authority filters are added
 * whatever was searched. Each handler consumes the parameters it applies, and every change goes
 * through inject, filter or sort, which store a builder back on the call.
 */
package com.syrolix.epr.webapi;

import com.syrolix.appbase.webapi.WebApiException;
import com.syrolix.simpleAPI.query.impl.SparqlQueryBuilder;
import com.syrolix.simpleAPI.requests.Call;
import com.syrolix.simpleAPI.requests.Request;
import com.syrolix.sparql.exprs.Infix;
import com.syrolix.sparql.exprs.Op;
import com.syrolix.sparql.graphpatterns.Basic;
import com.syrolix.sparql.terms.Filter;
import com.syrolix.sparql.terms.TripleOrFilter;
import com.syrolix.sparql.terms.URI;
import com.syrolix.sparql.terms.Var;

import javax.ws.rs.core.Response;

/**
 * Code to manage a particular filtering idiom for the register lookup APIs.
 */
public class EndpointUtil {

    public static final String NAME_FILTER = "name";
    public static final String NAME_SEARCH = "name-search";
    
    public static final String ADDRESS_SEARCH  = "address-search";

    public static final String NUMBER_SEARCH   = "number-search";
    public static final String POSTCODE_SEARCH = "postcode-search";
    public static final String TOWN_SEARCH     = "town-search";
    public static final String NAME_NUMBER_SEARCH = "name-number-search";
    
    public static final String GENERIC_SEARCH  = "search";
    
    /**
     * The box reaches dist*1000 either side of the point, and the distance is divided by 1000
     * before it is compared with dist.
     */
    public static final String EASTING_SEARCH = "easting";
    public static final String NORTHING_SEARCH = "northing";
    public static final String DIST_SEARCH = "dist";
    
    public static final String REGIME_FILTER = "regime";
    public static final String REGISTER_FILTER = "register";
    public static final String LA_SEARCH = "local-authority";
    
    public static final String REGISTER_URI_FORMAT = "http://environment.data.gov.uk/public-register/%s/register";
    
    // Hard coded enumeration of regime values
    public static final String REGIME_CBD = "carrier-broker-dealer";
    public static final String REGIME_CD  = "carrier-dealer";
    public static final String REGIME_BD  = "broker-dealer";
    public static final String REGIME_UT  = "upper-tier";
    public static final String REGIME_LT  = "lower-tier";

    public static final String TEXT_SEARCH_CUTOFF = "150000";

    /**
     * Applies every search and filter parameter the generic registration endpoints accept; a
     * non-null register restricts results to that register's URI.
     */
    public static void processGenericRegistrationFilters(Call call, String register) {
        // True once a leading search pattern has been injected; later searches then add filters on
        // ?id instead of a second text:query.
        boolean oq = false;
        
        // When the name-number search injects a pattern, the number, name, address and location
        // parameters are neither applied nor consumed by this method.
        oq |= processNameNumberSearch(call);
        if (!oq) {       
            // No letter stripping here, so any number value of two or more characters, such as 12,
            // makes the number search lead.
            if (reasonableSearch(call, NUMBER_SEARCH, false)) {
                // Once any processor returns true, each later one runs with oq true, and the name,
                // number and address processors always return true in that case.
                oq |= processNumberSearch(call, oq);
                oq |= processNameSearch(call, oq);
                oq |= processAddressSearch(call, oq);
                oq |= processLocationSearch(call, oq);
                
            } else if (reasonableSearch(call, NAME_SEARCH, true)) {
                oq |= processNameSearch(call, oq);
                oq |= processNumberSearch(call, oq);
                oq |= processAddressSearch(call, oq);
                oq |= processLocationSearch(call, oq);
                
            } else if (reasonableSearch(call, ADDRESS_SEARCH, true)) {
                oq |= processAddressSearch(call, oq);
                oq |= processNameSearch(call, oq);
                oq |= processNumberSearch(call, oq);
                oq |= processLocationSearch(call, oq);
                
            } else {
                oq |= processLocationSearch(call, oq);
                oq |= processNameSearch(call, oq);
                oq |= processNumberSearch(call, oq);
                oq |= processAddressSearch(call, oq);
            }
        }
        
        processRegimeFilter(call);
        processRegisterFilter(call, register);
        processNameFilter(call);
        processLocalAuthoritySearch(call);
    }

    /**
     * Binds ?regime and ?tier and adds a FILTER for the value; an unrecognised value gives 400 Bad
     * Request before the parameter is consumed.
     */
    private static void processRegimeFilter(Call call) {
        Request request = call.getRequest();
        if (request.hasAvailableParameter(REGIME_FILTER)) {
            
            filter(call, "?id reg:regime ?regime. ");
            filter(call, "?id reg:tier ?tier . ");
            
            String regime = request.getFirst(REGIME_FILTER);
            if (REGIME_BD.equals(regime)) {
                filter(call, "FILTER (?regime = cab:broker-dealer || ?regime = cab:carrier-broker-dealer)\n");
            } else if (REGIME_CBD.equals(regime)) {
                filter(call, "FILTER (?regime = cab:carrier-broker-dealer)\n");
            } else if (REGIME_CD.equals(regime)) {
                filter(call, "FILTER (?regime = cab:carrier-dealer || ?regime = cab:carrier-broker-dealer)\n");
            } else if (REGIME_UT.equals(regime)) {
                filter(call, "FILTER (?tier = cab-tier:upper)\n");
            } else if (REGIME_LT.equals(regime)) {
                filter(call, "FILTER (?tier = cab-tier:lower)\n");
            } else {
                throw new WebApiException(Response.Status.BAD_REQUEST, "Did not recognize regime filter value");
            }
            request.consume(REGIME_FILTER);
        }
    }

    /**
     * True when param has a value longer than one character; with text set, a leading ASCII letter
     * is dropped first.
     */
    private static boolean reasonableSearch(Call call, String param, boolean text) {
        Request request = call.getRequest();
        if (request.hasAvailableParameter(param)) {
            String query = request.getFirst( param );
            if (text) {
                query = query.replaceAll("^[a-zA-Z]", "");
            }
            if (query.length() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * With oq set, requires a holder or permit name to match every word by regex; otherwise
     * injects a text-index name match UNIONed with an exact name match.
     */
    private static boolean processNameSearch(Call call, boolean oq) {
        if (oq) {
          textFilter(call, NAME_SEARCH, "?id reg:holder|^reg:permit [foaf:name ?nameText].", "nameText");
          return true;
        } else {
          return processSearch(call, NAME_SEARCH, "{ " +
            "    {[] text:query (foaf:name '%t' %c); ^reg:holder|reg:permit ?id . } " +
            "UNION " +
            "    { [] foaf:name '%q'; ^reg:holder|reg:permit ?id }" +
            "}");
        }
    }

    /**
     * Returns true whenever param is present, even when its empty value adds nothing; a non-empty
     * value binds var through binding and adds a regex FILTER.
     */
    private static boolean textFilter(Call call, String param, String binding, String var) {
        Request request = call.getRequest();
        if (request.hasAvailableParameter(param)) {
          request.consume(param);
          String query = request.getFirst( param );
          if(!query.isEmpty()) {
            filter(call, binding);
            filter(call, QueryUtil.filterForTextSearch( query, var ));
          }
          return true;
        }
        return false;
    }

    private static boolean processNumberSearch(Call call, boolean oq) {
        if (oq) {
          textFilter(call, NUMBER_SEARCH, "?id reg:registrationNumber ?numberText .", "numberText");
          return true;
        } else {
          // The format has no %t, so processSearch never adds its post-filter for number searches.
          return processSearch(call, NUMBER_SEARCH, " ?id text:query (skos:notation '%s' %c) . ");
        }
    }

    /**
     * Three alternatives: the text index on skos:notation, the text index on names using only the
     * letters of the value, and an exact name match on the raw value.
     */
    private static boolean processNameNumberSearch(Call call) {
        return processSearch(call, NAME_NUMBER_SEARCH, 
                "{ " +
                "   {?id text:query (skos:notation '%s' %c)} " +
                " UNION " +
                "    { [] text:query (foaf:name '%t' %c); ^reg:holder|reg:permit ?id } UNION " +
                "    { [] foaf:name '%q'; ^reg:holder|reg:permit ?id }" +
                "}");
    }

    /**
     * Consumes param and, for a non-empty value, fills %s with a Lucene conjunction, %t with its
     * letters-only form, %q with the escaped literal and %c with the limit; false when absent or
     * empty.
     */
    public static boolean processSearch(Call call, String param, String searchFormat) {
        Request request = call.getRequest();
        if (request.hasAvailableParameter(param)) {
            request.consume(param);
            String query = request.getFirst( param );
            if (!query.isEmpty()) {
               // Example: ab12 gives %t as (ab*), dropping the digits, so the post-filter below
               // makes ab12 itself match the holder name, registration number or member business
               // name.
               boolean postFilter = query.matches(".*[0-9].*") && searchFormat.contains("%t");
               String search = searchFormat.replace("%s", QueryUtil.asLuceneQuery(query));
               search = search.replace("%t",  QueryUtil.asLuceneLetterQuery(query));
               // Backslashes are doubled before quotes are escaped, so O'Neil becomes O\'Neil and
               // the added backslash is not doubled again.
               search = search.replace("%q", query.replace("\\", "\\\\").replace("'", "\\'"));
               search = search.replace("%c", TEXT_SEARCH_CUTOFF);
               
                inject(call, search);
                
                if (postFilter) {
                    filter(call, "?id reg:registrationNumber ?registrationNumber .");
                    filter(call, "?id reg:holder ?holder . ?holder foaf:name ?holder_name . ");
                    filter(call, "OPTIONAL { ?holder org:memberOf ?holder_memberOf . ?holder_memberOf foaf:name ?holder_memberOf_businessName .} ");
                    filter(call, QueryUtil.filterForTextSearch( query, "holder_name", "registrationNumber", "holder_memberOf_businessName" ));
                } 
                
                return true;
            }
        }
        return false;
    }
    
    /**
     * With oq set, filters the site's extended address by regex; otherwise finds addresses through
     * the text index and walks back from address to site to registration.
     */
    private static boolean processAddressSearch(Call call, boolean oq) {
        if (oq) {
            textFilter(call, ADDRESS_SEARCH, "?id reg:site/org:siteAddress/vcard:extended-address ?addrText .", "addrText");
            return true;
        }
        Request request = call.getRequest();
        if (request.hasAvailableParameter(ADDRESS_SEARCH)) {
            request.consume(ADDRESS_SEARCH);
            String query = request.getFirst( ADDRESS_SEARCH );
            if (!query.isEmpty()) {
                String q = QueryUtil.asLuceneQuery( query );
                String search = "?siteAddress text:query (vcard:extended-address '%s' %c) . " + 
                        "?siteAddress ^org:siteAddress/^reg:site ?id. ";
                search = search.replace("%s", q);
                search = search.replace("%c", TEXT_SEARCH_CUTOFF);
                inject( call, search );
                return true;
            }
        }
        return false;
    }

    /**
     * Injects an exact match on the holder's name, with backslashes and single quotes escaped to
     * fit the quoted literal.
     */
    private static void processNameFilter(Call call) {
        Request request = call.getRequest();
        if (request.hasAvailableParameter(NAME_FILTER)) {
            request.consume(NAME_FILTER);
            String name = request.getFirst( NAME_FILTER );
            inject(call, "?id reg:holder [foaf:name '" + name.replace("\\", "\\\\").replace("'", "\\'") + "']. ");
        }
    }

    /**
     * Leading form: a sub-select finds locations inside the box and within the cutoff, then joins
     * them to sites and registrations.
     */
    private static String LOCATION_QUERY_TEMPLATE = 
            "{    SELECT ?location ?distance WHERE { " +
            "      ?location spatialrelations:easting ?eee; spatialrelations:northing ?nnn . " +
            "      FILTER(?eee >= ?lbox && ?eee <= ?rbox && ?nnn <= ?tbox && ?nnn >= ?bbox) " +
            "      BIND (( afn:sqrt( (?easting - ?eee)*(?easting - ?eee) + (?northing - ?nnn)*(?northing - ?nnn) ) / 1000.0) AS ?distance) " +
            "      FILTER (?distance < ?cutoff) " +
            "  }" +
            "} ?site geo:location ?location . ?id   reg:site  ?site . ";
    
    /**
     * Filter form, for when a search already bound ?id: the same box and distance tests, reached
     * from ?id through its site.
     */
    private static String LOCATION_FILTER_TEMPLATE = 
            "?id reg:site/geo:location ?location . " +
            "      ?location spatialrelations:easting ?eee; spatialrelations:northing ?nnn . " +
            "      FILTER(?eee >= ?lbox && ?eee <= ?rbox && ?nnn <= ?tbox && ?nnn >= ?bbox) " +
            "      BIND (( afn:sqrt( (?easting - ?eee)*(?easting - ?eee) + (?northing - ?nnn)*(?northing - ?nnn) ) / 1000.0) AS ?distance) " +
            "      FILTER (?distance < ?cutoff) ";
     
    /**
     * Needs both easting and northing parameters; returns true only when both have values and a
     * spatial pattern was added.
     */
    private static boolean processLocationSearch(Call call, boolean oq) {
        Request request = call.getRequest();
        boolean searched = false;
        
        if (request.hasParameter(EASTING_SEARCH) && request.hasParameter(NORTHING_SEARCH)) {
            if (request.hasParameterValue(EASTING_SEARCH) && request.hasParameterValue(NORTHING_SEARCH)) {
                long easting = request.getAsLong(EASTING_SEARCH);
                long northing = request.getAsLong(NORTHING_SEARCH);
                long dist = request.hasAvailableParameter(DIST_SEARCH) ? request.getAsLong(DIST_SEARCH) : 5;
                
                String query = oq ? LOCATION_FILTER_TEMPLATE : LOCATION_QUERY_TEMPLATE;
                query = numberSub( query, "?easting", easting );
                query = numberSub( query, "?northing", northing );
                query = numberSub( query, "?cutoff", dist );
                // Example: easting 400000, northing 300000, dist 5 gives lbox 395000, rbox 405000,
                // bbox 295000 and tbox 305000, a box test made before the distance check against
                // cutoff 5.
                query = numberSub( query, "?lbox", easting - dist * 1000 );
                query = numberSub( query, "?rbox", easting + dist * 1000 );
                query = numberSub( query, "?bbox", northing - dist * 1000 );
                query = numberSub( query, "?tbox", northing + dist * 1000 );
                if (oq) {
                    filter( call, query );
                } else {
                    inject( call, query );
                }
                // Results are sorted on ?distance with the down flag false, in both the leading
                // and filter forms.
                sort( call, "distance", false );
                searched = true;
            }
            
            // Consumed even when a value is missing, in which case no location constraint is
            // added; dist is consumed even if never given.
            request.consume(EASTING_SEARCH);
            request.consume(NORTHING_SEARCH);
            request.consume(DIST_SEARCH);
        }
        return searched;
    }

    private static String numberSub(String query, String param, long value) {
        return query.replace(param, Long.toString( value) );
    }

    /**
     * Only for a non-null register: consumes any register parameter, binds ?register and adds a
     * structured FILTER equating it to the formatted register URI.
     */
    private static void processRegisterFilter(Call call, String register) {
        if (register != null) {
            call.getRequest().consume(REGISTER_FILTER);
            filter(call, "?id reg:register ?register . ");
            String registerURI = String.format(REGISTER_URI_FORMAT, register);
            SparqlQueryBuilder builder = ((SparqlQueryBuilder)call.getQueryBuilder());
            builder = builder.filter(new Basic( new TripleOrFilter[]{ new Filter( new Infix( new Var("register"), Op.opEq, new URI( registerURI ) ) )} ) );
            call.setQueryBuilder( builder );
        }
    }
    
    /**
     * For a non-empty value, requires a local authority whose rdfs:label is exactly that value,
     * escaped as in processNameFilter.
     */
    private static void processLocalAuthoritySearch(Call call) {
        Request request = call.getRequest();
        if (request.hasAvailableParameter(LA_SEARCH)) {
            request.consume(LA_SEARCH);
            String la = request.getFirst( LA_SEARCH );
            if (!la.isEmpty()) {
              filter(call, "?id reg:localAuthority [ rdfs:label '" + la.replace("\\", "\\\\").replace("'", "\\'") +"' ]. ");
            }
        }
    }
    
    /**
     * Stores the builder returned by sort back on the call; a builder that is not a
     * SparqlQueryBuilder fails the cast.
     */
    public static void sort(Call call, String param, boolean down) {
        SparqlQueryBuilder builder = ((SparqlQueryBuilder)call.getQueryBuilder());
        call.setQueryBuilder( builder.sort( param,  down) );
    }

    public static void inject(Call call, String inject) {
        call.updateQueryBuilder(qb->((SparqlQueryBuilder)qb).inject( inject ));
    }

    public static void filter(Call call, String filter) {
        call.updateQueryBuilder(qb->((SparqlQueryBuilder)qb).filter( filter ));
    }
}
