// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.rdfutil;

public class RDFUtil {

    /** The part of the URI after its last '#' or '/'. */
    public static String getLocalname(String uri) {
        return uri.substring( Math.max(uri.lastIndexOf('#'), uri.lastIndexOf('/')) + 1 );
    }
}
