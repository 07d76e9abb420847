/*
 * Stand-in for the AjaxSwing library's FileOpener callback, which cannot be had here: receives a
 * file the browser user uploaded through a component.
 */
package com.syveza.ajaxswing.support;

import java.io.File;

public interface FileOpener {
    void openFile(File file);
}
