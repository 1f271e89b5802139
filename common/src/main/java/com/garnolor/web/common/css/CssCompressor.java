/*
 * Shrinks CSS text by removing block comments and collapsing whitespace.
 */
package com.garnolor.web.common.css;

public class CssCompressor {

    public static String compress(StringBuilder cssData) {
        String s = cssData.toString();
        
        // Line breaks go first because . in the comment pattern does not match them.
        s = s.replaceAll("(\\r|\\n)", " ");
        s = s.replaceAll("/\\*(.*?)\\*/", "");
        s = s.replaceAll("\\t", " ");
        s = s.replaceAll("[ ]{2,}", " ");

        return s;
    }
}
