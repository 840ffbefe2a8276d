/*
 * Checks that any path under assets answers 404 from the running service.
 */
package com.syrolix.epr.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrolix.epr.TestService;

import org.junit.jupiter.api.Test;

public class AssetsTest {

    @Test
    public void anyAssetIsNotFound() throws Exception {
        assertEquals(404, TestService.get("assets/any/depth").statusCode());
    }
}
