package com.ralrora.scm.console.ui.util;

import javax.swing.Icon;

/**
 * This is a container class for use in a DropDown list (JCombo)
 * It allows for binding of information to a display entry
 *
 */
public class JLabelData {

    private String text;
    private Icon icon;
    private String tooltipText;

    public JLabelData(String _text,
                      Icon   _icon)
    {
        text        = _text;
        icon        = _icon;
        // The tooltip starts as the display text until setTooltipText replaces it.
        tooltipText = _text;
    }

    public String getText()
    {
        return text;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public void setTooltipText(String _tooltipText) {
        this.tooltipText = _tooltipText;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon _icon) {
        this.icon = _icon;
    }

    public String toString()
    {
        // A null text shows as an empty string, so the combo never renders "null".
        return text == null ? "" : text;
    }

}
