package com.syrolix.epr.webapi;

public class QueryUtil {

    /**
     * Any run of quotes, Lucene syntax characters, commas, periods or whitespace separates words.
     */
    public static final String WORD_PATTERN = "(['\\+\\-\\&\\|!\\(\\)\\{\\}\\[\\]^\"~/,\\.]|\\s)+";

    public static String asLuceneQuery(String in) {
        return asConjunction( in.split( WORD_PATTERN ) );
    }

    /**
     * Joins the non-empty words with AND inside parentheses. When there are no words it returns a
     * placeholder term instead of an empty query.
     */
    private static String asConjunction(String[] words) {
        StringBuffer query = new StringBuffer();
        boolean started = false;
        for (String word : words) {
            if (! word.isEmpty()) {
                if (started) {
                    query.append(" AND ");
                } else {
                    query.append("(");
                    started = true;
                }
                query.append(wildCard(word).replace("'", "\\'"));
            }
        }
        if (started) {
            query.append(")");
            return query.toString();
        } else {
            return "__NO_MATCH__";
        }
    }

    private static String wildCard(String word) {
        // A word ending in a digit or * is kept as is. Any other word becomes a prefix match:
        // "acme" gives "acme*", "12" stays "12".
        if (word.matches(".*[0-9*]$")) {
            return word;
        } else {
            return word + "*";
        }
    }

    /**
     * Only runs of letters count as words, so "abc123 x" gives "(abc* AND x*)".
     */
    public static String asLuceneLetterQuery(String in) {
        return asConjunction( in.split( "[^a-zA-Z]+" ) );
    }
    
    // Check for each word in query we match the start of a word
    
    public static String filterForTextSearch(String query, String...vars) {
        String[] words = query.split( WORD_PATTERN );
        StringBuffer buff = new StringBuffer();
        buff.append("    FILTER(");
        boolean startedVars = false;
        for (String var : vars) {
            if (startedVars) {
                buff.append(" || ");
            } else {
                startedVars = true;
            }
            buff.append("(");
            boolean startedWords = false;
            for (String word : words) {
                if (startedWords) {
                    buff.append(" && ");
                } else {
                    startedWords = true;
                }                
                // match the word at the start of the value or after any non-word character; regex
                // characters in the word match themselves, and * matches any run as in the text index
                String lit = asStringLiteralContent(word.toLowerCase().replaceAll("[\\\\^$.|?+()\\[\\]{}]", "\\\\$0").replace("*", ".*"));
                // The Java source "\\\\W" reaches SPARQL as \\W, which the regex reads as \W.
                buff.append(String.format("regex(?%s, '(^%s)|(\\\\W%s)', 'i')", var, lit, lit));                
            }
            if (!startedWords) {
                // A value made only of separators has no words, and matches nothing.
                buff.append("false");
            }
            buff.append(")");
        }
        buff.append(")\n");
        return buff.toString();
    }

    /**
     * Escapes a value for a single-quoted SPARQL literal.
     */
    private static String asStringLiteralContent(String in) {
        return in.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
    
}
