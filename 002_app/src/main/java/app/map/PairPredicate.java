/*
 * Tests a key and its value together, returning true on a match.
 */
package app.map;

public interface PairPredicate {
    boolean matches(String key, String value);
}
