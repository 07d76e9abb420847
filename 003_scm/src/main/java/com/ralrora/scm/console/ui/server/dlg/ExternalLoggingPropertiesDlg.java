/*
 * Dialog with General and Log Filter tabs for editing a site's external logging settings. The
 * constructor checks the site, builds both panels, fills them from the site, sizes and centres the
 * dialog, applies read-only mode and shows it. updateModel finds out whether the panels changed
 * anything. It prints a cloned copy, applies the panels to that copy, prints it again and compares
 * the two texts. Only when they differ does it apply the panels to the site's own object and
 * return true. isValidate needs both panels to pass.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.ExternalLogging;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.ExternalLoggingObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class ExternalLoggingPropertiesDlg extends DialogBase {
    private static final long serialVersionUID = 7312918364384439614L;
    private JTabbedPane jTabPane = new JTabbedPane();
    private ExternalLoggingGeneralPanel generalPanel = null;
    private ExternalLoggingLogFilterPanel logFilterPanel = null;
	
    /**
     * The title is formatted with siteObject before the null check, because the super call must
     * come first.
     */
    public ExternalLoggingPropertiesDlg(SiteObject siteObject, boolean readOnly) 
        throws ConsoleException {
        super(Manager.getFrame(),
            MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                                                                          "ExternalLoggingPropertiesDlg.title.ExternalLogging"),
                                                                          new Object[] { siteObject }), true);
        // Throws ConsoleException when the site or its getSemSite result is null.
        if (siteObject == null || siteObject.getSemSite() == null) {
            throw new ConsoleException("The parameter SiteObject cannot be null!");
        }
        // readOnly must be set before initialize, because the panels receive it when they are
        // built.
        this.readOnly = readOnly;
        initialize();
        // Runs after initialize because the panels are only created there.
        setModel(siteObject);
        UiUtilities.centerComponent(this);
		// initialize has already packed, so centring uses that size. This pack resizes again after
		// the panels have been filled.
		pack();
        setReadOnlyStatus();
        setVisible(true);
    }
    
    public ExternalLoggingPropertiesDlg(SiteObject siteObject) throws ConsoleException {
        this(siteObject, false);
    }
	
    /**
     * Returns false for a null site, for an invalid logging object, or when the panels change
     * nothing. Returns true only after writing the changes into the site's object.
     */
    public boolean updateModel(SiteObject siteObj) throws ConsoleException {
        if (siteObj == null) {
            return false;
        }
		
        // Obtain the external logging the server console currently holds
        // and print out a copy of it.
        ExternalLoggingObject externalLoggingObj = new ExternalLoggingObject(siteObj.getOrCreateExternalLogging());
        if (!externalLoggingObj.isValid()) {
            return false;
        }
        ByteArrayOutputStream bs = new ByteArrayOutputStream();         
        PrintStream ps;
        try {
            // Both the PrintStream and toString use UTF-8, so the before and after texts are
            // comparable.
            ps = new PrintStream(bs, false, "UTF-8");
            
            // The panels write into this clone first, so the site's object is untouched unless a
            // change is found.
            ExternalLogging extLoggingCopy = (ExternalLogging)externalLoggingObj.getExternalLogging().clone();
            ExternalLoggingObject extLoggingObjCopy = new ExternalLoggingObject(extLoggingCopy);
            ExternalLoggingObject.print(extLoggingObjCopy, ps);
            String strBefore = bs.toString("UTF-8");
            
            // Prints out the copy again after the copy is modified and then compares
            // the original one with it to see if they are exactly identical.
            bs.reset();
            generalPanel.updateModel(extLoggingObjCopy);
            logFilterPanel.updateModel(extLoggingObjCopy);
            ExternalLoggingObject.print(extLoggingObjCopy, ps);
            String strAfter = bs.toString("UTF-8");
            // Identical text means the panels changed nothing the printout shows.
            if (strAfter.equals(strBefore)) {
                return false;
            }
            // The panels are applied a second time, now to the site's object.
            generalPanel.updateModel(externalLoggingObj);
            logFilterPanel.updateModel(externalLoggingObj);
            return true;
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only wraps an unexpected failure.
            throw new ConsoleException(e);
        }
    }
	
    /**
     * Checks the general panel first, and the log filter panel is not checked if it fails.
     */
    protected boolean isValidate() {
        if (!generalPanel.validateInput()) {
            return false;
        }
        if (!logFilterPanel.validateInput()) {
            return false;
        }
        return true;
    }
	
    /**
     * The selected component is the JScrollPane around the panel of the current tab.
     */
    protected String getContentSensitiveHelpToken() {
        return HelpUtil.getContentSensitiveHelpToken(jTabPane
                .getSelectedComponent());
    }
	
    private void initialize() {
        // Both panels receive the read-only flag at construction.
        generalPanel = new ExternalLoggingGeneralPanel(readOnly);
        logFilterPanel = new ExternalLoggingLogFilterPanel(readOnly);
        // No bottom padding, because the button panel sits directly below the tabs.
        jTabPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        jTabPane.add(
            MessageResources.
                getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                                        "ExternalLoggingPropertiesDlg.title.General"), 
                                        new JScrollPane(generalPanel));
        jTabPane.add(
           MessageResources.
              getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                                      "ExternalLoggingPropertiesDlg.title.LogFilter"), 
                                      new JScrollPane(logFilterPanel));
		
        // Layout dialog
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(jTabPane, BorderLayout.CENTER);
        // The OK and Cancel buttons come from DialogBase's getButtonPanel.
        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        pack();
    }
	
    /**
     * The general panel reads the whole site. The log filter panel gets a wrapper around
     * getExternalLogging.
     */
    private void setModel(SiteObject siteObj) throws ConsoleException {
        generalPanel.setModel(siteObj);
        logFilterPanel.setModel(new ExternalLoggingObject(siteObj.getExternalLogging()));
    }
}
