/*
 * Shows a template library's version, last modification time and description inside a titled
 * explorer panel. setObject fills the inner panel on its first call only; isSet then stays true
 * and later calls are ignored. The description goes through HIOnlineHandler's i18n lookup, so the
 * handler should already hold the library's strings when setObject runs.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.configobject.schema.HiLibOverview;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.logicobject.HostIntegrityTemplateLibraryObject;
import com.ralrora.scm.console.ui.policy.explorer.common.TitledPolicyExplorerPanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
*
* This panel shows the overview of a host integrity template library.
* 
*/
public class HIOnlineUpdatePanel extends TitledPolicyExplorerPanel {
	
	private static final long serialVersionUID = 1L;

	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
		"com.ralrora.scm.console.ui.policy.hi.hi");

	private OnlineUpdatePanel main;
	/**
	 * Set after the first successful fill so that the displayed library is not refreshed again.
	 */
	private boolean isSet;
	
	public HIOnlineUpdatePanel() {
		initialize();
	}

	/**
	 * Reads the overview from the library's schema object and hands version, timestamp and
	 * overview text to the inner panel.
	 */
	public void setObject(HostIntegrityTemplateLibraryObject newLibObj) {
	    if (!isSet) {
	        HiReqTemplateLibrary existingLib = 
	            (HiReqTemplateLibrary)newLibObj.getSchemaObj();
			HiLibOverview hiliboverview = existingLib.getOptHiLibOverview();
			main.update(newLibObj.getVersion(), newLibObj.getLastModifiedTime(), hiliboverview.getContent());
		    isSet = true;    
	    }
	}
	
	private void initialize() {
		main = new OnlineUpdatePanel();
		setMainComponent(main, MSG_RES.getString(
		    "HIOnlineUpdatePanel.title.HIOnlineUpdating"));
	}

	/** A panel containing version, last modification time and description of a template library.
	 */
	static class OnlineUpdatePanel extends JPanel {
	    private static final long serialVersionUID = 1L;
        private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
		    "com.ralrora.scm.console.ui.policy.hi.hi");
		
	    private JLabel jLVersion = new JLabel();
	    private JLabel jLLastModTime = new JLabel();
	    private DescriptionTextArea descArea = new DescriptionTextArea();

	    public OnlineUpdatePanel() {
	        initialize();
	    }
	    
	    /**
	     * modTime is milliseconds since the epoch; both date and time use the long style, in the
	     * time zone from Utility rather than the JVM default.
	     */
	    public void update(String version, long modTime, String desc) {
	        jLVersion.setText(MessageFormat.format(
	            MSG_RES.getString("HIOnlineUpdatePanel.VersionNo"), version));
	        DateFormat df = DateFormat.getDateTimeInstance(
	            DateFormat.LONG, DateFormat.LONG);
	        df.setTimeZone(Utility.getLocalTimeZone());
	        String dateStr = df.format(new Date(modTime));
	        jLLastModTime.setText(MessageFormat.format(
	            MSG_RES.getString("HIOnlineUpdatePanel.ModTime"), dateStr));
	        // desc is used as an i18n tag; with no override for it, the raw overview text is
	        // shown.
	        descArea.setText(HIOnlineHandler.getInstance().getI18nContent(desc));
	    }
	    
		private void initialize() {
		    // A minimum width of 1 lets the grid bag narrow the description area instead of
		    // holding it at the width of its text.
		    descArea.setMinimumSize(
		        new Dimension(1, descArea.getMinimumSize().height));

		    this.setLayout(new GridBagLayout());
		    // Non-opaque, so the enclosing titled panel's background shows through.
		    setOpaque(false);

		    // Row 0 puts the version at the left and the modification time at the right; the
		    // separator and description below it span both columns.
		    this.add(jLVersion, new GridBagConstraints(
			        0, 0, 1, 1, 
			        0.0, 0.0,
			        GridBagConstraints.WEST, 
			        GridBagConstraints.NONE, 
			        new Insets(5, 5, 0, 0), 
			        0, 0));
            this.add(jLLastModTime, new GridBagConstraints(
                    1, 0, 1, 1, 
                    0.0, 0.0,
                    GridBagConstraints.EAST, 
                    GridBagConstraints.NONE, 
			        new Insets(5, 0, 0, 5), 
			        0, 0));
            // The horizontal weight of 1 makes the separator stretch across the full width.
            this.add(new JSeparator(), 
                    new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
			        GridBagConstraints.CENTER, 
			        GridBagConstraints.HORIZONTAL, 
			        new Insets(5, 5, 0, 5), 
			        0, 0));
		    // The only component with vertical weight, so all extra height goes to the
		    // description.
		    this.add(descArea, new GridBagConstraints(
			        0, 2, 2, 1, 
			        1.0, 1.0,
			        GridBagConstraints.CENTER, 
			        GridBagConstraints.BOTH, 
			        new Insets(10, 5, 5, 5), 
			        0, 0));
		}
	}

}
