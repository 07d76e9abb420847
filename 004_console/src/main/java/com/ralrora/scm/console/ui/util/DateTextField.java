/*
 * Builds a date-and-time entry panel from six numeric text fields and four separator labels that
 * it places by hand, with the three date fields ordered to match the date format from
 * DateTimeManager. The constructor maps the format's tokens to fields in order, and setBounds,
 * getText and setText all walk that array, so the text read and written follows the same date
 * order as the screen. getText fills empty fields with defaults before joining them, and setText
 * splits a string of the same shape back into the fields. Tooltip, enabled state and background
 * set on the panel are passed on to the inner fields.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.util.DateTimeManager;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * Date field in the DateTimeManager date order, followed by hh:mm:ss
 *
 */
public class DateTextField extends JPanel {

    private static final long serialVersionUID = 1L;

    private JTextField monthField = new JTextField();
    private JTextField dayField = new JTextField();
    private JTextField yearField = new JTextField();
    private JTextField hourField = new JTextField();
    private JTextField minuteField = new JTextField();
    private JTextField secondField = new JTextField();
    private JLabel dot1 = new JLabel( "/" );
    private JLabel dot2 = new JLabel( "/" );
    private JLabel dot3 = new JLabel( ":" );
    private JLabel dot4 = new JLabel( ":" );
    /**
     * Date fields in display order, filled from the date format in the constructor.
     */
    private JTextField[] order = new JTextField[3];
    /**
     * Decides whether the hour, minute and second fields are laid out, read, cleared and enabled.
     */
    private boolean bFlagDspHMS = true; 
    /**
     * Keys are the date-format tokens each field stands for.
     */
    private HashMap<String, JTextField> map = new HashMap<String, JTextField>();

    public DateTextField() {
        this( true );
    }

