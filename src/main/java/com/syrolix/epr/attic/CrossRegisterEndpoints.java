package com.syrolix.epr.attic;

import com.syrolix.simpleAPI.webapi.EndpointsBase;

/**
 * Normal support component for cross register searching
 *
 * Not yet complete
 */
public class CrossRegisterEndpoints  extends EndpointsBase {
}
