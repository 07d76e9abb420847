/*
 * Holds the colors of the Swing UI in one place. A private palette interface defines a small set
 * of fixed shades, and public or package-private role constants map onto them, so several roles
 * share one shade. Deprecated constants keep older fixed colors, some of them as hex strings
 * without a leading "#". colorToString turns a Color into a lowercase "#rrggbb" string for HTML,
 * dropping alpha. Every value is set once when the class loads.
 */
package com.ralrora.scm.common.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * UI color utilties.
 */
public class UIColorUtilities
{
    //
    // Static Nested Types
    //

    private interface ColorPalette
    {
        //
        // Static Fields
        //

        final Color BLACK = Color.BLACK;
        /**
         * Interface fields are implicitly public static final, and Color.decode parses each hex
         * literal once when the interface is initialized; SOFT_BLACK and DARK_GRAY decode to the
         * same value, so roles built on either one look identical.
         */
        final Color SOFT_BLACK = Color.decode("#333333");

        final Color WHITE = Color.WHITE;

        final Color LIGHT_YELLOW = Color.decode("#FFDB8F");
        final Color YELLOW = Color.decode("#FDBB30");

        final Color LIGHTEST_GRAY = Color.decode("#F2F2F2");
        final Color LIGHT_GRAY = Color.decode("#E1E1E1");
        final Color LIGHTER_GRAY = Color.decode("#AAAAAA");
        final Color GRAY = Color.decode("#636363");
        final Color DARK_GRAY = Color.decode("#333333");

        final Color GREEN = Color.decode("#74c476");

        final Color RED = Color.decode("#ff4900");

        final Color BLUE = Color.decode("#0076a3");
        final Color LIGHT_BLUE = Color.decode("#00aeef");
    }

    //
    // Static Fields
    //

    public static final Color ERROR_FOREGROUND = ColorPalette.RED;
    /**
     * Package-private, so only classes in this package can read it; it is the same red as
     * ERROR_FOREGROUND.
     */
    static final Color ERROR_BACKGROUND = ColorPalette.RED;

    static final Color FOCUS_BORDER = ColorPalette.GRAY;

    public static final Color CONTENT_PANE_BACKGROUND = ColorPalette.LIGHTEST_GRAY;
    /**
     * Not taken from the palette; its value equals ENABLED_BACKGROUND_LIGHT further down.
     */
    public static final Color DIALOG_CONTENT_PANE_BACKGROUND = new Color(247, 247, 247);
    public static final Color TABLE_STRIPE = ColorPalette.LIGHTEST_GRAY;

    public static final Color DEFAULT_BACKGROUND = ColorPalette.WHITE;
    public static final Color DEFAULT_SELECTION_BACKGROUND = ColorPalette.LIGHT_YELLOW;
    public static final Color DEFAULT_FOREGROUND = ColorPalette.SOFT_BLACK;
    public static final Color SOFT_FOREGROUND = ColorPalette.GRAY;
    public static final Color LINK_FOREGROUND = ColorPalette.BLUE;
    public static final Color LINK_HOVER_FOREGROUND = ColorPalette.LIGHT_BLUE;
    public static final Color ON_FOREGROUND_COLOR = ColorPalette.GREEN;
    static final Color SUCCESS_BACKGROUND = ColorPalette.GREEN;
    public static final Color WARNING_BACKGROUND = ColorPalette.YELLOW;

    public static final Color CONTROL_BACKGROUND = ColorPalette.LIGHT_GRAY;
    /**
     * Holds two Float values followed by CONTROL_BACKGROUND three times, which is why the element
     * type is Object. The anonymous ArrayList subclass fills itself in its instance initializer
     * before being wrapped, and after wrapping any add or remove throws
     * UnsupportedOperationException.
     */
    static final List<Object> CONTROL_GRADIENT =
        Collections.unmodifiableList(new ArrayList<Object>(5)
        {
            {
                add(new Float(0.28f));
                add(new Float(0.0f));
                add(CONTROL_BACKGROUND);
                add(CONTROL_BACKGROUND);
                add(CONTROL_BACKGROUND);
            }
        });
    
    public static final Color CONTROL_DISABLED_FOREGROUND = ColorPalette.LIGHTER_GRAY;
    public static final Color CONTROL_DISABLED_GRAYOUT_BACKGROUND = ColorPalette.LIGHT_GRAY;

