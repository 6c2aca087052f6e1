/*
 * Has two separate jobs. The static expandTemplate reads a UTF-8 text, fills the numbered
 * placeholders with parameters, and removes each bracketed section whose placeholder stayed
 * unfilled. An instance built from a URL loads a property map that turns a key character into the
 * characters it stands for, optionally filtered.
 */
package ir.belvovik.toolkit;

import ir.belvovik.net.URL;

import java.io.IOException;

import unnamed.KeyFilter;
import unnamed.Log;
import unnamed.PropertyMap;

public class TemplateProcessor {

    /**
     * Set only by the URL constructor, so lookupChars and mapKey need an instance built with it.
     */
    private PropertyMap reader;

    private String source;

    public TemplateProcessor() {
    }

    public static String expandTemplate(URL url, String[] parameters) {
        try {
            String template = ir.belvovik.toolkit.parser.media.PageNavigator.decodeUtf8(url.readBytes());
            // Parameter i fills @@TEMPLATE(i+1)@@, so the first parameter fills @@TEMPLATE1@@.
            for (int i = 0; i < parameters.length; i++) {
                template = ir.belvovik.toolkit.parser.media.PageNavigator.replace(template, "@@TEMPLATE" + (i + 1) + "@@", parameters[i]);
            }
            // Drop the bracketed section around every placeholder that was not filled
            int startIdx = -1;
            int index;
            // The next search starts just after the removed section's start, so text that shifted
            // into that position is scanned again. For example, "a[b@@TEMPLATE1@@]c" with no
            // parameters becomes "ac".
            while ((index = template.indexOf("@@TEMPLATE", startIdx + 1)) >= 0) {
                int endIdx = findClosingBracket(template, ']', '[', index) + 1;
                int beginIdx = findOpeningBracket(template, '[', ']', index);
                // A placeholder with no enclosing '[' makes beginIdx -1, so substring throws and
                // the method logs the error and returns null.
                template = template.substring(0, beginIdx) + template.substring(endIdx);
                startIdx = beginIdx;
            }
            // The brackets around filled sections are removed last, so "[x=5]" becomes "x=5".
            template = ir.belvovik.toolkit.parser.media.PageNavigator.replace(template, "[", "");
            template = ir.belvovik.toolkit.parser.media.PageNavigator.replace(template, "]", "");
            return template;
        } catch (Exception e) {
            Log.logError(null, e);
            return null;
        }
    }

    private static int findClosingBracket(String text, int findChar, int contentChar,
            int start) {
        int endIdx = -1;
        int count = 1;
        // Scans forward from the placeholder, counting each '[' up and each ']' down, and stops at
        // the ']' that brings the count to zero; nested brackets are skipped over, and -1 means no
        // ']' was found.
        for (int i = start; i < text.length() && count > 0; i++) {
            if (text.charAt(i) == findChar) {
                count--;
                endIdx = i;
            } else if (text.charAt(i) == contentChar) {
                count++;
            }
        }
        return endIdx;
    }

    private static int findOpeningBracket(String text, int findChar, int contentChar,
            int start) {
        int beginIdx = -1;
        int count = 1;
        // This is the mirror of findClosingBracket: it scans backward and stops at the '[' that
        // balances the placeholder's position.
        for (int i = start; i >= 0 && count > 0; i--) {
            if (text.charAt(i) == findChar) {
                count--;
                beginIdx = i;
            } else if (text.charAt(i) == contentChar) {
                count++;
            }
        }
        return beginIdx;
    }

    public TemplateProcessor(URL url, String name) throws IOException {
        reader = new PropertyMap();
        reader.load(url);
        source = name;
    }

    public char[] lookupChars(int param, KeyFilter filter) {
        String mapping = String.valueOf((char) param);
        String result;
        char[] out;
        // A missing or empty mapping yields the key character itself as a one-element array.
        if ((result = reader.get(mapping)) != null && result.length() > 0) {
            out = result.toCharArray();
            if (filter != null) {
                StringBuffer filteredChars = new StringBuffer();
                for (int i = 0; i < out.length; i++) {
                    // Characters the filter accepts are dropped, and only rejected ones are kept,
                    // so a filter can empty the result.
                    if (!filter.accepts(out[i])) {
                        filteredChars.append(out[i]);
                    }
                }
                out = filteredChars.toString().toCharArray();
            }
        } else {
            out = new char[]{
                (char) param
            };
        }
        return out;
    }

    public String getSource() {
        return source;
    }

    /** the first character the key stands for, or the key itself */
    public char mapKey(int param) {
        // With no filter and a non-empty mapping, index 0 always exists.
        return lookupChars(param, null)[0];
    }
}
