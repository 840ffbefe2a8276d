// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.util;

public class EpiException extends RuntimeException {

    public EpiException(String message) {
        super(message);
    }

    public EpiException(Throwable cause) {
        super(cause);
    }
}
