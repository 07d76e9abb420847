/*
 * Edits a time of day as separate hour, minute and second fields with colon labels between them.
 * In 12-hour mode it adds a read-only AM/PM field, which double-clicks and arrow keys toggle. The
 * is24 flag is set before jbInit runs, and it decides both the hour field's range and whether the
 * AM/PM field is added. getHour and setHour convert between the displayed hour and a 24-hour
 * value. init links a TimeSpinner, which only doLayout_bak reads.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class MyTimePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Padding values used only by doLayout_bak.
	 */
	int m_insetX = 1;

	int m_insetY = 1;

	int m_insetMiddle = 1;

	/**
	 * Built with the 1 to 12 range; the 24-hour constructor replaces it with a 0 to 23 field.
	 */
	TimeTextField m_tfHour = new TimeTextField( 1, 12);

	JLabel m_lbSeparatorHM = new JLabel();

	TimeTextField m_tfMinute = new TimeTextField(0, 59);

	JLabel m_lbSeparatorMS = new JLabel();

	TimeTextField m_tfSecond = new TimeTextField(0, 59);

	JLabel m_lbSeparatorSAP = new JLabel();

	/**
	 * Holds exactly " AM" or " PM", leading space included, because isAm compares against that
	 * exact string.
	 */
	JTextField m_tfAmPm = new JTextField();

	TimeSpinner m_spinner = null;

    boolean is24 = false;

	/**
	 * Returns whichever of the four fields owns focus, or null if none does.
	 */
	public JTextField getFocusField() {

		if (m_tfHour.isFocusOwner()) { return m_tfHour; }
		if (m_tfMinute.isFocusOwner()) { return m_tfMinute; }
		if (m_tfSecond.isFocusOwner()) { return m_tfSecond; }
		if (m_tfAmPm.isFocusOwner()) { return m_tfAmPm; }

		return null;
    }

	public MyTimePanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
	}

	public MyTimePanel( boolean is24 ) {
		try {
			this.is24 = is24;
			// The hour field must be swapped before jbInit, because jbInit styles it and adds it
			// to the panel.
			if ( is24 ) m_tfHour = new TimeTextField(0, 23);
			jbInit();
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
	}

	private void jbInit() throws Exception {

		Color background = m_tfHour.getBackground();
		setBackground( background );

		// Every panel starts at 12:00:00, shown as AM in 12-hour mode.
		m_tfHour.setText("12");

		m_lbSeparatorHM.setText(":");
		m_lbSeparatorHM.setBackground(background);
		m_lbSeparatorHM.setOpaque(true);

		m_tfMinute.setText("00");

		m_lbSeparatorMS.setText(":");
		m_lbSeparatorMS.setBackground(background);
		m_lbSeparatorMS.setOpaque(true);

		m_tfSecond.setText("00");

		m_lbSeparatorSAP.setText(" ");
		m_lbSeparatorSAP.setBackground(background);
		m_lbSeparatorSAP.setOpaque(true);

		m_tfAmPm.addFocusListener( new InputFocusAdapter( m_tfAmPm ) );

		m_tfAmPm.setText(" AM");
		m_tfAmPm.setBorder(null);
		// Not editable, so its text changes only through changeAmPm or setAmPm.
		m_tfAmPm.setEditable(false);
		m_tfAmPm.setBackground(background);
		m_tfAmPm.addMouseListener( new MouseAdapter() {
			public void mousePressed( MouseEvent e ) {
				m_tfAmPm.setSelectionStart(0);
				m_tfAmPm.setSelectionEnd(m_tfAmPm.getText().length());
			}
			public void mouseClicked( MouseEvent e ) {
				if ( e.getClickCount() == 2 ) {
					changeAmPm();
				}
			}
		});
		m_tfAmPm.addKeyListener( new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if ( e.getKeyCode() == KeyEvent.VK_UP
						|| e.getKeyCode() == KeyEvent.VK_DOWN
						|| e.getKeyCode() == KeyEvent.VK_LEFT
						|| e.getKeyCode() == KeyEvent.VK_RIGHT
				) {
					changeAmPm();
					if ( e.getKeyCode() == KeyEvent.VK_LEFT
							|| e.getKeyCode() == KeyEvent.VK_RIGHT
					) {
						// After toggling, a left or right arrow is rewritten as up, so any
						// handling of the event after this listener sees a vertical key.
						e.setKeyCode( KeyEvent.VK_UP );
					}
				}
			}
		});

		add( m_tfHour );
		add( m_lbSeparatorHM );
		add( m_tfMinute );
		add( m_lbSeparatorMS );
		add( m_tfSecond );
		add( m_lbSeparatorSAP );
		// In 24-hour mode the AM/PM field is built but never added.
		if ( !is24 ) add( m_tfAmPm );
	}

	public void changeAmPm() {
		m_tfAmPm.setText( isAm() ? " PM" : " AM" );
		m_tfAmPm.setSelectionStart(0);
		m_tfAmPm.setSelectionEnd(m_tfAmPm.getText().length());
	}

	public void init(TimeSpinner spinner) {
		m_spinner = spinner;
	}

	/**
	 * Not called by Swing, since it does not override doLayout. It places each child left to right
	 * from the spinner's border insets plus m_insetX and m_insetY, with an m_insetMiddle gap
	 * between them, then sizes the panel. init must run first, or m_spinner is null.
	 */
	public void doLayout_bak() {

		super.doLayout();

		Dimension d_spinner = m_spinner.getSize();
		Dimension d_editor = m_spinner.getEditor().getSize();
		System.out.println("d_spinner=" + d_spinner.width + ", " + d_spinner.height );
		System.out.println("d_editor=" + d_editor.width + ", " + d_editor.height );

		Dimension d_hour = m_tfHour.getSize();
		Dimension d_separator_hm = m_lbSeparatorHM.getSize();
		Dimension d_minute = m_tfMinute.getSize();
		Dimension d_separator_ms = m_lbSeparatorMS.getSize();
		Dimension d_second = m_tfSecond.getSize();
		Dimension d_separator_sap = m_lbSeparatorSAP.getSize();
		Dimension d_ampm = m_tfAmPm.getSize();

		Insets insets = m_spinner.getBorder().getBorderInsets(this);

		int top = insets.top + m_insetY;
		int left = insets.left + m_insetX;

		m_tfHour.setBounds( left, top, d_hour.width, d_hour.height );

		left += m_tfHour.getWidth() + m_insetMiddle;
		m_lbSeparatorHM.setBounds( left, top, d_separator_hm.width, d_separator_hm.height );

		left += m_lbSeparatorHM.getWidth() + m_insetMiddle;
		m_tfMinute.setBounds( left, top, d_minute.width, d_minute.height );

		left += m_tfMinute.getWidth() + m_insetMiddle;
		m_lbSeparatorMS.setBounds( left, top, d_separator_ms.width, d_separator_ms.height );

		left += m_lbSeparatorMS.getWidth() + m_insetMiddle;
		m_tfSecond.setBounds( left, top, d_second.width, d_second.height );

		left += m_tfSecond.getWidth() + m_insetMiddle;
		m_lbSeparatorSAP.setBounds( left, top, d_separator_sap.width, d_separator_sap.height );

		left += m_lbSeparatorSAP.getWidth() + m_insetMiddle;
		m_tfAmPm.setBounds( left, top, d_ampm.width, d_ampm.height );

		left += m_tfAmPm.getWidth() + m_insetX;

		int w = left + insets.right + insets.right;
		int h = d_hour.height + insets.top + insets.bottom + m_insetY + m_insetY;
		System.out.println("w=" + w + ", h=" + h);
		setSize( w, h );
		setPreferredSize( new Dimension( w, h ) );

	}

	public boolean isAm() {
		return m_tfAmPm.getText().equals(" AM");
	}

	/**
	 * In 24-hour mode, or when ampm_format is true, the field value is returned unchanged.
	 * Otherwise it is converted: 12 AM gives 0, 12 PM stays 12, and 3 PM gives 15.
	 */
	public int getHour(boolean ampm_format) {
		int value = m_tfHour.getValue();

        if ( is24 ) return value;
        if ( ampm_format ) return value;

		if ( isAm() ) {
			if ( value == 12 ) {
				value = 0; // 12 AM = 0 24-format
			}
		} else {
			if ( value != 12 ) {
				value += 12;
			}
		}
		return value;
	}

	public int getMinute() {
		return m_tfMinute.getValue();
	}

	public int getSecond() {
		return m_tfSecond.getValue();
	}

	public void setAmPm(boolean am) {
		m_tfAmPm.setText( am ? " AM" : " PM" );
	}

	// hours up to 12 are shown as PM when hour_format is 1, otherwise as AM
	public void setHour(int hour, int hour_format ) {
		// Any hour above 12 is PM. In 12-hour mode 15 is shown as 3 PM; in 24-hour mode it stays
		// 15, with the hidden AM/PM field set to PM.
		if ( hour > 12 ) {
			m_tfHour.setValue( is24 ? hour : hour - 12 );
			setAmPm(false);
		} else {
			m_tfHour.setValue(hour);
			setAmPm( hour_format != 1 );
		}
	}

	public void setMinute(int minute) {
		// Out-of-range values are ignored and the field keeps its previous value.
		if (minute < 0 || minute > 59) return;
		m_tfMinute.setValue(minute);
	}

	public void setSecond(int second) {
		if (second < 0 || second > 59) return;
		m_tfSecond.setValue(second);
	}

	public void setTime(int hour, int minute, int second, int hour_format) {
		setHour(hour, hour_format);
		setMinute(minute);
		setSecond(second);
	}

	public void setTime( int[] time ) {
		// The array holds hour, minute, second and hour format in that order; a null or shorter
		// array changes nothing.
		if ( time == null || time.length < 4 ) return;
		setHour( time[0], time[3] );
		setMinute( time[1] );
		setSecond( time[2] );
	}

} /* class MyTimePanel */
