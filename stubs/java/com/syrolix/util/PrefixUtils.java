// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.util;

import org.apache.jena.shared.PrefixMapping;

public class PrefixUtils {

    /** Puts a PREFIX line for each of the given prefixes in front of the query. */
    public static String expandQuery(String query, PrefixMapping prefixes) {
        StringBuilder expanded = new StringBuilder();
        prefixes.getNsPrefixMap().forEach( (prefix, ns) -> expanded.append("PREFIX " + prefix + ": <" + ns + ">\n") );
        return expanded.append(query).toString();
    }
}
