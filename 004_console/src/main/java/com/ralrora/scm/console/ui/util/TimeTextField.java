/*
 * Two-digit numeric text field bounded by a TimeDocument, with arrow-key stepping that wraps
 * around the document's range. Colours are captured from a fresh JTextField in the constructor;
 * gaining focus switches to selection colours and selects all, and losing focus restores them and
 * calls changeTime(0), which wraps and zero-pads whatever was typed. getValue applies the same
 * wrap but only returns the result.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.text.Document;

class TimeTextField extends JTextField implements KeyListener

	{
	private static final long serialVersionUID = 1L;
	Color m_colorBackground = null;
	Color m_colorSelectionBackground = null;
	Color m_colorForeground = null;
	Color m_colorSelectionForeground = null;

	public TimeTextField(int min, int max)
	{
		// Starts blank, sized for two columns.
		super(new TimeDocument(min, max), "", 2);
		JTextField tempField = new JTextField();

		this.m_colorBackground = tempField.getBackground();
		this.m_colorSelectionBackground = tempField.getSelectionColor();
		this.m_colorForeground = tempField.getForeground();
		this.m_colorSelectionForeground = tempField.getSelectedTextColor();

		addKeyListener(this);
		setBorder(null);
		addFocusListener(new FocusAdapter()
		{

			public void focusGained(FocusEvent e)
			{
				setForeground(m_colorSelectionForeground);
				setBackground(m_colorSelectionBackground);
				setSelectionStart(0);
				setSelectionEnd(getText().length());
			}

			public void focusLost(FocusEvent e)
			{
				setForeground(m_colorForeground);
				setBackground(m_colorBackground);
				// Normalises on leaving: "5" becomes "05", and a blank field reads as 0, so in a
				// 1-12 range it wraps to "12".
				changeTime(0);
			}

		});
	}

	public void changeTime(boolean up)
	{
		changeTime(up ? 1 : -1);
	}

	protected void changeTime(int mode)
	{
		int value = getInt();
		if (mode == 0)
		{
		}
		else if (mode == 1)
		{
			value++;
		}
		else
		{
			value--;
		}
		Document doc = getDocument();
		if (doc != null)
		{
			if (doc instanceof TimeDocument)
			{
				TimeDocument td = (TimeDocument) doc;
				if (value < td.getMin())
				{
					value = td.getMax();
				}
				else if (value > td.getMax())
				{
					value = td.getMin();
				}
				setValue(value);
			}
		}
	}

	public void setValue(int value)
	{
		String text = String.valueOf(value);
		if (value < 10)
		{
			text = "0" + value;
		}
		setText(text);
	}

	/**
	 * Same wrap as changeTime without writing back, e.g. 0 in a 1-12 range returns 12.
	 */
	public int getValue()
	{
		int value = getInt();
		Document doc = getDocument();
		if (doc != null)
		{
			if (doc instanceof TimeDocument)
			{
				TimeDocument td = (TimeDocument) doc;
				if (value < td.getMin())
				{
					value = td.getMax();
				}
				else if (value > td.getMax())
				{
					value = td.getMin();
				}
			}
		}
		return value;
	}

	protected int getInt()
	{
		String text = getText();
		int value = 0;
		try
		{
			value = Integer.parseInt(text);
		}
		catch (Exception ex)
		{
			LoggerUtilities.logException(ex);
		}
		return value;
	}

	/**
	 * The field listens to its own keys; only up and down do anything.
	 */
	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_UP)
		{
			changeTime(1);
		}
		else if (e.getKeyCode() == KeyEvent.VK_DOWN)
		{
			changeTime(-1);
		}

	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void keyTyped(KeyEvent e)
	{

	}

}
