/*
 * Builds a time entry control on a JSpinner whose editor is a row of two-digit hour, minute and
 * second fields plus an AM/PM field, chosen by parsing a pattern such as "hh:mm:ss a". The
 * spinner's arrow buttons act on whichever field holds focus: number fields step and wrap within
 * the range their TimeDocument allows, and the AM/PM field toggles. Values are kept as text in the
 * fields, not in the spinner model, and the public getters and setters delegate to TimePanel,
 * which parses and zero-pads them. TimeDocument refuses any insert that would not leave a one- or
 * two-digit number within range, and also describes that rule as parameters for the AjaxSwing
 * validator it implements.
 */
package com.ralrora.scm.console.ui.util;

import com.syveza.ajaxswing.support.validation.AjaxSwingDocumentValidator;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class TimeSpinner1 extends JSpinner
{
    private static final long serialVersionUID = 1L;

    private TimePanel timePanel;

    /**
     * Used both as the text of the two separator labels and, together with a space, as the
     * delimiters that split the pattern.
     */
    private static final String CHAR_BEFORE_TIME = ":";
    /**
     * SimpleDateFormat letter for the AM/PM marker; parseTimePattern also treats any token
     * containing it as the AM/PM part.
     */
    private static final String FORMAT_AMPM = "a";

    /**
     * 
     * @param timePattern - provide the pattern as either "HH:mm:ss" or "hh:mm:ss a" and the other combinations. 
     * Only the fields present in the pattern are shown.
     */
    public TimeSpinner1(String timePattern)
    {
        // The arrow buttons come from the spinner's installed UI, so they are found among its
        // children; every JButton child gets a listener that edits the focused field instead of
        // the spinner model.
        Component comp[] = getComponents();

        for(int i = 0; i < comp.length; i++)
        {
            if(comp[i] instanceof JButton)
            {
                ((JButton)comp[i]).addActionListener(new ActionListener()
                {

                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        // timePanel is read when a button is clicked, not when the listener is
                        // built, so assigning it after this loop still works; with no field
                        // focused the click does nothing.
                        JTextField field = timePanel.getFocusField();
                        if (field == null) return;
                        // A NORTH-pointing arrow steps up and any other steps down; the only other
                        // field getFocusField can return is the AM/PM one, which toggles whatever
                        // the direction.
                        if (field instanceof TimeTextField)
                        {
                            ((TimeTextField)field).changeTime(((BasicArrowButton)e.getSource()).getDirection() == SwingConstants.NORTH);
                        }
                        else
                        {
                            timePanel.changeAmPm();
                        }
                    }
                });
            }
        }

        // Setting the panel as editor replaces the default editor, so the spinner shows these
        // fields.
        timePanel = new TimePanel(timePattern);
        setEditor(timePanel);
    }

    public int getHour()
    {
        return timePanel.getHour();
    }

    public void setHour(int hr)
    {
        timePanel.setHour(hr);
    }

    public int getMinute()
    {
        return timePanel.getMinute();
    }

    public void setMinute(int min)
    {
        timePanel.setMinute(min);
    }

    public int getSecond()
    {
        return timePanel.getSecond();
    }

    public void setSecond(int sec)
    {
        timePanel.setSecond(sec);
    }

    /**
     * Returns Calendar.AM (0) or Calendar.PM (1), read back from the AM/PM field text.
     */
    public int getAmpm()
    {
        return timePanel.getAmpm();
    }

    public void setAmpm(int ampm)
    {
        timePanel.setAmpm(ampm);
    }

    /**
     * The spinner's own setEnabled is not invoked; TimePanel enables only the pieces its has-flags
     * allow.
     */
    @Override
    public void setEnabled(boolean isEnabled){
        timePanel.setEnabled(isEnabled);
    }

    /**
     * Updating hasHour makes later setEnabled calls honour this choice; since layout happens only
     * in TimePanel's constructor, enabling an hour absent from the pattern sets the flag but adds
     * no field to the panel.
     */
    public void enableHour(boolean isEnabled)
    {
        timePanel.hasHour = isEnabled;
        timePanel.enableHour(isEnabled);
    }

    public void enableMinute(boolean isEnabled)
    {
        timePanel.hasMinute = isEnabled;
        timePanel.enableMinute(isEnabled);
    }

    public void enableSecond(boolean isEnabled)
    {
        timePanel.hasSecond = isEnabled;
        timePanel.enableSecond(isEnabled);
    }

    public void enableAmpm(boolean isEnabled)
    {
        timePanel.hasAMPM = isEnabled;
        timePanel.enableAmpm(isEnabled);
    }

    /**
     * Hands out the hour field itself, so callers can attach listeners or read its text directly.
     */
    public JTextField getTextFieldHour()
    {
        return timePanel.getTextFieldHour();
    }

    public JTextField getTextFieldMinute()
    {
        return timePanel.getTextFieldMinute();
    }

    /**
     * Editor panel holding all four fields; only those named in the pattern are added to the
     * layout, but all are built so the accessors never meet null.
     */
    private static class TimePanel extends JPanel
    {
        private static final long serialVersionUID = 1L;

        private final TimeTextField timeHour;
        private final TimeTextField timeMinute;
        private final TimeTextField timeSecond;
        private final AMTextField timeAM;
        /**
         * Internal horizontal padding for some grid cells; it must be set before the add calls
         * because each GridBagConstraints copies the value when built.
         */
        private int padx = 0;

        /**
         * Pattern token that named the hour, e.g. "hh"; it picks the hour range and stays null
         * when the pattern has no hour.
         */
        private String hourPattern;
        /**
         * Set by parseTimePattern and by the spinner's enableX methods; they decide which fields
         * are laid out and which setEnabled turns back on.
         */
        private boolean hasHour = false;
        private boolean hasMinute = false;
        private boolean hasSecond = false;
        private boolean hasAMPM = false;

        private final JLabel hourMinuteSeparator;
        private final JLabel minuteSecondSeparator;

        public TimePanel(String timePattern)
        {
            // Must run first: getHourMin and getHourMax read hourPattern, and the has-flags decide
            // the layout below.
            parseTimePattern(timePattern);

            GridBagLayout gridBag = new GridBagLayout();
            setLayout(gridBag);

            // Hour range by pattern letter: H or no hour token gives 0-23, K gives 0-11, h gives
            // 1-12, k gives 1-24.
            timeHour = new TimeTextField(getHourMin(), this.getHourMax());
            // Separator labels copy timeHour's background, so they are built after it.
            hourMinuteSeparator = createSeparatorLabel(TimeSpinner1.CHAR_BEFORE_TIME);

            timeMinute = new TimeTextField(0, 59);
            minuteSecondSeparator = createSeparatorLabel(TimeSpinner1.CHAR_BEFORE_TIME);

            timeSecond = new TimeTextField(0,59);

            timeAM = new AMTextField();
            // padx stays 0 unless this utility runs the lambda, which sets it to 2.
            AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(()-> padx=2);

            setBackground(timeHour.getBackground());

            // Fixed grid columns 0 to 5 (hour, separator, minute, separator, second, AM/PM) keep
            // the order even when fields are skipped; a separator is added only when the field on
            // its left is present.
            if (this.hasHour)
            {
                // getHour reads a blank field as 0 and setHour writes it back padded, or as 12
                // when the pattern has an AM/PM part; a range starting at 1 refuses the initial
                // "00", so the hour field may be blank until this call.
                setHour( this.getHour());
                add(timeHour, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), padx, 0));
            }
            if (this.hasMinute)
            {
                if (this.hasHour)
                {
                    add(hourMinuteSeparator, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 5), padx, 0));
                }
                add(timeMinute, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 0, 5), 0, 0));
            }
            if (this.hasSecond)
            {
                if (this.hasMinute)
                {
                    add(minuteSecondSeparator, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 5), padx, 0));
                }
                add(timeSecond, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 5), 0, 0));
            }
            if (this.hasAMPM)
            {
                add(timeAM, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 5), padx, 0));
            }
        }

        @Override
        public void setEnabled(boolean isEnabled){
            // Everything is disabled first, then only pattern fields and separators between two
            // present neighbours are re-enabled; e.g. "mm:ss" enables minute, the minute-second
            // separator and second.
            timeHour.setEnabled(false);
            hourMinuteSeparator.setEnabled(false);
            timeMinute.setEnabled(false);
            minuteSecondSeparator.setEnabled(false);
            timeSecond.setEnabled(false);
            timeAM.setEnabled(false);
            if (isEnabled)
            {
                if (this.hasHour)
                {
                    timeHour.setEnabled(true);
                }
                if (this.hasMinute)
                {
                    if (this.hasHour)
                    {
                        hourMinuteSeparator.setEnabled(true);
                    }
                    timeMinute.setEnabled(true);
                }
                if (this.hasSecond)
                {
                    if (this.hasMinute)
                    {
                        minuteSecondSeparator.setEnabled(true);
                    }
                    timeSecond.setEnabled(true);
                }
                if (this.hasAMPM)
                {
                    timeAM.setEnabled(true);
                }
            }
            timeAM.setBackground(Color.WHITE);
        }

        /**
         * Checked in hour, minute, second, AM/PM order; null when none has focus, which the
         * arrow-button listener treats as nothing to do.
         */
        public JTextField getFocusField()
        {
            if (timeHour.isFocusOwner())
            {
                return timeHour;
            }
            else if (timeMinute.isFocusOwner())
            {
                return timeMinute;
            }
            else if (timeSecond.isFocusOwner())
            {
                return timeSecond;
            }
            else if (timeAM.isFocusOwner())
            {
                return timeAM;
            }
            return null;
        }

        public void changeAmPm()
        {
            timeAM.changeAmPm();
        }

        public JTextField getTextFieldHour()
        {
            return timeHour;
        }

        public JTextField getTextFieldMinute()
        {
            return timeMinute;
        }

        private void parseTimePattern(String pattern)
        {
            // Splits on ':' and space; e.g. "hh:mm:ss a" gives hh, mm, ss and a, setting all four
            // flags with hourPattern "hh", while "HH:mm" sets only hour and minute.
            StringTokenizer tokens = new StringTokenizer(pattern, String.format("%s ", CHAR_BEFORE_TIME));
            String token = null;
            while(tokens.hasMoreTokens())
            {
                token = tokens.nextToken();
                // Tests run in this order, so a token with any hour letter counts as the hour even
                // if it also holds m or s; tokens matching none are ignored.
                if ((token.indexOf("H") != -1) ||
                        (token.indexOf("K") != -1) ||
                        (token.indexOf("h") != -1) ||
                        (token.indexOf("k") != -1))
                {
                    this.hasHour = true;
                    this.hourPattern = token;
                }
                else if (token.indexOf("m") != -1)
                {
                    this.hasMinute = true;
                }
                else if (token.indexOf("s") != -1)
                {
                    this.hasSecond = true;
                }
                else if (token.indexOf(TimeSpinner1.FORMAT_AMPM) != -1)
                {
                    this.hasAMPM = true;
                }
            }
        }

        private JLabel createSeparatorLabel(String text)
        {
            JLabel label = new JLabel(text);
            label.setBackground(timeHour.getBackground());
            label.setOpaque(true);
            return label;
        }

        /**
         * 1 for h and k patterns, whose hours start at 1; otherwise 0.
         */
        private int getHourMin()
        {
            if ( (this.hourPattern != null) && ((this.hourPattern.indexOf("h") != -1) || (this.hourPattern.indexOf("k") != -1)) ) return 1;
            return 0;
        }

        /**
         * Checked k, K, h in that order; H or no hour token falls through to 23.
         */
        private int getHourMax()
        {
            if ( this.hourPattern != null )
            {
                if (this.hourPattern.indexOf("k") != -1) return 24;
                if (this.hourPattern.indexOf("K") != -1) return 11;
                if (this.hourPattern.indexOf("h") != -1) return 12;
            }
            return 23;
        }

        public int getHour()
        {
            // A blank field counts as 0.
            String hours = timeHour.getText();
            if ( (hours == null) || ("".equals(hours.trim())) ) hours = "0";

            return Integer.parseInt(hours.trim());

        }

        public void setHour(int hour)
        {
            if ( (this.hasAMPM == true) && (hour == 0) ) hour = 12;    // hour 0 is shown as 12 in AM/PM mode
            String hr = Integer.toString(hour);
            // Pads to two digits, e.g. 7 becomes "07"; the write still goes through TimeDocument,
            // so an hour outside its range is refused.
            hr = (hour < 10)?("0" + hr):hr;

            timeHour.setText(hr);
        }

        public int getMinute()
        {
            String minutes = timeMinute.getText();
            if ( (minutes == null) || ("".equals(minutes.trim())) ) minutes = "0";

            return Integer.parseInt(minutes.trim());
        }

        public void setMinute(int minute)
        {
            String min = Integer.toString(minute);
            min = (minute < 10)?("0" + min) : min;

            timeMinute.setText(min);
        }

        public int getSecond()
        {
            String seconds = timeSecond.getText();
            if ( (seconds == null) || ("".equals(seconds.trim())) ) seconds = "0";

            return Integer.parseInt(seconds.trim());
        }

        public void setSecond(int second) {
            String sec = Integer.toString(second);
            sec = (second < 10)?("0" + sec):sec;

            timeSecond.setText(sec);
        }

        /**
         * Parses the marker with pattern "a" into a Calendar and returns its AM_PM field; a parse
         * failure is logged and the value then comes from the Calendar as Utility returned it.
         */
        public int getAmpm()
        {
            Calendar c = Utility.getCalendarInstance();
            try
            {
                c.setTime((new SimpleDateFormat(TimeSpinner1.FORMAT_AMPM)).parse(timeAM.getText()));
            }
            catch(Exception ex)
            {
                LoggerUtilities.logException(ex);
            }

            return c.get(Calendar.AM_PM);
        }

        /**
         * Sets only the AM_PM field and formats with pattern "a", giving the default-locale marker
         * that AMTextField's isAm compares against.
         */
        public void setAmpm(int ampm)
        {
            Calendar c = Utility.getCalendarInstance();

            c.set(Calendar.AM_PM, ampm);
            timeAM.setText((new SimpleDateFormat(TimeSpinner1.FORMAT_AMPM)).format(c.getTime()));
        }

        /**
         * The hour-minute separator stays lit only when both neighbours are enabled; this does not
         * touch hasHour, which the spinner's enableHour sets.
         */
        public void enableHour(boolean isEnabled)
        {
            hourMinuteSeparator.setEnabled((timeMinute.isEnabled() && isEnabled)?true:false);
            timeHour.setEnabled(isEnabled);
        }

        public void enableMinute(boolean isEnabled)
        {
            // Minute sits between both separators, so each is updated against its other neighbour.
            hourMinuteSeparator.setEnabled((timeHour.isEnabled() && isEnabled)?true:false);
            minuteSecondSeparator.setEnabled((timeSecond.isEnabled() && isEnabled)?true:false);
            timeMinute.setEnabled(isEnabled);
        }

        public void enableSecond(boolean isEnabled)
        {
            minuteSecondSeparator.setEnabled((timeMinute.isEnabled() && isEnabled)?true:false);
            timeSecond.setEnabled(isEnabled);
        }

        public void enableAmpm(boolean isEnabled)
        {
            timeAM.setEnabled(isEnabled);
        }
    }

    /**
     * Two-digit numeric field whose TimeDocument holds the allowed range; it is built with text
     * "00", right-aligned and borderless.
     */
    private static class TimeTextField extends JTextField
    {
        private static final long serialVersionUID = 1L;
        public TimeTextField(int min, int max)
        {
            super(new TimeDocument(min, max), "00", 2);
            setHorizontalAlignment(JTextField.TRAILING);
            setBorder(null);
            addFocusListener(new InputFocusAdapter(this));
            addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyPressed(KeyEvent e)
                {
                    // Up and down arrow keys step the value like the spinner buttons.
                    if (e.getKeyCode() == KeyEvent.VK_UP)
                    {
                        changeTime(1);
                    }
                    else if (e.getKeyCode() == KeyEvent.VK_DOWN)
                    {
                        changeTime(-1);
                    }
                }
            });
        }

        public void changeTime(boolean up)
        {
            changeTime(up?1:-1);
        }

        /**
         * Mode 1 adds one, 0 keeps the value and anything else subtracts one; results outside the
         * document's range wrap, e.g. minute 59 up gives 60 and becomes 00, and hour 1 down in a
         * 1-12 range becomes 12. Fields without a TimeDocument are left unchanged.
         */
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
                    TimeDocument td = (TimeDocument)doc;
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

        /**
         * Pads below 10 with a leading zero, e.g. 5 becomes "05".
         */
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
         * Unparsable text, including a blank field, is logged and counts as 0.
         */
        protected int getInt()
        {
            String text = getText();
            int value = 0;
            try
            {
                value = Integer.parseInt(text);
            }
            catch(Exception ex)
            {
                LoggerUtilities.logException(ex);
            }
            return value;
        }
    }
    /**
     * Read-only AM/PM field holding one of the default locale's two AM/PM strings; mouse clicks
     * and arrow keys toggle it.
     */
    private static class AMTextField extends JTextField {
        private static final long serialVersionUID = 1L;

        public AMTextField()
        {
            super(4);
            // Starts on index 0 of getAmPmStrings, the AM string.
            setText(new DateFormatSymbols().getAmPmStrings()[0]);
            setHorizontalAlignment(JTextField.TRAILING);
            setBorder(null);
            setEditable(false);
            addFocusListener(new InputFocusAdapter(this));
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    setSelectionStart(0);
                    setSelectionEnd(getText().length());
                    setBackground(Color.WHITE);
                }

                public void mouseClicked(MouseEvent e) {
                    // A double click toggles; a single click only resets the background.
                    if (e.getClickCount() == 2) changeAmPm();
                    else if (e.getClickCount() == 1) {
                        setBackground(Color.WHITE);
                    }
                }
            });
            addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    // All four arrow keys toggle, since there are only two values to move between.
                    if ( (e.getKeyCode() == KeyEvent.VK_UP) ||
                            (e.getKeyCode() == KeyEvent.VK_DOWN) ||
                            (e.getKeyCode() == KeyEvent.VK_LEFT) ||
                            (e.getKeyCode() == KeyEvent.VK_RIGHT) ) {
                        changeAmPm();
                        if ( (e.getKeyCode() == KeyEvent.VK_LEFT) ||
                                (e.getKeyCode() == KeyEvent.VK_RIGHT) ) {
                            // Left and right are rewritten to VK_UP, so later handling of this
                            // same event sees an up key.
                            e.setKeyCode(KeyEvent.VK_UP);
                        }
                    }
                }
            });
        }

        public void changeAmPm()
        {
            // Any text other than the AM string counts as PM, so it toggles to AM.
            this.setText( (isAm()?new DateFormatSymbols().getAmPmStrings()[1]:new DateFormatSymbols().getAmPmStrings()[0]) );
            this.setSelectionStart(0);
            this.setSelectionEnd(getText().length());
            this.setBackground(Color.WHITE);
        }

        public boolean isAm()
        {
            return getText().equals(new DateFormatSymbols().getAmPmStrings()[0]);
        }
    }

    /**
     * Shared focus behaviour; colours are taken once from a fresh JTextField, so they are the
     * default field colours rather than this field's possibly changed ones.
     */
    private static class InputFocusAdapter extends FocusAdapter
    {
        private final JTextField jTFTime;
        private final Color jCBk, jCSelBk, jCFw, jCSelFw;

        public InputFocusAdapter(JTextField field)
        {
            jTFTime = field;

            JTextField tempField = new JTextField();
            jCBk = tempField.getBackground();
            jCSelBk = tempField.getSelectionColor();
            jCFw = tempField.getForeground();
            jCSelFw = tempField.getSelectedTextColor();
        }

        public void focusGained(FocusEvent e)
        {
            // Gaining focus paints the field in selection colours and selects all text, so a typed
            // digit replaces the value instead of adding a third character that TimeDocument would
            // refuse.
            jTFTime.setForeground(jCSelFw);
            jTFTime.setBackground(jCSelBk);
            jTFTime.setSelectionStart(0);
            jTFTime.setSelectionEnd(jTFTime.getText().length());
        }

        public void focusLost(FocusEvent e)
        {
            jTFTime.setForeground(jCFw);
            jTFTime.setBackground(jCBk);
        }
    }

    /**
     * Document that accepts an insert only if the resulting text is a one- or two-digit integer
     * within minTime to maxTime.
     */
    public static class TimeDocument extends PlainDocument implements AjaxSwingDocumentValidator {
        private static final long serialVersionUID = 1L;

        int minTime, maxTime;

        public TimeDocument(int min, int max)
        {
            // Arguments are ordered so minTime <= maxTime whichever way they were passed, e.g.
            // (59, 0) gives 0-59.
            minTime = (min < max?min:max);
            maxTime = (min < max?max:min);
        }

        public int getMin()
        {
            return minTime;
        }

        public int getMax()
        {
            return maxTime;
        }

        @Override
        public void insertString(int offs, String str, AttributeSet attrs) throws BadLocationException
        {
            // Builds the text as it would read after the insert and keeps the insert only if
            // isAcceptableValue passes; otherwise it is dropped silently. E.g. with 0-59 and "5"
            // present, inserting "9" at 1 gives "59" (kept), inserting "7" at 0 gives "75"
            // (dropped).
            int len = getLength();
            String existingValue = getText(0, len);
            String possibleNewValue = "";
            if (existingValue != null && existingValue.length() > 0) {
                String firstPart = existingValue.substring(0, offs);
                String secondPart = existingValue.substring(offs);
                possibleNewValue = firstPart + str + secondPart;
            } else {
                possibleNewValue = str;
            }
            if (isAcceptableValue(possibleNewValue)) {
                super.insertString(offs, str, attrs);
            }
        }

        /**
         * Removals are not checked here, so deleting can still leave a blank field, which
         * TimePanel's getters read as 0.
         */
        protected boolean isAcceptableValue(String value) {
            int len = value.length();
            if (len > 2 || len < 1)
            {
                return false;
            }
            try
            {
                int i = Integer.parseInt(value);
                if (i < minTime || i > maxTime)
                {
                    return false;
                }
            }
            catch (Exception ex)
            {
                // Text that does not parse as an integer is logged and refused.
                LoggerUtilities.logException(ex);
                return false;
            }
            return true;
        }

        /**
         * Describes the same rule, range and digits only, as a parameter map for the
         * AjaxSwingDocumentValidator interface.
         */
        public HashMap<String, Object> getParams() {
            HashMap<String,Object> validatorParams= new HashMap<>();
            validatorParams.put("name", "TimeDocument");
            validatorParams.put("min", minTime);
            validatorParams.put("max", maxTime);
            validatorParams.put("isAllDigit", true);
            return validatorParams;
        }
    }
}
