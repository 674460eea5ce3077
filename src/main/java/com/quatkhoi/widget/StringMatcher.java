/*
 * A case-insensitive prefix test; a keyword longer than value makes regionMatches return false.
 */
package com.quatkhoi.widget;

/**
 * Matches a name's first letter against an index section.
 */
public class StringMatcher {
    /** Whether value starts with keyword, case not counting. */
    public static boolean matches(String value, String keyword) {
        return value.regionMatches(true, 0, keyword, 0, keyword.length());
    }
}
