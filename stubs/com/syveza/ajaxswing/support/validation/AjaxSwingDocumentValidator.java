/*
 * Stand-in for the AjaxSwing library's AjaxSwingDocumentValidator, which cannot be had here: a
 * Swing document that tells the browser side how to validate input (validator name and limits).
 */
package com.syveza.ajaxswing.support.validation;

import java.util.Map;

public interface AjaxSwingDocumentValidator {
    Map<String, Object> getParams();
}
