package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.FeedbackMenuBar;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.console.util.UIText;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Base class for dialogs in this package. Has ability to create a panel for the bottom of dialog
 * containing Ok, Cancel and Help buttons. Uses the default button from UiUtilities to determine a
 * default button and set it. It is ESCAPE key sensitive: it is the same as pressing Cancel button.
 * If help is enabled sets up F1 key to show Help for the dialog's help token (see HelpUtil for more
 * details).
 */
public abstract class DialogBase extends JDialog implements ContentSensitiveHelpPage {

    /**
     * Subclasses build the dialog, then call getButtonPanel() to add the Ok/Cancel/Help row. They
     * read isOk() after setVisible(true) returns.
     */
    private static final long serialVersionUID = -739139511009554672L;
	protected JButton jBOk = new JButton(UIText.get(3584));

    /**
     * Cancel and Help use AlwaysEnabledButton so they stay usable when a read-only dialog disables
     * its components.
     */
    protected JButton jBCancel = new AlwaysEnabledButton(UIText.get(512));

    protected JButton jBHelp = new AlwaysEnabledButton(UIText.get(1792));

    protected boolean isOk;

    protected boolean readOnly = false;

    protected boolean hasHelp;

    protected boolean allowSave = true;

    public static final String OK_BUTON_NAME = "OK";
    public static final String CANCEL_BUTON_NAME = "CANCEL";
    public static final String HELP_BUTON_NAME = "HELP";

