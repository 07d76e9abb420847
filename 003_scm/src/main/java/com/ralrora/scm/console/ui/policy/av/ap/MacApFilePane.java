/*
 * Tabbed container for file auto-protect settings on Apple clients, with a scan details tab and a
 * notification tab, each wrapped in a scroll pane. setFileApObject wraps the schema AvFileAp in an
 * AvFileApObject and hands it to both panes. valuesValid checks both panes. save has the panes
 * write into the wrapper's sub-objects, then copies each sub-object's schema form back onto the
 * AvFileAp, so it depends on an earlier setFileApObject call with a non-null object.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.AvFileAp;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvFileApObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * MacApFilePane
 * <p>
 * Apple specific file-related AP settings
 */
public class MacApFilePane extends JTabbedPane implements ContentSensitiveHelpPage 
{
    private static final long serialVersionUID = 1L;
    
    protected static JFrame frame = new JFrame();
    
    private MacFileScanDetailsPane macFileScanDetailsPane;
    private FileNotificationPane notificationPane;

    private AvFileAp avFileAp;
    private AvFileApObject avFileApObject = null;

    public MacApFilePane() 
    {
    	init();
    }

    private void init() 
    {
    	this.macFileScanDetailsPane = new MacFileScanDetailsPane();
    	this.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "MacApFilePane.title.scanDetails"), UIUtilities.createScrollPaneWithoutBoard(macFileScanDetailsPane));

        this.notificationPane = new FileNotificationPane(2);
        this.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "MacApFilePane.title.notification"), UIUtilities.createScrollPaneWithoutBoard(notificationPane));
    }
    
    public void setFileApObject(AvFileAp fileAp) throws ConsoleException 
    {
        this.avFileAp = fileAp;
        updateValues();
    }

    /** {@inheritDoc} */
    public String getContentSensitiveHelpToken() 
    {
        // Help follows the selected tab; the component passed is the scroll pane that wraps that
        // tab's panel.
        return HelpUtil.getContentSensitiveHelpToken(getSelectedComponent());
    }

    /**
     * Stops at the first pane that fails; the notification check is given a message key to use.
     */
    public boolean valuesValid() 
    {
        if (!this.macFileScanDetailsPane.valuesValid()) 
        {
            return false;
        }

        if (!notificationPane.valuesValid("MacApFilePane.label.fileProc")) 
        {
            return false;
        }

        return true;
    }
    
    public void save() throws ConsoleException 
    {
    	// Scan details must save first, because it updates the action, scan option, compressed
    	// file and mount sub-objects whose schema objects the next lines copy. Likewise
    	// notificationPane.save must run before the notification schema is copied.
    	this.macFileScanDetailsPane.save();
        this.avFileAp.setOptApActions(this.avFileApObject.getApActionsObject().getSchemaObject());
        this.avFileAp.setOptApScanOptions(this.avFileApObject.getApScanOptionsObject().getSchemaObject());
        this.avFileAp.setOptCompressedFiles(this.avFileApObject.getCompressedFilesObject().getSchemaObject());
        this.avFileAp.setOptMountDiskScanOptions(this.avFileApObject.getMountDiskScanOptionsObject().getSchemaObject());
        this.avFileAp.setOptOptimizedMountScan(this.avFileApObject.getOptimizedMountScanObject().getSchemaObject());
        this.notificationPane.save();
        this.avFileAp.setOptApFileNotifications(this.avFileApObject.getFileNotificationObject().getSchemaObject());
    }
    
    private void updateValues() throws ConsoleException 
    {
    	// The wrapper is created only once, for the first non-null schema object. Later calls
    	// replace avFileAp but keep the existing wrapper and the panes' bindings to it.
    	if (this.avFileApObject == null && this.avFileAp != null) 
    	{
    		this.avFileApObject = new AvFileApObject(this.avFileAp);
            this.macFileScanDetailsPane.setObject(this.avFileApObject);
            this.notificationPane.setObject(avFileApObject.getFileNotificationObject(), true);
        }
    }
}
