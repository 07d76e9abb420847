/*
 * Plain value holder for one task-list table cell, with its text, font and horizontal alignment.
 * The renderer reads these fields, and a null font leaves the label's default font in place.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Font;

/**
 * <p>Title: TaskListItem</p>
 *
 */
public class TaskListItem
{
    public TaskListItem()
    {
    }

    public void setHorizontalAlignment(int hAlign)
    {
        m_hAlignment = hAlign;
    }

    public int getHorizontalAlignment()
    {
        return m_hAlignment;
    }

    public void setText(String text)
    {
        m_text = text;
    }

    public String getText()
    {
        return m_text;
    }

    public Font getFont()
    {
        return m_font;
    }

    public void setFont(Font font)
    {
        m_font = font;
    }

    public String toString()
    {
        return m_text;
    }

    Font m_font = null;
    String m_text = "";
    /**
     * 0 is passed straight to JLabel.setHorizontalAlignment, where it means SwingConstants.CENTER.
     */
    int m_hAlignment = 0;
}
