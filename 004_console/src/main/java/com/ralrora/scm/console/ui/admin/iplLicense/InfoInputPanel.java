package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * InfoInputPanel:
 * 1) contains 1 label and one input box (JTextField ets.)
 * 2) takes 1 label and one input box object when construct
 * 3) has 1 JEditorPane below in case errors when verifying the input information.
 *    By default, is is not visible, and will become visible if verification failed
 */
abstract public class InfoInputPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";

    public enum INPUT_FIELD_VALIDATION {
        NO_VALIDATION,
        ADDRESS_FILED_LINE1_VALIDATION,
        ADDRESS_FILED_LINE2_VALIDATION,
        ADDRESS_FILED_LINE3_VALIDATION,
        CITY_FILED_VALIDATION,
        COMPANY_NAME_FILED_VALIDATION,
        POSTAL_CODE_FILED_VALIDATION,
        STATE_FILED_VALIDATION,
        EMAIL_FILED_VALIDATION,
        FIRST_NAME_FILED_VALIDATION,
        LAST_NAME_FILED_VALIDATION,
        PHONE_NUMBER_FILED_VALIDATION,
        COUNTRY_FILED_VALIDATION,
        STATEORPROVINCE_FILED_VALIDATION;
    }

    private JEditorPane inputBoxErrorEditorPane = new JEditorPane();

    private JLabel inputBoxLabel = null;
    private String desc = null;
    protected JComponent inputJComponent = null;

    // 0 = no error, 1 = error shown
    protected int hasError = 0;

    private Border defaultBorder = null;

    public InfoInputPanel(final String desc, final JComponent inComponent) {
        // Must run before initialize, because initialize reads the subclass component through
        // getJComponent() and adds inputJComponent to the layout; with the order swapped both
        // would still be null.
        setInputJComponent(inComponent);

        initialize(desc);

        // add hyperlink listener to HTML editor pane
        getInputBoxErrorEditorPane().setContentType("text/html");
        getInputBoxErrorEditorPane().setEditable(false);
        getInputBoxErrorEditorPane().setOpaque(false);
        getInputBoxErrorEditorPane().addHyperlinkListener(
            new HyperlinkListener() {
                public void hyperlinkUpdate(final HyperlinkEvent e) {
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        HelpUtil.showURL(e);
                    }
                }
            });
    }

    /**
     * Init the input panel
     * @param desc description of the input panel
     */
    private void initialize(final String desc) {
        // With a null description the panel gets no layout, no label, no input component and no
        // error pane, and defaultBorder stays null. A later setPanelFont would then throw on the
        // null label.
        if (desc == null) {
            ConsoleLogger.log("No description specified.");
            return;
        }

        inputBoxLabel = new JLabel(desc, JLabel.RIGHT);

        this.desc = desc;

        // Captured before any error styling so that clearing an error can restore the component's
        // original border instead of leaving the red line.
        defaultBorder = getJComponent().getBorder();

        setLayout(new GridBagLayout());

        JPanel inputPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
        inputPanel.add(inputBoxLabel);
        inputPanel.add(inputJComponent);

        // The label and input share row 0; the error pane sits alone in row 1, anchored EAST with
        // a 15-pixel right inset so it lines up under the input box.
        add(inputPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 15, 0, 0), 0, 0));
        add(getInputBoxErrorEditorPane(),
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3,
                    0, 5, 15), 0, 0));

        // Hidden until a validation failure calls setInputBoxErrorLabelInfo(true, ...).
        getInputBoxErrorEditorPane().setVisible(false);
    }


    // return the input box label for the panel
    protected JLabel getInputBoxLabel() {
        return this.inputBoxLabel;
    }


    /**
     * input component need to implement this one.
     * @return the input component
     */
    abstract protected JComponent getJComponent();

    /**
     * get text from inputJComponent.
     * @return the input text
     */
    abstract protected String getInputText();
    /**
     * set text for the inputJComponent.
     * @param str
     */
    abstract protected void setInputText(String str);


    /**
     * set panel font
     * @param font
     */
    protected void setPanelFont(final Font font) {
        inputBoxLabel.setFont(font);
        inputJComponent.setFont(font);
    }



    /**
     * set the resultLabel info
     * @param isVisible
     * @param textStr
     */
    protected void setInputBoxErrorLabelInfo(final boolean isVisible,
            final String textStr) {
        setInputBoxErrorLabelInfo(isVisible, textStr, null);
    }


    /**
     * set the resultLabel info
     * @param isVisible
     * @param textStr
     * @param errorCode
     */
    protected void setInputBoxErrorLabelInfo(final boolean isVisible,
            final String textStr, final String errorCode) {
        // When errorCode is given, a line break and the localized "ErrorCode" label with the code
        // in parentheses are appended; textStr "Bad", code "E12" gives "Bad<BR>ErrorCode (E12)"
        // before red HTML wrapping.
        String finalStr = textStr;
        if (errorCode != null) {
            finalStr = textStr + "<BR>" + MSGRES.getString(ADMINDIALOG, "ErrorCode") + " (" + errorCode + ")";
        }
        if (isVisible) {
            // only set as Visible when errorTextPane needs to be visible
            String hyperLinkText = IPLLicenseHandler.getHTMLTextInRed(finalStr);

            getInputBoxErrorEditorPane().setText(hyperLinkText);

            // The height is measured on a throwaway label at width 250. The extra 20 pixels keep
            // the last line of wrapped HTML from being clipped, e.g. a measured 250x34 becomes a
            // preferred size of 250x54.
            Dimension dim = IPLLicenseHandler.getPreferredSize(new JLabel(), hyperLinkText, true, 250);
            getInputBoxErrorEditorPane().setPreferredSize(new Dimension(dim.width, (dim.height + 20)));
            getJComponent().setBorder(BorderFactory.createLineBorder(Color.RED, 1));
            getInputBoxErrorEditorPane().setVisible(isVisible);
            hasError = 1;
        } else {
            // Hiding happens before the text is cleared, so the empty pane is never laid out while
            // visible; the saved default border replaces the red one.
            getInputBoxErrorEditorPane().setVisible(isVisible);
            getInputBoxErrorEditorPane().setText(null);
            getJComponent().setBorder(defaultBorder);
            hasError = 0;
        }
    }

    /**
     * return the error message component
     * @return the error message editor pane
     */
    final protected JEditorPane getInputBoxErrorEditorPane() {
        return this.inputBoxErrorEditorPane;
    }


    /**
     * return the description of the input box panel.
     * @return the description
     */
    public String getDesc() {
        return desc;
    }


    /**
     * set the input control.
     * Calling setInputJComponent should be the first thing to do in the constructor.
     * @param inputJComponent
     */
    public final void setInputJComponent(final JComponent inputJComponent) {
        this.inputJComponent = inputJComponent;
    }
}
