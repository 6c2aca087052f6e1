/*
 * Finds a query in a text while ignoring characters outside the given sets: both strings are
 * filtered, the filtered query is searched for naively, and the hit is mapped back to an offset in
 * the unfiltered text.
 */
package ir.belvovik.toolkit.parser.search;

import unnamed.MatchResult;

public final class MatchFinder {
    /**
     * Keeps skip characters as they are, replaces a source character by the dest character at the
     * same index, and drops all others; with skip " ", source "abc" and dest "ABC", "a-b c"
     * becomes "AB C".
     */
    private static char[] filterChars(char[] input, String skipChars, String source, String dest) {
        StringBuffer  out = new StringBuffer();
        for (int i = 0; i < input.length; i++) {
            char ch = input[i];
            if(skipChars.indexOf(ch) >= 0){
                out.append(ch);
            }else{
                int index;
                if((index = source.indexOf(ch)) >= 0){
                    out.append(dest.charAt(index));
                }
            }
        }
        return out.toString().toCharArray();
    }

    final public MatchResult findMatch(String input, String match, String skipChars, String source, String dest) {
	
	char[] matchChars = match.toCharArray();
        char[] inputChars = input.toCharArray();
        inputChars = filterChars(inputChars, skipChars, source, dest);
        matchChars = filterChars(matchChars, skipChars, source, dest);
	
	// look for the filtered match inside the filtered input
	int index = -1;
	int pos = 0;
	search:
	while (matchChars.length > 0 && pos < inputChars.length - matchChars.length + 1) {
	    for (int j = 0; ; j++) {
	        if (inputChars[pos + j] != matchChars[j]) {
	            pos++;
	            continue search;
	        }
	        if (j == matchChars.length - 1) {
	            index = pos;
	            break search;
	        }
	    }
	}
	if(index < 0) return null;
        inputChars = input.toCharArray();

        int start = 0;
        int k = 0;
        
        // Counts kept input characters until the count is index+1; for "a-b c" and match "b c" the
        // filtered hit is at 1, so 'b' at i=2 gives start 2, length 3.
        for (int i = 0; i < inputChars.length; i++) {
            char ch = inputChars[i];
            if (skipChars.indexOf(ch) >= 0 || source.indexOf(ch) >= 0) {
                ++k;
            }
            if(k == index + 1){
                start = i;
                break;
            }
        }
	return new MatchResult(start, match.length());
    }
}