    /**
     * bLimitedYears picks the bound passed to the year document: the current year when true, 9999
     * otherwise.
     */
    public DateTextField( boolean bLimitedYears ) {
        this.map.put( "dd", dayField );
        this.map.put( "MM", monthField );
        this.map.put( "yyyy", yearField );
        // Each field gets its own numeric document; the numbers passed are 12 for month, 31 for
        // day, 23 for hours and 59 for minutes and seconds.
        monthField.setDocument( new NumberPlainDocument( 12 ) );
        dayField.setDocument( new NumberPlainDocument( 31 ) );
        yearField.setDocument( new NumberPlainDocument( bLimitedYears
            ? Calendar.getInstance().get( Calendar.YEAR ) : 9999 ) );
        hourField.setDocument( new NumberPlainDocument( 23 ) );
        minuteField.setDocument( new NumberPlainDocument( 59 ) );
        secondField.setDocument( new NumberPlainDocument( 59 ) );
        monthField.setHorizontalAlignment( JTextField.RIGHT );
        dayField.setHorizontalAlignment( JTextField.RIGHT );
        yearField.setHorizontalAlignment( JTextField.RIGHT );
        hourField.setHorizontalAlignment( JTextField.RIGHT );
        minuteField.setHorizontalAlignment( JTextField.RIGHT );
        secondField.setHorizontalAlignment( JTextField.RIGHT );
        // No layout manager: setBounds places every child itself.
        setLayout( null );
        setBorder( BorderFactory.createLoweredBevelBorder() );
        add( dayField );
        add( dot1 );
        add( monthField );
        add( dot2 );
        add( yearField );
        add( hourField );
        add( dot3 );
        add( minuteField );
        add( dot4 );
        add( secondField );
        String dateFormat = DateTimeManager.getDateFormat();
        // The format must split on '/' into exactly the three keys of map, since each part picks
        // the field for that position.
        String[] fs = dateFormat.split( "/" );
        this.order[0] = this.map.get( fs[0] );
        this.order[1] = this.map.get( fs[1] );
        this.order[2] = this.map.get( fs[2] );
    }
    public void setToolTipText( String text ) {
        // Copied to each field so the tip also shows while the pointer is over a field.
        super.setToolTipText( text );
        dayField.setToolTipText( text );
        monthField.setToolTipText( text );
        yearField.setToolTipText( text );
        hourField.setToolTipText( text );
        minuteField.setToolTipText( text );
        secondField.setToolTipText( text );
    }
    public void setBounds( int x, int y, int width, int height ) {
        // Children go left to right at x2, each 2 pixels from the top and 4 pixels shorter than
        // the panel; each separator is 5 pixels wide and the year field gets ss + ssy.
        super.setBounds( x, y, width, height );
        int w = width;
        // Example: width 280 with time shown gives ss = 35, so in dd/MM/yyyy order day sits at 2,
        // month at 42, the 70-wide year at 82, hour at 157, minute at 197 and second at 237,
        // ending at 272.
        int ss = (w / 7) - 5;
        int x2 = 2;
        int ssy = ss;
        // Without the time fields ss is about a quarter of the width while ssy keeps the
        // seventh-based size, so at width 280 the year is 69 + 35 = 104 wide.
        if ( !bFlagDspHMS )
            ss = (w / 4) - 1;
        if ( order[0] == yearField ) {
            order[0].setBounds( x2, 2, ss + ssy, getHeight() - 4 );
            x2 += ssy + ss;
        } else {
            order[0].setBounds( x2, 2, ss, getHeight() - 4 );
            x2 += ss;
        }
        dot1.setBounds ( x2, 2, 5, getHeight() - 4 );  
        x2 += 5;
        // Inner borders are removed so only the panel's bevel shows.
        order[0].setBorder( null );
        if ( order[1] == yearField ) {
            order[1].setBounds( x2, 2, ss + ssy, getHeight() - 4 );
            x2 += ssy + ss;
        } else {
            order[1].setBounds( x2, 2, ss, getHeight() - 4 );
            x2 += ss;
        }
        dot2.setBounds ( x2, 2, 5, getHeight() - 4 );  
        x2 += 5;
        order[1].setBorder( null );
        if ( order[2] == yearField ) {
            order[2].setBounds( x2, 2, ss + ssy, getHeight() - 4 );
            x2 += ssy + ss;
        } else {
            order[2].setBounds( x2, 2, ss, getHeight() - 4 );
            x2 += ss;
        }
        order[2].setBorder( null );
        if ( bFlagDspHMS ) {
            // A 5-pixel gap, with no label, separates the date from the time.
            x2 += 5;
            hourField.setBounds( x2, 2, ss, getHeight() - 4 );
            x2 += ss;
            dot3.setBounds ( x2, 2, 5, getHeight() - 4 );
            x2 += 5;
            hourField.setBorder( null );

            minuteField.setBounds( x2, 2, ss, getHeight() - 4 );
            x2 += ss;
            dot4.setBounds ( x2, 2, 5, getHeight() - 4 );
            x2 += 5;
            minuteField.setBorder( null );

            secondField.setBounds( x2, 2, ss, getHeight() - 4 );
            secondField.setBorder( null );
        }
    }
    public void setBounds( Rectangle r ) {
        setBounds( r.x, r.y, r.width, r.height );        
    }
    public String getText() {
        // normalize writes defaults into empty fields, so reading the text also changes what is
        // shown.
        normalize();
        String ret = null;
        if ( bFlagDspHMS ) {
            // Result shape: the date parts in format order joined by '/', a space, then hours,
            // minutes and seconds joined by ':'.
            ret = order[0].getText().trim() + "/" + order[1].getText().trim() + "/"
                + order[2].getText().trim() + " " + hourField.getText().trim() + ":"
                + minuteField.getText().trim() + ":" + secondField.getText().trim();
        } else {
            ret = order[0].getText().trim() + "/" + order[1].getText().trim() + "/"
                + order[2].getText().trim();
            // Returns an empty string when all three trimmed date parts are empty.
            if ( ret.equals( "//" ) )
                return "";
        }
        return ret;
    }
    public void setText( String buf ) {        
        // Null leaves the fields unchanged; an empty string clears them.
        if ( buf == null ) return;
        if ( buf.length() == 0 ) {
            dayField.setText( "" );
            monthField.setText( "" );
            yearField.setText( "" );
            if ( bFlagDspHMS ) {
                hourField.setText( "" );
                minuteField.setText( "" );
                secondField.setText( "" );
            }
            return;
        }
        // A non-empty buf must hold a space after the date, because the date is everything before
        // the first space; its '/' parts fill order from the first field on.
        int sp = buf.indexOf( " " );
        int ind = 0;
        StringTokenizer st = new StringTokenizer( buf.substring( 0, sp ), "/" );
        while ( st.hasMoreTokens() ) {
            String temp = st.nextToken();
            order[ind++].setText( temp );
        }
        if ( bFlagDspHMS ) {
            // The part after the space is split on ':' into hours, minutes and seconds; tokens
            // after the third are ignored by the switch.
            st = new StringTokenizer( buf.substring( sp + 1 ), ":" );
            ind = 0;
            while ( st.hasMoreTokens() ) {
                String temp = st.nextToken();
                switch ( ind++ ) {
                    case 0:
                        hourField.setText( temp );
                        break;
                    case 1:
                        minuteField.setText( temp );
                        break;
                    case 2:
                        secondField.setText( temp );
                        break;
                }
            }
        }
    }
    public void setEnabled( boolean enabled ) {
        super.setEnabled( enabled );
        dayField.setEnabled( enabled );
        monthField.setEnabled( enabled );
        yearField.setEnabled( enabled );
        // Time fields are only switched when they are shown.
        if ( bFlagDspHMS ) {
            hourField.setEnabled( enabled );
            minuteField.setEnabled( enabled );
            secondField.setEnabled( enabled );
        }
        if ( enabled ) {
            setBorder( BorderFactory.createLoweredBevelBorder() );
        } else {
            // Disabled state draws a gray bevel instead of the default colors.
            setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED,
                        Color.gray, Color.gray ) );
        }
    }

    public void setBackground( Color bg ) {
        super.setBackground( bg );
        // JPanel's constructor can call setBackground while it installs look-and-feel colors,
        // before these fields are assigned, hence the null checks.
        if ( monthField != null ) monthField.setBackground( bg );
        if ( dayField   != null ) dayField.setBackground( bg );
        if ( yearField  != null ) yearField.setBackground( bg );
        if ( hourField   != null )   hourField.setBackground( bg );
        if ( minuteField != null ) minuteField.setBackground( bg );
        if ( secondField!= null ) secondField.setBackground( bg );
    }

    /**
     * Overloads Component.isValid() and tests only emptiness, over all six fields including the
     * time fields. With false every field passes and the result is true; with true any empty field
     * gives false.
     */
    public boolean isValid( boolean lengthNeedGreatThanZero ) {
        JTextField[] valid = new JTextField[] { monthField, dayField,
            yearField, hourField, minuteField, secondField };
        for ( int i = 0; i < valid.length; i++ ) {
            if ( !isValid( valid[i], lengthNeedGreatThanZero ) ) return false;
        }
        return true;
    }

    private boolean isValid( JTextField tf, boolean lengthNeedGreatThanZero ) {
        if ( tf.getText().length() == 0 ) {
            if ( lengthNeedGreatThanZero )
                return false;
        }
        return true;
    }

    private void normalize() {
        // Defaults are 1 for month, day and year and 0 for hours, minutes and seconds; a year
        // longer than four characters keeps only its last four, so 12345 becomes 2345.
        if ( monthField.getText().length() == 0 ) monthField.setText( "1" );
        if ( dayField.getText().length() == 0 ) dayField.setText( "1" );
        if ( yearField.getText().length() == 0 ) yearField.setText( "1" );
        else {
            String value = yearField.getText();
            int length =  value.length();
            if( length > 4 )
                yearField.setText( value.substring( length - 4 ) );
        }
        if ( hourField.getText().length() == 0 ) hourField.setText( "0" );
        if ( minuteField.getText().length() == 0 ) minuteField.setText( "0" );
        if ( secondField.getText().length() == 0 ) secondField.setText( "0" );
    }
    
}
