/*
 * Runs register searches against the sample data through the test service. It covers one register
 * at a time and across registers, CSV download, regime and distance filters, digits in name
 * searches and empty searches. query() builds the generic registration query directly, to check
 * which search becomes the text index lookup and which become regex filters.
 */
package com.syrolix.epr.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrolix.epr.TestService;
import com.syrolix.simpleAPI.core.API;
import com.syrolix.simpleAPI.requests.Call;
import com.syrolix.simpleAPI.requests.Request;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

public class RegisterSearchTest {

    /**
     * Path prefix for the carrier and broker register; callers append the query parameters.
     */
    static final String CARRIERS = "waste-carriers-brokers/registration?";

    /**
     * Collected as a set where the order of rows is not under test.
     */
    static Set<String> numbers(String path) throws Exception {
        return new TreeSet<>(TestService.values(path, "registrationNumber"));
    }

    /** The query that the generic filters build for the request, with the prefixes left out. */
    static String query(String parameters) throws Exception {
        // Starting the service first makes API.get() return the running API.
        TestService.start();
        Call call = new Call(API.get(), "generic-registrations", new Request(parameters));
        EndpointUtil.processGenericRegistrationFilters(call, null);
        // PREFIX declaration lines are removed so that the assertions see only the query body.
        return call.getQueryBuilder().build().replaceAll("PREFIX .*\n", "");
    }

    @Test
    public void searchesOneRegister() throws Exception {
        assertEquals(Set.of("CBDU1001", "CBDU1002"), numbers(CARRIERS + "name-search=acme"));
        assertEquals(Set.of("CBDU1001", "CBDU2001"), numbers(CARRIERS + "address-search=Leeds"));
        // The number must be given in full here.
        assertEquals(Set.of("CBDU1001"), numbers(CARRIERS + "number-search=CBDU1001"));
        assertEquals(Set.of("CBDU1001"), numbers(CARRIERS + "name=Acme%20Waste%20Ltd"));
        assertEquals(Set.of("CBDL3001"), numbers(CARRIERS + "local-authority=York"));
        assertEquals(Set.of("WEX000103"), numbers("waste-exemptions/registration?name-search=acme"));
        // A register name with no matching call answers 404.
        assertEquals(404, TestService.get("nowhere-at-all/registration").statusCode());
    }

    @Test
    public void downloadsAsCsv() throws Exception {
        // The _x parameter is left out of the file name, while "acme ltd" becomes acme-ltd.
        HttpResponse<String> response = TestService.get("waste-carriers-brokers/download?name-search=acme%20ltd&_x=1");
        assertEquals("attachment; filename=\"waste-carriers-brokers-name-search-acme-ltd.csv\"",
                response.headers().firstValue("Content-Disposition").get());
        // Lines may end with CRLF or LF.
        String[] lines = response.body().split("\r?\n");
        assertTrue(lines[0].startsWith("id,registrationNumber,holder_name,register"));
        // A header and one row: only CBDU1001 matches both acme and ltd.
        assertEquals(2, lines.length);
        assertTrue(lines[1].contains(",CBDU1001,Acme Waste Ltd,"));
    }

    @Test
    public void searchesAcrossRegisters() throws Exception {
        // api/search spans the carrier and exemption registers together.
        assertEquals(Set.of("CBDU1001", "CBDU1002", "WEX000103"), numbers("api/search?name-search=acme"));
        assertEquals(Set.of("CBDU1001", "CBDU2001", "WEX000101", "WEX000102"), numbers("api/search?local-authority=Leeds"));
    }

