/*
 * A bold, left-aligned toggle button with rollover. It is drawn by a look-and-feel delegate
 * registered under its own UI class ID, and a CSS class tags it for the skin.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Font;

import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class OutlookButton extends JToggleButton
{
    private static final long serialVersionUID = 1L;

     public OutlookButton ()
    {
        initialize();
    }

    @Override
    public String getUIClassID() {
        // UIManager picks the delegate by this key, so the look-and-feel defaults must map it to a
        // UI class before any button is built.
        return "OutlookButtonUI";
    }

    private void initialize()
    {
        Font fontTB = getFont();

        float fontSize = fontTB.getSize2D();
        fontTB = fontTB.deriveFont(Font.BOLD, fontSize);

        setHorizontalAlignment(SwingConstants.LEFT);
        setFont(fontTB);

        setRolloverEnabled(true);

        putClientProperty("cssClass", "outlookButton"); // skin

    }

    public OutlookButton(String text){
        super(text);
        initialize();
    }
}
