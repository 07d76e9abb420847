package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.lanretro.slic.ipl.InputValidator;
import com.lanretro.slic.ipl.SerialNumberError;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * This is the panel which holds one serial number input block. It consists
 * of an input text field and an editor pane below it that displays the
 * validation error of the entered serial number.
 * When the input field loses focus, the serial number is validated and the
 * error pane is shown or hidden accordingly.
 */
public class SerialNumberInputPanel extends JPanel 
{
    private static final long serialVersionUID = 1L;

    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String ADMINDIALOG = 
        "com.ralrora.scm.console.ui.admin.dlg.admindialog";

    private JEditorPane inputBoxErrorEditorPane = new JEditorPane();
    protected JTextField inputJTextField = new JTextField();
    /**
     * hasError mirrors the visibility of the error pane: 1 while shown, 0 while hidden.
     */
    protected int hasError = 0;  //0 -- no error, 1 -- has error
    /**
     * Every call to setInputBoxErrorLabelInfo overwrites this flag, so a later non-clearable error
     * or a hide resets it to false.
     */
    private boolean isClearable = false;
    private Border defaultBorder = null;

    public SerialNumberInputPanel()
    {
        initialize();
        
        getInputBoxErrorEditorPane().setContentType("text/html");
        getInputBoxErrorEditorPane().setEditable(false);
        getInputBoxErrorEditorPane().setOpaque(false);
        getInputBoxErrorEditorPane().addHyperlinkListener(new HyperlinkListener() 
        {
            public void hyperlinkUpdate(final HyperlinkEvent e) 
            {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) 
                {
                    HelpUtil.showURL(e);
                } 
            }
        });
    }

    /**
     * The method to initialize the panel for entering serial numbers
     */
    private final void initialize() 
    {
        setLayout(new GridBagLayout());
        
        // The original border is captured before any error border is applied, so hiding an error
        // can restore it.
        defaultBorder = getJTextField().getBorder();
        
        add(inputJTextField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        add(getInputBoxErrorEditorPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 5, 0), 0, 0));
        
        // The error pane starts hidden; SerialNumberEntryPanel treats its visibility as the error
        // state.
        getInputBoxErrorEditorPane().setVisible(false);
        
        // Only the width is fixed at 250; the height keeps the field's own preferred value for the
        // current font.
        inputJTextField.setPreferredSize(
            new Dimension(250, inputJTextField.getPreferredSize().height));   
        
        inputJTextField.addFocusListener(new SerialNoInputBoxFocusListener());  

        // Add accessibility tags to serial number fields
        inputJTextField.getAccessibleContext().setAccessibleName(
            MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.description"));
    }

    /**
     * This method returns the input text box
     */
    protected JTextField getJTextField()
    {
        return inputJTextField;
    }

    /**
     * This method returns the serial number from the inputJTextFiled
     */
    protected String getInputText()
    {
        return inputJTextField.getText().trim();
    }
    
    /**
     * This method set string for the inputJTextFiled
     */
    protected void setInputText(String str)
    {
        inputJTextField.setText(str);
    }

    /**
     * This method sets the font of the editorPane and license box 
     * based on the change font size by the user.
     */
    protected void setPanelFont(Font font)
    {
        getInputBoxErrorEditorPane().setFont(font);
        inputJTextField.setFont(font);
    }

    /**
     * This method clears the error state if this input panel has a clearable error.
     */
    protected void reset()
    {
        if (isClearable)
        {
            // Hiding the error through the two-argument overload also sets isClearable to false.
            setInputBoxErrorLabelInfo(false, null); 
        }
    }

    /**
     * This method shows the given error message below the input box when
     * isVisible is true, otherwise it hides the error message.
     */
    protected void setInputBoxErrorLabelInfo(boolean isVisible, String textStr)
    {
        setInputBoxErrorLabelInfo(isVisible, textStr, false); 
    }

    /**
     * This method shows the given error message below the input box when
     * isVisible is true, otherwise it hides the error message. isClearable
     * marks whether reset() may clear the error.
     */
    protected void setInputBoxErrorLabelInfo(boolean isVisible, 
                                             String textStr, 
                                             boolean isClearable) 
    {
        this.isClearable = isClearable;

        if (isVisible) 
        {
            String hyperLinkText = IPLLicenseHandler.getHTMLTextInRed(textStr);

            getInputBoxErrorEditorPane().setText(hyperLinkText);
            // The pane is sized from the HTML laid out at width 250 to match the input field, with
            // 3 extra pixels of height.
            Dimension dim = IPLLicenseHandler.getPreferredSize(new JLabel(), hyperLinkText, true, 250);
            getInputBoxErrorEditorPane().setPreferredSize(new Dimension(dim.width, dim.height+3));

            getJTextField().setBorder(BorderFactory.createLineBorder(Color.RED, 1));
            
            // The text and size are set before the pane is made visible, so the pane appears
            // already sized for its message.
            getInputBoxErrorEditorPane().setVisible(isVisible);
            hasError = 1;
        } 
        else 
        {
            getInputBoxErrorEditorPane().setVisible(isVisible);
            // Clearing the text keeps no stale message for the next time the pane is shown.
            getInputBoxErrorEditorPane().setText(null);

            getJTextField().setBorder(defaultBorder);
            hasError = 0;
        }
    }

    /**
     * This method return an editor pane which is used to display the serial no error code
     */
    protected JEditorPane getInputBoxErrorEditorPane()
    {
        return inputBoxErrorEditorPane;
    }

    /**
     * This method set an editor pane which is used to display the serial no error code
     */
    protected void setInputBoxErrorEditorPane(JEditorPane tempPane)
    {
        // Replacing the pane does not move the old pane out of the layout, so the new one is not
        // displayed unless the caller adds it.
        inputBoxErrorEditorPane = tempPane;
    }

    /**
     * This class is the focus listener listening to the focus events from the
     * input text field.
     * focusGained: do nothing
     * focusLost: validates the entered serial number and shows the validation
     *            error below the input field, or hides it if there is none.
     */
    private class SerialNoInputBoxFocusListener implements FocusListener
    {
        public void focusLost(FocusEvent evt)
        {  
            // get new added license
            String serialNumberStr = getInputText();
            // Every focus loss revalidates the box, an empty one included, and replaces any
            // earlier error, including a server-side one.
            SerialNumberError serialNumberError = 
                InputValidator.validateSerialNumber(serialNumberStr);               
            String msg = IPLLicenseHandler.processSerialNumberError(serialNumberError, true);

            // A null message means the number passed validation, so any shown error is hidden.
            if (msg == null)
            {
                setInputBoxErrorLabelInfo(false, null);               
            }
            else
            {
                setInputBoxErrorLabelInfo(true, msg);
                ConsoleLogger.log(msg); 
            }
        }

        public void focusGained(FocusEvent e) {}
    }
}
