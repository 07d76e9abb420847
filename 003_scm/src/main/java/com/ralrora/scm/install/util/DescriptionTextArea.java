/*
 * Provides a read-only, word-wrapping, non-focusable text area for showing description text in
 * dialogs; every constructor ends in init, which sets the column width and the display settings.
 */
package com.ralrora.scm.install.util;

import java.awt.Color;

import javax.swing.JTextArea;

public class DescriptionTextArea extends JTextArea
{
    private static final long serialVersionUID = 1L;
    public static final Color DIALOG_CONTENT_PANE_BACKGROUND = new Color(247,247,247);

    public DescriptionTextArea()
    {
        super();
        init(40);
    }
    public DescriptionTextArea(String text)
    {
        super(text);
        init(40);
    }
    
    public DescriptionTextArea(String text, int row, int column)
    {
        super(text);
        init(40);
    }

    public DescriptionTextArea(String text, int column)
    {
        super(text);
        init(column);
    }
    
    private void init(int column)
    {
        setColumns(column);
        setOpaque(false);
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setAlignmentX(JTextArea.LEFT_ALIGNMENT);
        setBackground(DIALOG_CONTENT_PANE_BACKGROUND); 
        // Sizes the area to its preferred size right away, so it has a width and height before any
        // layout manager runs.
        setSize(getPreferredSize());
    }
    
    @Override
    public boolean isFocusable()
    {
        // Keeps the area out of keyboard focus traversal.
        return false;
    }
}
