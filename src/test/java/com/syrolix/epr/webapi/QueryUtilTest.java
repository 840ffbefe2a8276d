/*
 * Tests the Lucene and regex query builders. Letter words get a trailing wildcard, digit words
 * stay exact, and punctuation and apostrophes split words. When no word is left the result is
 * __NO_MATCH__.
 */
package com.syrolix.epr.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class QueryUtilTest {

    @Test
    public void buildsLuceneQueries() {
        assertEquals("(Acme* AND 12 AND ltd*)", QueryUtil.asLuceneQuery("Acme 12, ltd."));
        // A leading * is kept, giving an infix match.
        assertEquals("(*aste*)", QueryUtil.asLuceneQuery("*aste"));
        assertEquals("(o* AND brien*)", QueryUtil.asLuceneQuery("o'brien"));
        assertEquals("__NO_MATCH__", QueryUtil.asLuceneQuery(" (-) "));
        // The letter query drops digits, so "abc123" becomes abc*.
        assertEquals("(abc* AND x*)", QueryUtil.asLuceneLetterQuery("abc123 x"));
        assertEquals("__NO_MATCH__", QueryUtil.asLuceneLetterQuery("123"));
    }

    @Test
    public void filtersEveryWordOnAnyVariable() {
        // Every word must start a word in the variable, case-insensitively, and the variables are
        // joined with ||. A backslash is doubled once for the regex and again for the SPARQL
        // string.
        assertEquals("    FILTER((regex(?a, '(^acme)|(\\\\Wacme)', 'i') && regex(?a, '(^x\\\\\\\\y)|(\\\\Wx\\\\\\\\y)', 'i'))"
                + " || (regex(?b, '(^acme)|(\\\\Wacme)', 'i') && regex(?b, '(^x\\\\\\\\y)|(\\\\Wx\\\\\\\\y)', 'i')))\n",
                QueryUtil.filterForTextSearch("Acme x\\y", "a", "b"));
    }
}