    @Test
    public void picksTheFirstReasonableSearchAsPrimary() throws Exception {
        // Although name-search comes first, the number search becomes the text:query with a limit
        // of 150000, and the name search becomes a regex filter.
        String numberFirst = query("name-search=acme&number-search=CBDU1001");
        assertTrue(numberFirst.contains("?id text:query (skos:notation '(CBDU1001)' 150000)"));
        assertTrue(numberFirst.contains("regex(?nameText, '(^acme)"));
        // "C" is too short to be the primary search, so the name search is used next, ahead of the
        // address.
        String nameFirst = query("number-search=C&address-search=leeds&name-search=acme");
        // The text index lookup must come before the register pattern in the query.
        assertTrue(nameFirst.indexOf("text:query (foaf:name '(acme*)'") < nameFirst.indexOf("?id reg:register ?register"));
        assertTrue(nameFirst.contains("regex(?addrText, '(^leeds)"));
        assertTrue(nameFirst.contains("regex(?numberText, '(^c)"));
        // "ab" is too short too, so the address search becomes the text query on the site address.
        assertTrue(query("name-search=ab&address-search=leeds").contains("?siteAddress text:query (vcard:extended-address '(leeds*)'"));
    }

    @Test
    public void filtersOnRegime() throws Exception {
        // Each regime value selects its own subset of carriers, for example carrier-dealer gives
        // three of them.
        assertEquals(Set.of("CBDU1001"), numbers(CARRIERS + "regime=carrier-broker-dealer"));
        assertEquals(Set.of("CBDU1001", "CBDU1002", "CBDL3001"), numbers(CARRIERS + "regime=carrier-dealer"));
        assertEquals(Set.of("CBDU1001", "CBDU2001"), numbers(CARRIERS + "regime=broker-dealer"));
        assertEquals(Set.of("CBDU1001", "CBDU2001"), numbers(CARRIERS + "regime=upper-tier"));
        // In this data, upper-tier numbers start CBDU and lower-tier ones CBDL.
        assertEquals(Set.of("CBDU1002", "CBDL3001"), numbers(CARRIERS + "regime=lower-tier"));
        HttpResponse<String> response = TestService.get(CARRIERS + "regime=dealer");
        // An unknown regime answers 400 with a plain text message.
        assertEquals(400, response.statusCode());
        assertEquals("Did not recognize regime filter value", response.body());
    }

    @Test
    public void findsSitesWithinDistanceNearestFirst() throws Exception {
        // Without dist only the two nearest sites fall within the default radius; dist=20 also
        // takes in CBDU1002. Rows come nearest first.
        assertEquals(List.of("CBDU1001", "CBDU2001"), TestService.values(CARRIERS + "easting=430000&northing=433000", "registrationNumber"));
        assertEquals(List.of("CBDU1001", "CBDU2001", "CBDU1002"),
                TestService.values(CARRIERS + "easting=430000&northing=433000&dist=20", "registrationNumber"));
        // The distance order still applies when a name search narrows the rows.
        assertEquals(List.of("CBDU1001", "CBDU1002"),
                TestService.values(CARRIERS + "name-search=acme&easting=430000&northing=433000&dist=20", "registrationNumber"));
        // An empty easting drops the distance filter, so all four carriers are returned.
        assertEquals(4, numbers(CARRIERS + "easting=&northing=433000").size());
    }

    @Test
    public void postFiltersNameSearchWithDigits() throws Exception {
        // The digit words of a name search narrow the rows: both "acme 24" and "acme 7" leave only
        // CBDU1002.
        assertEquals(Set.of("CBDU1002"), numbers(CARRIERS + "name-search=acme%2024"));
        assertEquals(Set.of("CBDU1002"), numbers(CARRIERS + "name-search=acme%207"));
        // name-number-search matches either a registration number or a name.
        assertEquals(Set.of("CBDL3001"), numbers(CARRIERS + "name-number-search=CBDL3001"));
        assertEquals(Set.of("CBDU2001"), numbers(CARRIERS + "name-number-search=greenway"));
    }

    @Test
    public void ignoresAnEmptySearch() throws Exception {
        // An empty name search sets no filter: all four carriers.
        assertEquals(4, numbers(CARRIERS + "name-search=").size());
        // With an empty name, only the distance filter applies.
        assertEquals(Set.of("CBDU1001", "CBDU2001"), numbers(CARRIERS + "name-search=&easting=430000&northing=433000"));
    }
}
