/*
 * Tests that dropdown entries print as label=value in label order, that a register number is its
 * own label, and that lists are cached until clear().
 */
package com.syrolix.epr.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.syrolix.epr.TestService;
import com.syrolix.simpleAPI.core.API;

import java.util.List;

import org.junit.jupiter.api.Test;

public class DropdownManagerTest {

    @Test
    public void listsEntriesByLabelAndCachesThem() throws Exception {
        TestService.start();
        // The same component instance that Main registered under this name.
        DropdownManager dropdowns = API.get().getApp().getComponentAs("dropdowns", DropdownManager.class);
        String la = "http://environment.data.gov.uk/public-register/local-authority/";
        List<DropdownManager.DropdownEntry> authorities = dropdowns.getDropdown("reg:localAuthority");
        // The order is plain string order, so the lower-case "york" comes after both capitalised
        // labels.
        assertEquals("[Leeds City Council=" + la + "leeds, Metropolitan District of Bradford=" + la + "bradford, york=" + la + "york]",
                authorities.toString());
        assertEquals("CBDL3001=CBDL3001", dropdowns.getDropdown("reg:registrationNumber").get(0).toString());

        // Asking again returns the identical cached list.
        assertSame(authorities, dropdowns.getDropdown("reg:localAuthority"));
        dropdowns.clear();
        // After clear() the list is built anew.
        assertNotSame(authorities, dropdowns.getDropdown("reg:localAuthority"));
    }
}
