/*
 * Stand-in for the AjaxSwing library's ComponentGraphics, which cannot be had here: the HTML
 * output a component renderer writes to. append writes markup as is, appendText escapes text.
 */
package com.syveza.ajaxswing.v4;

public class ComponentGraphics {
    private final StringBuilder html = new StringBuilder();

    public void append(String markup) {
        html.append(markup);
    }

    public void append(int value) {
        html.append(value);
    }

    public void appendText(String text) {
        if (text == null) {
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': html.append("&amp;"); break;
            case '<': html.append("&lt;"); break;
            case '>': html.append("&gt;"); break;
            case '"': html.append("&quot;"); break;
            case '\'': html.append("&#39;"); break;
            default: html.append(c);
            }
        }
    }

    @Override
    public String toString() {
        return html.toString();
    }
}
