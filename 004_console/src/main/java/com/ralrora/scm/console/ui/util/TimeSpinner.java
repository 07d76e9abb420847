/*
 * A JSpinner whose editor is a time panel. The panel holds the hour, minute, second and AM/PM
 * state, and the spinner's getters and setters delegate to it. Each arrow button gets a listener
 * that steps whichever panel field has focus, up for the north arrow and down otherwise. The arrow
 * buttons are found among the spinner's child components before the editor is installed.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class TimeSpinner extends JSpinner {
	private static final long serialVersionUID = 1L;
	public static final String AM_STR = " AM";
	public static final String PM_STR = " PM";
	MyTimePanel m_panelTime;

	public TimeSpinner() {
		m_panelTime = new MyTimePanel();

		// The only JButton children at this point are the arrow buttons the spinner UI created, so
		// each one receives the stepping listener.
		Component[] comp = this.getComponents();
		for (int i = 0; i < comp.length; i++) {
			if (comp[i] instanceof JButton) {
				((JButton) comp[i]).addActionListener(new SpinnerButtonListener());
			}
		}
		this.setEditor(m_panelTime);

	}

	public TimeSpinner(boolean is24) {
		m_panelTime = new MyTimePanel(is24);

		Component[] comp = this.getComponents();
		for (int i = 0; i < comp.length; i++) {
			if (comp[i] instanceof JButton) {
				((JButton) comp[i]).addActionListener(new SpinnerButtonListener());
			}
		}
		this.setEditor(m_panelTime);
	}

	/**
	 * This passes this spinner to the panel's own init.
	 */
	public void init() {
		m_panelTime.init(this);
	}

	protected void change(boolean up) {
		// With no focused field the click does nothing. A TimeTextField steps its own value. Any
		// other field toggles AM/PM, whatever the direction.
		JTextField field = m_panelTime.getFocusField();
		if (field == null)
			return;

		if (field instanceof TimeTextField) {
			((TimeTextField) field).changeTime(up);
		} else {
			m_panelTime.changeAmPm();
		}
	}

	public int getHour(boolean am_format) {
		return m_panelTime.getHour(am_format);
	}

	public int getMinute() {
		return m_panelTime.getMinute();
	}

	public int getSecond() {
		return m_panelTime.getSecond();
	}

	public boolean isAm() {
		return m_panelTime.isAm();
	}

	public void setHour(int hour, int hour_format) {
		m_panelTime.setHour(hour, hour_format);
	}

	public void setMinute(int minute) {
		m_panelTime.setMinute(minute);
	}

	public void setSecond(int second) {
		m_panelTime.setSecond(second);
	}

	public void setTime(int hour, int minute, int second, int hour_format) {
		m_panelTime.setTime(hour, minute, second, hour_format);
	}

	public void setTime(int[] time) {
		m_panelTime.setTime(time);
	}

	// Listeners...
	class SpinnerButtonListener extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public SpinnerButtonListener() {
		}

		public void actionPerformed(ActionEvent e) {
			// The event source is cast to BasicArrowButton, so the listener relies on the
			// spinner's arrow buttons being of that class.
			BasicArrowButton button = (BasicArrowButton) e.getSource();
			change(button.getDirection() == SwingConstants.NORTH);
		}

	}
}
