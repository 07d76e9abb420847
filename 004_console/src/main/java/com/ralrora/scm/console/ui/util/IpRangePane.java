/*
 * Builds a form for an address range, with start and end IPField inputs, each under an example
 * line, in a four-row GridBagLayout. isValidValue checks the start field, then the end field, then
 * that end is not below start, and records an error code and localized message for the first
 * failure. requestFocus then uses that code to move focus to the offending field. getText joins
 * the two addresses. Several setters reach into the label grid by index and show an error dialog
 * when a cell is not a JLabel.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class IpRangePane extends JPanel {

    private static final long serialVersionUID = 1L;
	public static final int NO_ERROR = 0;
    public static final int ERR_WRONG_START = 1;
    public static final int ERR_WRONG_END = 2;
    public static final int ERR_END_SMALL = 3;

    private String errorMessage = "";
    private int errorCode = NO_ERROR;
    IPField fromIP = new IPField();
    IPField toIP = new IPField();
    /**
     * A [column][row] grid: column 0 holds a spacer, the start caption, a spacer and the end
     * caption; column 1 holds the first example, the start field, the second example and the end
     * field.
     */
    private JComponent[][] objs  = new JComponent[2][4];

    public IpRangePane() {
        try {
            jbInit();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }

    }

    /**
     * Called from the constructor; each call adds all eight cells to the pane.
     */
    void jbInit() throws Exception {

        fromIP.setPreferredSize(new Dimension(150, 20));
        toIP.setPreferredSize(new Dimension(150, 20));

        GridBagLayout gbLayout = new GridBagLayout();
        this.setLayout(gbLayout);
        this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        GridBagConstraints gbCon = new GridBagConstraints();

        // first row
        objs[0][0] = new JLabel();
        objs[1][0] = new JLabel(
                MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.util.uiutil",
                           "IpRangePane.label.ipExample" ) );


        // second row
        JLabel label1 = new JLabel( MessageResources
                    .getInstance()
                    .getString( "com.ralrora.scm.console.ui.util.uiutil",
                                 "IpRangePane.label.start" ) );
        objs[0][1] = label1;
        objs[1][1] = fromIP;

        // third row
        objs[0][2] = new JLabel();
        objs[1][2] = new JLabel( MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.util.uiutil",
                "IpRangePane.label.ipExample2" ) );

        // forth row
        JLabel label2 =  new JLabel( MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.util.uiutil",
                "IpRangePane.lable.end" ) );
        // Both captions share one width of at least 120 pixels, so both fields start at the same
        // x: captions of 90 and 135 pixels both become 135, while 80 and 100 both become 120.
        int w =  Math.max(label1.getPreferredSize().width, 120);
        w = Math.max(w, label2.getPreferredSize().width);
        label1.setPreferredSize( new Dimension(w, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT ) );
        label1.setMinimumSize(   new Dimension(w, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT ) );
        label2.setPreferredSize( new Dimension(w, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT ) );
        label2.setMinimumSize(   new Dimension(w, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT ) );
        objs[0][3] = label2;
        objs[1][3] = toIP;

        // Column 0 is added first, so the captions are placed while the reused constraints still
        // have fill NONE; the HORIZONTAL fill set for column 1 is never reset.
        for(int i= 0; i< objs.length; i++)
            for(int j=0; j<objs[i].length; j++)
            {
                gbCon.gridx =i;
                gbCon.gridy =j;
                gbCon.anchor = GridBagConstraints.WEST;
                gbCon.weighty = 0.0;
                gbCon.insets = new Insets(0, 0, 2, 10);

                if( i == 1)
                {
                    gbCon.weightx = 0.5;
                    gbCon.gridwidth = GridBagConstraints.REMAINDER;
                    gbCon.fill = GridBagConstraints.HORIZONTAL;
                    gbCon.insets = new Insets(0, 10, 2, 0);
                    // Rows 0 and 2 are example lines: 5 pixels of space above, none below, and
                    // anchored bottom-left so each hint sits just over its field.
                    if(j == 0 || j == 2)
                    {
                        gbCon.insets = new Insets(5, 10, 0, 0);
                        gbCon.anchor = GridBagConstraints.SOUTHWEST;
                    }
                }
                else
                {
                    gbCon.gridwidth = 1;
                    gbCon.weightx = 0.0;
                }
                this.add(objs[i][j], gbCon);
            }
    }

    /**
     * Indexes follow the [column][row] layout, so (1, 0) is the first example line. A cell holding
     * a field, or an index outside 2x4, ends in the error dialog rather than an exception.
     */
    public void setLabelText(int i, int j, String text)
    {
        try{
            ((JLabel)objs[i][j]).setText(text);
            this.updateUI();
        }catch(Exception ex)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),"Illegal Casting, please check index", "Casting Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void setLabelSize(int i, int j,int w, int h)
    {
        try{
            ((JLabel)objs[i][j]).setPreferredSize(new Dimension(w,h));
            this.updateUI();
        }catch(Exception ex)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),"Illegal Casting, please check index", "Casting Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Gives the same size to both captions, [0][1] and [0][3], so this pane can align with other
     * panes that use a shared caption width.
     */
    public void setLeftLabelSize(Dimension dim)
    {
        try{
            ((JLabel)objs[0][1]).setPreferredSize(dim);
            ((JLabel)objs[0][3]).setPreferredSize(dim);
            this.updateUI();
        }catch(Exception ex)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),"Illegal Casting, please check index", "Casting Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public JLabel getStartLabel(){
    	// Unlike the setters, a failed cast here is logged and null is returned, with no dialog.
    	try {
    		return (JLabel)objs[0][1];
    	} catch (ClassCastException ex){
    		LoggerUtilities.logException(ex);
    		return null;
    	}
    }

    public JLabel getEndLabel(){
    	try {
    		return (JLabel)objs[0][3];
    	} catch (ClassCastException ex){
    		LoggerUtilities.logException(ex);
    		return null;
    	}
    }

    public Dimension getLeftLabelSize()
    {
        // Only the start caption is read; jbInit and setLeftLabelSize give both captions the same
        // size.
        return ((JLabel)objs[0][1]).getPreferredSize();
    }

    /**
     * @return the range as "start-end", or the single non-empty address
     */
    public String getText()
    {
        String from = fromIP.getText();
        String to = toIP.getText();
        // An empty side is dropped: start A with an empty end gives A, both set give A-B, and both
        // empty give the empty end text.
        if(from.length()== 0)
            return to;
        if(to.length() == 0)
            return from;
        return from + "-" + to;
    }

    public String getFromIP(){
    	return fromIP.getText();
    }

    public String getToIP(){
    	return toIP.getText();
    }


    /**
     *set the start address
     */
    public void setFromIP(String from)
    {
        fromIP.setText(from);
    }

    public void setToIP(String to)
    {
        toIP.setText(to);
    }

    /**
     * @return whether the address range is valid or not
     */
    public boolean isValidValue()
    {
        // Checks stop at the first failure, so only one error is recorded; a later success leaves
        // errorCode and errorMessage as they were.
        if(!fromIP.isValid())
        {
            errorCode = ERR_WRONG_START;
            errorMessage = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.util.uiutil", "IpRangePane.msg.wrongStartIP" );
            return false;
        }

        if(!toIP.isValid())
        {
            errorCode = ERR_WRONG_END;
            errorMessage = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.util.uiutil", "IpRangePane.msg.wrongEndIP" );
            return false;
        }
        long start = fromIP.getValue();
        long end = toIP.getValue();
        // Ordering compares the fields' numeric getValue results, not their text; equal values
        // pass, so a one-address range is accepted.
        if(end < start )
        {
            errorCode = ERR_END_SMALL;
            errorMessage = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.util.uiutil", "IpRangePane.msg.EndIPIsSmaller" );
            return false;
        }
        return true;
    }

    public void requestFocus()
    {
        // Focus goes to the start field for a bad start, and to the end field for a bad end or an
        // end below the start; with NO_ERROR no field is focused.
        switch(errorCode)
        {
        case ERR_WRONG_START:
            fromIP.requestFocus();
            break;
        case ERR_WRONG_END:
            toIP.requestFocus();
            break;
        case ERR_END_SMALL:
            toIP.requestFocus();
            break;
        }
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setEnable(boolean isEnable)
    {
        // Only the two input fields change state; the labels are left as they are.
        fromIP.setEnabled(isEnable);
        toIP.setEnabled(isEnable);
    }
}
