/*
 * Stand-in for the AjaxSwing library's AjaxSwingProperties (the settings of a hosted
 * application), which cannot be had here. It is a plain java.util.Properties.
 */
package com.syveza.ajaxswing.core;

import java.util.Properties;

public class AjaxSwingProperties extends Properties {
    private static final long serialVersionUID = 1L;
}
