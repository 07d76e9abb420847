/*
 * Base for the antivirus policy dialogs. It builds a dialog that disposes on close, with a
 * subclass-supplied content panel in a scroll pane at its centre and the inherited button panel
 * beneath it. It then centres the dialog and applies the read-only state. Every constructor
 * funnels into the six-argument one, which records the platform type before building, so
 * subclasses can read it while they create their content.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public abstract class AvDialogBase extends DialogBase {
    private static final long serialVersionUID = -2963098216417738656L;
    /**
     * Starts at 1 and is overwritten by the six-argument constructor; the shorter constructors
     * pass 1 explicitly.
     */
    private int platFormType = 1;
    /**
     * Set only when the dialog is built, and it stays null while initComponents was false and
     * initAndPosition has not been called. It is the only container handed to the read-only
     * handling.
     */
    JPanel contentPanel = null;
    
    public AvDialogBase(String title, boolean model, boolean help) {
        this(title, model, help, true, false);
    }
    
    public AvDialogBase(String title, boolean model, boolean help, boolean initComponents) {
        this(title, model, help, initComponents, false);
    }
    
    /**
     * The readOnly argument is passed on here; this constructor always builds the dialog with
     * platform type 1.
     */
    protected AvDialogBase(String title, boolean model, boolean help, boolean initComponents, boolean readOnly) {
        this(title, model, help, initComponents, readOnly, 1);
    }
    
    /**
     * The platform type is stored before initAndPosition, so getContentPanel can rely on it.
     * setReadOnly runs after building, so the read-only containers include the content panel.
     * getContentPanel is called during this superclass constructor, before any subclass field
     * initializers have run.
     */
    protected AvDialogBase(String title, boolean model, boolean help, boolean initComponents, boolean readOnly, int platFormType) {
        super(Manager.getFrame(), title, model);
        this.platFormType = platFormType;
        if (initComponents) {
            initAndPosition();
        }
        setReadOnly(readOnly);
    }

    protected int getPlatFormType() {
        return platFormType;
    }

    protected void setPlatFormType(int platFormType) {
        this.platFormType = platFormType;
    }
    
    protected abstract JPanel getContentPanel();
    
    /**
     * When initComponents is false the dialog stays empty until this is called. pack happens
     * inside init before centring, so the dialog is centred at its packed size.
     */
    protected void initAndPosition() {
        init();        
        UiUtilities.centerComponent(this);                        
    }

    @Override
    protected Container[] readOnlyContainers() {
        return new Container[] {contentPanel}; 
    }

    private void init() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getInnerPanel(), BorderLayout.CENTER);

        pack();
    }

    private JPanel getInnerPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 5));

        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentPanel = getContentPanel();
        panel.add(UIUtilities.createScrollPaneWithoutBoard(contentPanel), BorderLayout.CENTER);

        // Add button panel
        panel.add(getButtonPanel(), BorderLayout.SOUTH);

        return panel;
    }
}
