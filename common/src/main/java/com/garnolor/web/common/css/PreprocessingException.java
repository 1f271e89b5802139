/*
 * Checked exception for CSS read, directive or variable errors, chaining nested causes per
 * document.
 */
package com.garnolor.web.common.css;

public class PreprocessingException extends Exception {

    private static final long serialVersionUID = 2182617548401127854L;

    public PreprocessingException(String reason, Throwable cause) {
        super(reason, cause);
    }
}