    /**
     * Create new dialog with default button ok, cancel and help.
     * <p>
     * A typical way to use this:
     *
     * <pre>
     *
     * MyDialog() {
     *   super(parent, title, modal, hasHelp);
     *   try {
     *       jbInit();
     *       pack();
     *   } catch (Exception ex) {
     *       ex.printStackTrace();
     *   }
     * }
     *
     * private void jbInit() {
     *   // do your regular initialization stuff
     *   ....
     *   getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
     * }
     *
     * public String getContentSensitiveHelpToken() {
     *   return &quot;content://My Topic Page&quot;;
     * }
     *
     * </pre>
     *
     * @param parent
     *            parent frame
     * @param title
     *            title of dialog
     * @param modal
     *            modality
     * @param hasHelp
     *            whether to hook up Help
     */
    public DialogBase(JFrame parent, String title, boolean modal, boolean hasHelp) {
        super(parent, title, modal);

        this.hasHelp = hasHelp;

        // Dispose on close leaves isOk false, as setVisible set it, so closing the window counts
        // as a cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Code to add any registered help keys
        if (this.hasHelp) {
            // Help
            KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
            String action = "Context-Sensitive Help";

            ((JComponent) getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks,
                    action);
            ((JComponent) getContentPane()).getActionMap().put(action, new HelpAction());
        }

        // Escape behaves like Cancel only while Cancel is enabled, so disabling Cancel also blocks
        // Escape.
        getRootPane().registerKeyboardAction(e -> {
            if(jBCancel.isEnabled()) {
                cancel();
            }
        }, KeyStroke
                .getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        if (ScmProperties.isFeedbackEnabled()) {
            setJMenuBar(new FeedbackMenuBar(getClass().getSimpleName(), this));
        }

    }

    /**
     * Create new dialog with default button ok, cancel and help. Has Help by default.
     *
     * @param parent
     *            parent frame
     * @param title
     *            title of dialog
     * @param modal
     *            modality
     */
    public DialogBase(JFrame parent, String title, boolean modal) {
        this(parent, title, modal, true);
    }

    /**
     * @see java.awt.Dialog#isResizable()
     */
    @Override
    public boolean isResizable() {
        // all dialogs are resizable
        return true;
    }

    /**
     * Returns ok button. Can be used to customize ok button on current dialog
     *
     * @return ok button
     */
    public JButton getOkButton() {
        return jBOk;
    }

    protected void setBackgroundColorForAllPanels(Component comp) {
        if (comp == null) {
            return;
        }

        if ((comp instanceof JPanel) || (comp instanceof JCheckBox) || (comp instanceof JSplitPane)) {
            comp.setBackground(new JPanel().getBackground());
        }

        if (comp instanceof Container) {
            Container container = (Container) comp;
            int count = container.getComponentCount();
            for (int i = 0; i < count; i++) {
                Component c = container.getComponent(i);
                setBackgroundColorForAllPanels(c);
            }
        }
    }

    /**
     * Overrides JDialog pack to keep the dialog within the available screen area.
     */
    @Override
    public void pack() {
        // Under unit tests the dialog is never packed or sized, so no screen query takes place.
        if (!Env.isUnitTest()) {
            super.pack();

            // If the packed dialog is higher or wider than the maximum screen dimension, shrink it
            // and move it to the edge of the free screen area.
            Rectangle screenRect = UiUtilities.getFreeScreenBouds(this);
            Dimension dim = UiUtilities.getMaxScreenDimension(this);
            int scrHeight = dim.height;
            int scrWidth = dim.width;
            if (getHeight() > scrHeight) {
                // The height is clamped to the screen before the width is checked, so a dialog too
                // large both ways gets moved on both axes.
                setSize(getWidth(), scrHeight);
                setLocation(getX(), screenRect.y);
            }
            if (getWidth() > scrWidth) {
                setSize(scrWidth, getHeight());
                setLocation(screenRect.x, getY());
            }
        }
    }

    /**
     * @return Returns the readOnly.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * @param readOnly
     *            The readOnly to set.
     */
    public void setReadOnly(boolean readOnly) {
        // Setting readOnly to false does not re-enable anything, because setReadOnlyStatus only
        // acts when readOnly is true.
        this.readOnly = readOnly;
        setReadOnlyStatus();
    }

    /**
     * When launched from unit test scripts the dialog is not shown; isOk() then simulates pressing
     * Ok. Components can be set up with pre-defined data before that. For example:
     *
     * <pre>
     *
     * input = {@link FormUtilities#setJTextField(Component, String, String) FormUtilities.setJTextField(this, &quot;nameJTF&quot;, &quot;myname&quot;);
     * input = {@link FormUtilities#setJTextArea(Component, String, String) FormUtilities.setJTextArea(this, &quot;dialupJTA&quot;, &quot;dial up&quot;);
     *
     * setVisible(true);
     *
     * assertTrue(&quot;Ok was not pressed as set by unit test&quot;, isOk());
     * assertTrue(&quot;Name is not as set by unit test&quot;, getName().equals(&quot;myname&quot;));
     * </pre>
     *
     * @see #isOk()
     * @see com.ralrora.scm.console.ui.util.FormUtilities
     */
    @Override
    public void setVisible(boolean shouldBeVisible) {
        if (Env.isUnitTest()) {
            // Under unit tests the dialog is never shown. isOk() then runs ok() to simulate the Ok
            // press.
            isOk = false;
        } else {
            // isOk is reset only when the dialog is shown, so hiding it keeps the result of the
            // last Ok or Cancel.
            if (shouldBeVisible)
                isOk = false;

            super.setVisible(shouldBeVisible);
        }
    }

    /**
     * Returns value of this dialog after it was shown. This is how developer should determine
     * whether Ok was pressed. Please don't call isOK() until setVisible(true) returns!
     *
     * @return true if Ok button was pressed and false otherwise. When run under unit test
     *         simulates OK button pressed.
     * @see #setVisible(boolean)
     */
    public boolean isOk() {
        if (Env.isUnitTest()) {
            // Calling isOk() under unit tests runs ok() every time. That calls commit() and
            // dispose() again on each call.
            ok();
        }
        return isOk;
    }
    
    public boolean isAllowSave() {
    	return allowSave;
    }
    
    public void setAllowSave(boolean isAllowSave) {
    	this.allowSave = isAllowSave;
    }

    /**
     * OK functionality, overwrite for specific Ok handling
     * return false if there is error during ok() process, otherwise, return true.
     */
    protected boolean ok() {

        // Validation is skipped under unit tests, so preset test data is committed without checks.
        if (!Env.isUnitTest() && !isValidate())
            return false;

        if (this.isAllowSave()) {
	        isOk = true;
	        // isOk is set before commit(), so an exception thrown by commit still leaves isOk true
	        // and the dialog undisposed.
	        commit();
	        dispose();
        } else {
        	// A refused save resets allowSave, so it blocks only one Ok press. The subclass must
        	// clear it again before each later refusal.
        	this.setAllowSave(true);
        	return false;
        }
        return true;
    }

    /**
     * Cancel functionality, do not override
     */
    protected void cancel() {
        isOk = false;
        dispose();
    }

    /** Overwritable functionality for Help button. */
    protected void help() {
        HelpUtil.showHelpOrErrDlg(getContentSensitiveHelpToken());
    }

    /**
     * Gets the help topic key for this page
     */
    public String getContentSensitiveHelpToken() {
        // The base version returns no help token and only prints the class name. Subclasses with
        // help must override it.
        System.err.println("Dialog:  " + getClass().getName());
        return null;
    }

    /**
     * Commits the dialog data. Called from ok() after validation when saving is allowed. Default
     * does nothing.
     */
    protected void commit() {
    }

    /**
     * Checks whether the current data can be accepted. Default returns true.
     *
     * @return true if data can be accepted!
     */
    protected boolean isValidate() {
        return true;
    }

    /**
     * Validate the string to check that it contains no script parameters.
     *
     * @param inputToValidate
     *            the string to check
     * @return true if the string is OK so we can proceed to the next step.
     */
    protected boolean validateInputNoScriptParams(String inputToValidate) {
        if (inputToValidate != null && !UIUtilities.validateNoScriptParams(inputToValidate)) {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
                    "DialogBase.noScriptOrHtmlParams"), MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.util.uiutil", "UIUtilities.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Validate the string to check if it is containing <html> elements
     *
     * @param inputToValidate
     *            the string to check
     * @return true if the string is OK so we can proceed to the next step.
     */
    protected boolean validateInputNoHTMLParams(String inputToValidate) {
        if (inputToValidate != null && !UIUtilities.validateNoHtmlParams(inputToValidate)) {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
                    "DialogBase.noScriptOrHtmlParams"), MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.util.uiutil", "UIUtilities.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Validate the string to check that it contains neither script parameters nor <html> elements
     *
     * @param inputToValidate
     *            the string to check
     * @return true if the string is OK so we can proceed to the next step.
     */
    protected boolean validateInputFullCheck(String inputToValidate) {
        // Stops at the first failing check, so at most one error message is shown.
        return validateInputNoScriptParams(inputToValidate)
                && validateInputNoHTMLParams(inputToValidate);
    }

    /**
     * Returns panel with optional Ok button, Cancel button and Help buttons. Ok button is default.
     *
     * @return button panel, JPanel, never null
     */
    protected JPanel getButtonPanel() {
        return getButtonPanel(SwingConstants.CENTER, SwingUtilities.RIGHT, true);
    }

    /**
     * Returns panel with optional Ok button, Cancel button and Help buttons. Ok button is default.
     *
     * @param alignLayout
     *            how the buttons should be aligned
     * @param cushionPosition
     *            the position of empty space on the button pane
     * @param fitButtonSize
     *            whether size of each button should fit the widest button
     * @return panel with the requested buttons, never null
     */
    protected JPanel getButtonPanel(int alignLayout, int cushionPosition, boolean fitButtonSize) {
        JPanel jButtonPanel = new JPanel();
        jButtonPanel.putClientProperty("cssClass", "dialogBaseButtonPanel");

        List<JButton> listOfButtonToLayout = new ArrayList<JButton>();

        if (isOkButtonShown()) {
            // Each call to getButtonPanel adds another listener to the shared buttons, so calling
            // it twice fires ok() or cancel() twice per click.
            listOfButtonToLayout.add(initOkButton());
            // Setting the default button here lets a subclass override it after calling
            // getButtonPanel().
            UiUtilities.setDefaultButton(this, jBOk); // default button can be re-set by our
                                                      // subclass
        }

        if (isCancelButtonShown()) {
            listOfButtonToLayout.add(initCancelButton());

            // if cancel is shown and ok is not, make cancel to be the default
            if (!isOkButtonShown()) {
                UiUtilities.setDefaultButton(this, jBCancel);
            }
        }

        if (isHelpButtonShown()) {
            listOfButtonToLayout.add(initHelpButton());
        }

        UIUtilities.layoutButtonPanel(jButtonPanel,
                listOfButtonToLayout.toArray(new JButton[]{}), alignLayout, cushionPosition,
                fitButtonSize);
        // The Ok button's enabled state comes from isOkButtonActive() only when the panel is
        // built. Later changes go through resetOKButton.
        jBOk.setEnabled(isOkButtonActive());

        return jButtonPanel;
    }

    /**
     * Method determine when OkButton should be active.
     *
     * @return call this validity whether dialog contains complete information Default returns true.
     */
    protected boolean isOkButtonActive() {
        return true;
    }

    /**
     * Returns whether Ok button is shown. To be overwritten to hide the Ok button. Returns true by
     * default.
     *
     * @return true if Ok is to be shown, false otherwise
     */
    protected boolean isOkButtonShown() {
        return true;
    }

    /**
     * Returns whether Cancel button is shown. To be overwritten to hide Cancel button. Returns true
     * by default.
     *
     * @return true if Cancel is to be shown, false otherwise
     */
    protected boolean isCancelButtonShown() {
        return true;
    }

    /**
     * Returns whether Help button is shown. To be overwritten to hide Help button. Returns whether
     * the dialog has help by default.
     *
     * @return true if Help is to be shown, false otherwise
     */
    protected boolean isHelpButtonShown() {
        return hasHelp; // if set as hasHelp already
    }

    /**
     * Returns custom Ok button text. To be overwritten to provide custom text for Ok button.
     * Returns null by default.
     *
     * @return custom Ok button text or null for default value
     */
    protected String getOkButtonText() {
        return null;
    }

    /**
     * Returns custom Cancel button text. To be overwritten to provide custom text for Cancel
     * button. Returns null by default.
     *
     * @return custom Cancel button text or null for default value
     */
    protected String getCancelButtonText() {
        return null;
    }

    /**
     * Returns custom Help button text. To be overwritten to provide custom text for Help button.
     * Returns null by default.
     *
     * @return custom Help button text or null for default value
     */
    protected String getHelpButtonText() {
        return null;
    }

    /** Initialized Ok button and its listener. Returns the button. */
    private JButton initOkButton() {
        jBOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                ok();
            }
        });

        String txt = getOkButtonText();
        if (txt != null) {
            jBOk.setText(txt);
        }

        return jBOk;
    }

