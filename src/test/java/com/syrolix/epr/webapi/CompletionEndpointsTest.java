/*
 * Tests the completion endpoint. Names match from the start of a word unless infix is given,
 * numbers match by prefix, and name-word returns lower-cased index words. A request with no
 * parameter answers 400.
 */
package com.syrolix.epr.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrolix.epr.TestService;

import java.util.List;

import org.junit.jupiter.api.Test;

public class CompletionEndpointsTest {

    @Test
    public void completesNamesNumbersAndWords() throws Exception {
        // With both name and number given, the answer holds just the matching names.
        assertEquals(List.of("Acme 24 Hour Skips", "Acme 7 Holdings", "Acme Construction", "Acme Waste Ltd"),
                TestService.values("api/completion?name=acm&number=cbdu", null));
        // "aste" matches inside "Waste" only when the infix flag is present, even though the flag
        // has no value.
        assertEquals(List.of("Acme Waste Ltd", "Riverside Waste Services"), TestService.values("api/completion?name=aste&infix", null));
        assertEquals(List.of(), TestService.values("api/completion?name=aste", null));
        assertEquals(List.of("CBDU1001", "CBDU1002", "CBDU2001"), TestService.values("api/completion?number=cbdu", null));
        assertEquals(List.of("skidmore", "skips", "skipton"), TestService.values("api/completion?name-word=Ski", null));
        // Two letters are too few for the word index, so nothing comes back.
        assertEquals(List.of(), TestService.values("api/completion?name-word=wa", null));
        assertEquals(400, TestService.get("api/completion").statusCode());
    }
}
