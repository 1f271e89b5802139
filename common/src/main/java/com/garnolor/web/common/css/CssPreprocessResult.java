/*
 * Pairs the rendered CSS text with every source document read while producing it, main file first.
 */
package com.garnolor.web.common.css;

public class CssPreprocessResult {

    private StringBuilder result;
    private CssDocumentInfo[] infos;

    CssPreprocessResult(StringBuilder result, CssDocumentInfo[] infos) {
        this.result = result;
        this.infos = infos;
    }

    public StringBuilder getResult() {
        return result;
    }

    public CssDocumentInfo[] getInfos() {
        return infos;
    }
    
    

}