    /**
     * Initialized Cancel button and its listener. Returns the button.
     */
    private JButton initCancelButton() {
        jBCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                cancel();
            }
        });

        String txt = getCancelButtonText();
        if (txt != null) {
            jBCancel.setText(txt);
        }

        return jBCancel;
    }

    /**
     * Initialized Help button and its listener. Returns the button.
     */
    protected JButton initHelpButton() {
        jBHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                help();
            }
        });

        String txt = getHelpButtonText();
        if (txt != null) {
            jBHelp.setText(txt);
        }

        return jBHelp;
    }

    /**
     * Disabling Ok button manually
     *
     * @param enb
     *            whether enabled
     */
    public void resetOKButton(boolean enb) {
        jBOk.setEnabled(enb);
    }

    /**
     * The containers disabled in read-only mode. The default is empty, so only the Ok button is
     * disabled.
     */
    protected Container[] readOnlyContainers() {
        return new Container[] {};
    }

    protected void setReadOnlyStatus() {
        if (isReadOnly()) {
            UIUtilities.disableAllComponents(readOnlyContainers());
            resetOKButton(false);
            jBCancel.setEnabled(true);
            jBHelp.setEnabled(true);
        }
    }

    private class HelpAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        /**
         * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
         */
        public void actionPerformed(ActionEvent actionEvent) {
            help();
        }
    }
}
