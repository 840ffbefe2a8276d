/*
 * Tests the waste exemption register. The exemptionCode filter keeps rows in registration number
 * order, and an empty code keeps every row. A location switches the order to nearest first, and a
 * code containing ">" answers 400. filterOuter is also called directly on the
 * waste-exemptions-registrations call to check that it restricts the outer query.
 */
package com.syrolix.epr.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrolix.epr.TestService;
import com.syrolix.simpleAPI.core.API;
import com.syrolix.simpleAPI.requests.Call;
import com.syrolix.simpleAPI.requests.Request;

import java.util.List;

import org.apache.jena.query.ResultSet;
import org.junit.jupiter.api.Test;

public class WasteExemptionRegisterEPTest {

    /**
     * Path prefix for the exemption register; callers append the query parameters.
     */
    static final String EXEMPTIONS = "waste-exemptions/registration?";

    @Test
    public void filtersByExemptionCodeInIdOrder() throws Exception {
        // WEX000101 appears on two rows, so counts here are of rows rather than registrations.
        assertEquals(List.of("WEX000101", "WEX000101", "WEX000102"), TestService.values(EXEMPTIONS + "exemptionCode=U1", "registrationNumber"));
        assertEquals(List.of("WEX000101", "WEX000101", "WEX000103"), TestService.values(EXEMPTIONS + "exemptionCode=T2", "registrationNumber"));
        assertEquals(List.of("WEX000101", "WEX000101", "WEX000102", "WEX000103"), TestService.values(EXEMPTIONS + "exemptionCode=", "registrationNumber"));
        // With a location the order is nearest first, so WEX000102 leads.
        assertEquals(List.of("WEX000102", "WEX000101", "WEX000101"),
                TestService.values(EXEMPTIONS + "exemptionCode=U1&easting=430000&northing=433000&dist=20", "registrationNumber"));
        // The encoded ">" in the code is refused with 400.
        assertEquals(400, TestService.get(EXEMPTIONS + "exemptionCode=U1%3E").statusCode());
    }

    @Test
    public void filtersTheOuterQuery() throws Exception {
        // Starting the service makes API.get() return the running API for the Call.
        TestService.start();
        // No request parameters are needed, because only the outer filter is under test.
        Call call = new Call(API.get(), "waste-exemptions-registrations", new Request(null));
        // The filter compares the exemption type with the T2 code URI, built from the same base as
        // the endpoint.
        WasteExemptionRegisterEP.filterOuter(call, "FILTER(?exemptionType = <" + WasteExemptionRegisterEP.EXEMPTION_CODE_BASE_URI + "T2>)");
        ResultSet results = call.getResults();
        int rows = 0;
        // Counts the rows while checking that each has the T2 exemption type.
        for (; results.hasNext(); rows++) {
            assertEquals(WasteExemptionRegisterEP.EXEMPTION_CODE_BASE_URI + "T2", results.next().getResource("exemptionType").getURI());
        }
        // The sample data has two T2 rows.
        assertEquals(2, rows);
    }
}
