/*
 * Reads the standard font family and sizes from the "com.ralrora.scm.common.ui.ui" message
 * resources, falling back to built-in defaults, and builds shared Font constants, point-size
 * strings and inline CSS/HTML snippets from them. These style Swing components and HTML content.
 * Every derived size follows from STANDARD_FONT_SIZE, so the static fields depend on their textual
 * order: UI_RES must be initialised before the resource getters run, and each size before the
 * constants built from it.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;

import java.awt.Font;

import javax.swing.JComponent;

public class UIFontUtilities {

    private static final MessageResourcesFile UI_RES = new MessageResourcesFile("com.ralrora.scm.common.ui.ui");
    public static final String STANDARD_FONT_NAME = getStandFontName();
    private static final int STANDARD_FONT_SIZE = getStandFontSize();
    /**
     * With the default standard size of 11, the heading size is 16 and the lockup size 18. The
     * fonts below then use 21 (content pane heading), 14 (title), 12 (subtitle) and 13 (quick
     * start link).
     */
    private static final int HEADING_FONT_SIZE = STANDARD_FONT_SIZE + 5;
    private static final int LOCKUP_FONT_SIZE = HEADING_FONT_SIZE + 2;
    static final int LOADING_SCREEN_FONT_SIZE = getLoadingScreenFontSize();
    public static final int QUICKSTART_FONT_SIZE1 = getQuickStartFontSize1();
    private static final String UNITS = "pt";
    public static final String STANDARD_FONT_SIZE_WITH_UNITS = STANDARD_FONT_SIZE + UNITS;
    public static final String HEADING_FONT_SIZE_WITH_UNITS = HEADING_FONT_SIZE + UNITS;
    private static final String LOCKUP_FONT_SIZE_WITH_UNITS = LOCKUP_FONT_SIZE + UNITS;
    public static final Font STANDARD_FONT = new Font(STANDARD_FONT_NAME, Font.PLAIN, STANDARD_FONT_SIZE);
    public static final Font BOLD_FONT = STANDARD_FONT.deriveFont(Font.BOLD);
    public static final Font ITALIC_FONT = STANDARD_FONT.deriveFont(Font.ITALIC);
    public static final Font CONTENT_PANE_HEADING = new Font(STANDARD_FONT_NAME, Font.PLAIN, STANDARD_FONT_SIZE + 10);
    public static final Font HEADING_FONT = new Font(STANDARD_FONT_NAME, Font.BOLD, HEADING_FONT_SIZE);
    public static final Font TITLE_FONT = new Font(STANDARD_FONT_NAME, Font.BOLD, STANDARD_FONT_SIZE + 3);
    public static final Font SUBTITLE_FONT = new Font(STANDARD_FONT_NAME, Font.BOLD, STANDARD_FONT_SIZE + 1);
    public static final Font QUICK_START_LINK_FONT = new Font(STANDARD_FONT_NAME, Font.PLAIN,
            STANDARD_FONT_SIZE + 2);
    /**
     * A HEAD element to prepend to HTML text so the body renders in the standard family and size,
     * e.g. "font-family: SansSerif; font-size: 11pt;" with the defaults.
     */
    public static final String HTML_CSS = "<HEAD><style type=\"text/css\"> BODY { font-family: "
            + STANDARD_FONT_NAME + "; font-size: " + STANDARD_FONT_SIZE_WITH_UNITS + "; }</style></HEAD>";

    @Deprecated
    public static final int AWS_FONT_SIZE_32 = 32;
    @Deprecated
    public static final int AWS_FONT_SIZE_16 = 16;

    /**
     * Wraps the text, inserted without escaping so any markup in it is interpreted, in a bold div
     * using the standard family, the lockup size (18pt by default) and the lockup foreground
     * colour from UIColorUtilities.
     */
    public static String formatLockupText(String text) {
        return "<div style='font-family:" + STANDARD_FONT_NAME + ";" + "font-size:" + LOCKUP_FONT_SIZE_WITH_UNITS
                + ";" + "color:" + UIColorUtilities.colorToString(UIColorUtilities.LOCKUP_FOREGROUND_COLOR)
                + ";font-weight:bold'>" + text + "</div>";
    }

    private static String getStandFontName() {
        String fontName = UI_RES.getString("CustomLookAndFeel.standFontName");

        // A missing or blank resource value falls back to the logical font SansSerif, which Java
        // maps to an installed font.
        if (fontName == null || fontName.equals("")) {
            fontName = "SansSerif";
        }
        return fontName;
    }

    private static int getStandFontSize() {
        int iFontSize = 11;
        String fontSize = UI_RES.getString("CustomLookAndFeel.standFontSize");

        // Only a non-blank value is parsed; a non-numeric one prints its stack trace and leaves
        // the default of 11.
        if (fontSize != null && !fontSize.equals("")) {
            try {
                iFontSize = Integer.parseInt(fontSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iFontSize;
    }

    private static int getLoadingScreenFontSize() {
        int fontSize = 32;
        try {
            // Integer.parseInt also throws NumberFormatException for null, so a null resource
            // value likewise keeps the default of 32.
            fontSize = Integer.parseInt(UI_RES.getString("LoadingScreen.fontSize"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return fontSize;
    }

    private static int getQuickStartFontSize1() {
        int fontSize1 = AWS_FONT_SIZE_32;
        try {
            fontSize1 = Integer.parseInt(UI_RES.getString("QuickStartDialog.fontSize1"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return fontSize1;
    }

    /**
     * Replaces the component's font with a bold version of the same family and size. It returns
     * the same component so the call can be chained.
     */
    public static JComponent setBoldFont(JComponent component) {
        component.setFont(component.getFont().deriveFont(Font.BOLD));
        return component;
    }

}
