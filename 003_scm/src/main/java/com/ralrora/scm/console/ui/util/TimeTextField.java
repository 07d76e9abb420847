/*
 * Two-character text field over a TimeDocument. Gaining focus highlights and selects all the text,
 * the Up and Down keys step the value with wrap-around, and losing focus normalizes and zero-pads
 * it. The default colors are copied from a throwaway JTextField so the field can switch back after
 * its focus highlight.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.text.Document;

class TimeTextField extends JTextField implements KeyListener{
	
	private static final long serialVersionUID = 1L;
	
	Color m_colorBackground = null;
	Color m_colorSelectionBackground = null;
	Color m_colorForeground = null;
	Color m_colorSelectionForeground = null;

	public TimeTextField(int min, int max){
		super(new TimeDocument(min, max), "", 2);
		
		JTextField tempField = new JTextField();
		m_colorBackground = tempField.getBackground();
		m_colorSelectionBackground = tempField.getSelectionColor();
		m_colorForeground = tempField.getForeground();
		m_colorSelectionForeground = tempField.getSelectedTextColor();

		addKeyListener(this);
		
		this.setBorder(null);
		
		this.addFocusListener(new FocusAdapter(){
			@Override
			public void focusGained(FocusEvent e) {
				setForeground(m_colorSelectionForeground);
				setBackground(m_colorSelectionBackground);
				
				setSelectionStart(0);
				setSelectionEnd(getText().length());
			}

			@Override
			public void focusLost(FocusEvent e){
				setForeground(m_colorForeground);
				setBackground(m_colorBackground);

				// Mode 0 rewrites the text without stepping, so "5" becomes "05"; empty text reads
				// as 0, which wraps to max when min is above 0.
				changeTime(0);
			}
		});
	}

	public void changeTime(boolean up){
		changeTime(up ? 1 : -1);
	}
	
	protected void changeTime(int mode){
		int value = getInt();

		if(mode == 0){ // for check
			;
		}else if(mode == 1){ // up
			value++;
		}else{ // down
			value--;
		}

		Document doc = getDocument();
		if(doc != null && doc instanceof TimeDocument){
			TimeDocument td = (TimeDocument)doc;

			// Wraps around the range: with 0 to 59, stepping up from 59 gives 0 and stepping down
			// from 0 gives 59.
			if(value < td.getMin())
				value = td.getMax();
			else if(value > td.getMax())
				value = td.getMin();

			setValue(value);
		}
	}

	public void setValue(int value){
		String text = String.valueOf(value);
		// Pads single digits to two characters, so 7 shows as "07"; setText still goes through
		// TimeDocument's check, which parses "07" as 7.
		if(value < 10){
			text = "0" + value;
		}
		setText(text);
	}

	public int getValue(){
		int value = getInt();

		Document doc = getDocument();
		if(doc != null && doc instanceof TimeDocument){
			TimeDocument td = (TimeDocument)doc;

			if(value < td.getMin())
				value = td.getMax();
			else if(value > td.getMax())
				value = td.getMin();

			return value;
		}else
			return value;
	}

	protected int getInt(){
		String text = getText();
		int value = 0;
		try{
			// Empty or non-numeric text leaves value at 0.
			value = Integer.parseInt(text);
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return value;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_UP){
			changeTime(1);
		}else if(e.getKeyCode() == KeyEvent.VK_DOWN){
			changeTime(-1);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
}
