package ir.belvovik.toolkit.parser.search;

import unnamed.MatchResult;

public final class MatchFinder {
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
	
	char[] str2 = match.toCharArray();
        char[] str1 = input.toCharArray();
        str1 = filterChars(str1, skipChars, source, dest);
        str2 = filterChars(str2, skipChars, source, dest);
	
	// look for the filtered match inside the filtered input
	int index = -1;
	int pos = 0;
	search:
	while (str2.length > 0 && pos < str1.length - str2.length + 1) {
	    for (int j = 0; ; j++) {
	        if (str1[pos + j] != str2[j]) {
	            pos++;
	            continue search;
	        }
	        if (j == str2.length - 1) {
	            index = pos;
	            break search;
	        }
	    }
	}
	if(index < 0) return null;
        str1 = input.toCharArray();

        int start = 0;
        int k = 0;
        
        for (int i = 0; i < str1.length; i++) {
            char ch = str1[i];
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
