/*
 * Tests the enforcement action endpoint. Rows are ordered by offender name, then newest first.
 * Date filters accept dd/MM/yyyy or yyyy-MM-dd and include their end dates, while empty parameters
 * are ignored. An offence type must give the whole title.
 */
package com.syrolix.epr.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrolix.epr.TestService;

import java.util.List;

import org.junit.jupiter.api.Test;

public class EnfActRegistrationEPTest {

    /**
     * Returns the actionDate of each returned row, in order.
     */
    static List<String> dates(String parameters) throws Exception {
        return TestService.values("enforcement-action/registration?" + parameters, "actionDate");
    }

    @Test
    public void listsActionsByOffenderThenNewestFirst() throws Exception {
        assertEquals(List.of("Acme Waste Ltd", "Acme Waste Ltd", "Bob Tipper", "Skidmore Skipton Ltd"),
                TestService.values("enforcement-action/registration", "offender_name"));
        assertEquals(List.of("2021-02-10", "2019-06-01"), dates("name-search=acme"));
        // Traced: Acme 2021-02-10, then Bob 2020-03-05, then Skidmore 2020-04-15, so the dates are
        // sorted by offender rather than by date; 05/03/2020 itself is kept.
        assertEquals(List.of("2021-02-10", "2020-03-05", "2020-04-15"), dates("name-search=&offenceType=&after=05/03/2020&before="));
    }

    @Test
    public void filtersOnDatesInEitherForm() throws Exception {
        // The before date is inclusive too: the action on 2020-03-05 is returned.
        assertEquals(List.of("2019-06-01", "2020-03-05"), dates("before=05/03/2020"));
        assertEquals(List.of("2020-03-05", "2020-04-15"), dates("after=2020-03-05&before=2020-12-31"));
        // Dates without leading zeros set no filter, so all four actions come back.
        assertEquals(4, dates("after=5/3/2020&before=2020-3-5").size());
    }

    @Test
    public void filtersOnOffenceTitle() throws Exception {
        assertEquals(List.of("2019-06-01", "2020-04-15"), dates("offenceType=Environmental%20Protection%20Act%201990"));
        // Part of the title matches nothing.
        assertEquals(List.of(), dates("offenceType=Environmental%20Protection%20Act"));
    }
}