    public static final Color SECONDARY_NAVIGATION_BACKGROUND = ColorPalette.GRAY;
    public static final Color SECONDARY_NAVIGATION_SELECTED_FOREGROUND = ColorPalette.LIGHT_YELLOW;
    public static final Color SECONDARY_NAVIGATION_DISABLED_FOREGROUND = ColorPalette.LIGHTER_GRAY;
    public static final Color SECONDARY_NAVIGATION_FOREGROUND = ColorPalette.LIGHT_GRAY;
    /**
     * Package-private like the other rollover and selection roles below it; only the public
     * constants can be used outside this package.
     */
    static final Color SECONDARY_NAVIGATION_ROLLOVER_FOREGROUND = ColorPalette.WHITE;

    public static final Color LOCKUP_BACKGROUND_COLOR = ColorPalette.YELLOW;
    public static final Color LOCKUP_FOREGROUND_COLOR = ColorPalette.BLACK;

    public static final Color MAIN_NAVIGATION_BACKGROUND = ColorPalette.DARK_GRAY;
    public static final Color MAIN_NAVIGATION_FOREGROUND = ColorPalette.LIGHT_GRAY;
    static final Color MAIN_NAVIGATION_SELECTED_FOREGROUND = ColorPalette.DARK_GRAY;
    static final Color MAIN_NAVIGATION_SELECTED = ColorPalette.LIGHT_YELLOW;
    static final Color MAIN_NAVIGATION_ROLLOVER = ColorPalette.GRAY;

    public static final Color DEFAULT_BUTTON_BACKGROUND = ColorPalette.YELLOW;

    public static final Color BANNER_BACKGROUND = ColorPalette.YELLOW;
    public static final Color ACCENT_BORDER = ColorPalette.BLACK;

    public static final Color LOGIN_PANE = ColorPalette.DARK_GRAY;

    public static final Color CELL_SELECTION_BACKGROUND = ColorPalette.YELLOW;
    
    @Deprecated
    public static final Color LIGHT_LINE_COLOR = Color.WHITE;
    /**
     * These three are bare hex digits with no leading "#", unlike the output of colorToString.
     */
    @Deprecated
    public static final String CRITICAL_LINE_COLOR = "a36262";
    @Deprecated
    public static final String NORMAL_LINE_COLOR = "7187ad";
    @Deprecated
    public static final String WARNING_LINE_COLOR = "d7ae0b";
    @Deprecated
    public static final Color WEEK_DAYS_FOREGROUND = Color.black;
    @Deprecated
    public static final Color DAYS_FOREGROUND = Color.blue;
    @Deprecated
    public static final Color SELECTED_DAY_FOREGROUND = Color.white;
    @Deprecated
    public static final Color SELECTED_DAY_BACKGROUND = Color.blue;
    /**
     * darker scales each RGB component by 0.7, once, at class load.
     */
    @Deprecated
    public static final Color LATEST_COLOR = Color.GREEN.darker();
    @Deprecated
    public static final Color OLD_COLOR = Color.RED.darker();
    @Deprecated
    public static final Color FW_RULE_BLUE_LINE = new Color(200,220,255);
    @Deprecated
    public static final Color TABLE_EDITABLE_CELL_BG_COLOR = new Color(255, 255, 255);
    @Deprecated
    public static final Color TABLE_ERROR_CELL_SELECT_COLOR = new Color(255, 0, 0);
    @Deprecated
    public static final Color TABLE_ERROR_CELL_BG_COLOR = new Color(255, 204, 255);

    @Deprecated
    public static final Color DISABLED_BACKGROUND = new Color(241, 240, 227);
    @Deprecated
    public static final Color ENABLED_BACKGROUND_LIGHT = new Color(247, 247, 247);
    @Deprecated
    public static final Color TITLED_BORDER_HIGHLIGHT = Color.WHITE;
    @Deprecated
    public static final Color TITLED_BORDER_SHADOW = new Color(148,145,140);
    @Deprecated
    public static final Color TITLED_BORDER_SHADOW_OUTTER = new Color(103,101,98);

    //
    // Static Methods
    //

    public UIColorUtilities()
    {
        super();
    }

    /**
     * getRGB packs alpha into the top 8 bits, so the mask keeps only red, green and blue, and %06x
     * pads with zeros to six lowercase digits. For example, opaque Color(0,118,163) gives
     * 0xFF0076A3, which masks to 0x0076A3 and formats as "0076a3".
     */
    private static String colorToStringWOHash(Color color) {
        // Take out hex alpha to conform with standard HTML colors
        return String.format("%06x", color.getRGB() & 0x00FFFFFF);
    }

    /**
     * Prefixes "#", so the BLUE palette color comes out as "#0076a3"; a null color throws
     * NullPointerException at getRGB.
     */
    public static String colorToString(Color color) {
        return "#" + colorToStringWOHash(color);
    }

}
