// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.simpleAPI.requests;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The query parameters of a request, in query-string order, and which of them are consumed. */
public class Request {

    protected Map<String, List<String>> parameters = new LinkedHashMap<>();
    protected Set<String> consumed = new HashSet<>();

    /** Reads a raw (still encoded) query string, which may be null. */
    public Request(String query) {
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                parameters.computeIfAbsent(decode(parts[0]), name -> new ArrayList<>())
                    .add(parts.length > 1 ? decode(parts[1]) : "");
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public boolean hasParameter(String name) {
        return parameters.containsKey(name);
    }

    public boolean hasParameterValue(String name) {
        return hasParameter(name) && !getFirst(name).isEmpty();
    }

    public boolean hasAvailableParameter(String name) {
        return hasParameter(name) && !consumed.contains(name);
    }

    public String getFirst(String name) {
        List<String> values = parameters.get(name);
        return values == null ? null : values.get(0);
    }

    public long getAsLong(String name) {
        return Long.parseLong(getFirst(name));
    }

    public void consume(String name) {
        consumed.add(name);
    }

    public Collection<String> getParameters() {
        return parameters.keySet();
    }
}
