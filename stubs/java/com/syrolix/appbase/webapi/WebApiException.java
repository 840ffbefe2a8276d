// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.appbase.webapi;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/** Answers the request with the given status and message. */
public class WebApiException extends WebApplicationException {

    public WebApiException(Response.Status status, String message) {
        super(message, Response.status(status).entity(message).type(MediaType.TEXT_PLAIN).build());
    }
}
