/*
 * Stand-in for the AjaxSwing library's AppDesc (the description of a hosted application), which
 * cannot be had here. Callers only pass it along.
 */
package com.syveza.ajaxswing.servlet;

public class AppDesc {
}
