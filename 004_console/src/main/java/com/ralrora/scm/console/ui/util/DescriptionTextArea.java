/*
 * A read-only, transparent, word-wrapping text area for showing descriptive text. Every
 * constructor ends up in init with a column count, and some then change the font or the column
 * count afterwards. It never takes keyboard focus, and it only scrolls when it sits directly
 * inside a viewport.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.ui.UIFontUtilities;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JTextArea;
import javax.swing.JViewport;

public class DescriptionTextArea extends JTextArea {
    private static final long serialVersionUID = 1L;
    public static final int STD_COL_SIZE = 40;
    public static final int WIDE_COL_SIZE = 60;
    public static final int LONG_COL_SIZE = 100;
    public static final int SHORT_COL_SIZE = 20;
    public static final int MAX_COL_SIZE = 255;

    public DescriptionTextArea() {
        init(STD_COL_SIZE);
    }

    public DescriptionTextArea(String text) {
        super(text);
        init(STD_COL_SIZE);
    }

    public DescriptionTextArea(boolean bold) {
        init(STD_COL_SIZE);
        if (bold) {
            setFont(UIFontUtilities.BOLD_FONT);
        }
    }

    public DescriptionTextArea(String str, boolean big) {
        // Goes through the (String, int) constructor, so init has already run with 40 columns
        // before the font is changed.
        this(str, STD_COL_SIZE);
        if (big) {
            setFont(UIFontUtilities.TITLE_FONT);
        }
    }

    public DescriptionTextArea(String str, boolean big, boolean wide) {
        this(str, big);
        // Replaces the 40 columns set by init: 20 columns when not wide, 100 columns when wide.
        if (!wide) {
            setColumns(SHORT_COL_SIZE);
        } else {
            setColumns(LONG_COL_SIZE);
        }
    }

    public DescriptionTextArea(String str, int rows, int cols) {
        super(str);

        init(STD_COL_SIZE);
    }

    public DescriptionTextArea(String str, int cols) {
        super(str);

        init(cols);
    }

    private void init(int cols) {
        setColumns(cols);
        setOpaque(false);
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setAlignmentX(Component.LEFT_ALIGNMENT);
        // The preferred size depends on the column count set just above, so setColumns must come
        // before this call.
        setSize(getPreferredSize());
        setMargin(new Insets(0, 1, 0, 0));
    }

    /**
     * @see javax.swing.JComponent#isFocusable()
     */
    @Override
    public boolean isFocusable() {
        // Returning false keeps focus traversal from stopping on text that is display-only.
        return false;
    }

    /**
     * @see javax.swing.text.JTextComponent#scrollRectToVisible(Rectangle)
     */
    @Override
    public void scrollRectToVisible(Rectangle aRect) {
        // Only scroll when the text area sits directly inside a viewport; otherwise the request
        // is ignored so an enclosing viewport is not scrolled by this component.
        if (getParent() instanceof JViewport) {
            super.scrollRectToVisible(aRect);
        }
    }
}
