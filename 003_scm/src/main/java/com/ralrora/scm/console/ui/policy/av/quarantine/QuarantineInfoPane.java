/*
 * Combines a quarantine settings tab and a cleanup settings tab into one tabbed pane, each wrapped
 * in a scroll pane. setQuarantineObject loads an AvQuarantine into both child panes. save writes
 * the UI back and stores the cleanup pane's options on that AvQuarantine. valuesValid checks only
 * the quarantine pane and its submission item panel. The submission panel is loaded separately
 * through setQuarantineSubmissionObject.
 */
package com.ralrora.scm.console.ui.policy.av.quarantine;

import com.ralrora.scm.common.configobject.schema.AvQuarantine;
import com.ralrora.scm.common.configobject.schema.AvSubmission;
import com.ralrora.scm.common.configobject.schema.CleanupOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvQuarantineObject;
import com.ralrora.scm.console.ui.policy.av.submission.QuarantineItemSubmissionPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;

import javax.swing.JTabbedPane;

/**
 * <p>
 * <b>QUARANTINE PANE</b>
 * </p>
 * 
 */
public class QuarantineInfoPane
    extends JTabbedPane
    implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 1L;

    private QuarantinePane quarantinePane;

    private CleanupPane cleanupPane;

    private AvQuarantine avQuarantine;

    private AvQuarantineObject avQuarantineObj;

    public QuarantineInfoPane()
    {
        super();
        init();
    }

    public QuarantineItemSubmissionPanel getQuarantineSubmissionItemPanel()
    {
        return quarantinePane.getQuarantineItemPanel();
    }

    /**
     * A null argument is replaced by a new AvQuarantine holding empty CleanupOptions, so the child
     * panes receive a non-null object.
     */
    public void setQuarantineObject(AvQuarantine avQurt)
    {
        if (avQurt == null)
        {
            avQurt = new AvQuarantine();
            avQurt.setOptCleanupOptions(new CleanupOptions());
        }
        this.avQuarantine = avQurt;
        this.avQuarantineObj = new AvQuarantineObject(avQuarantine);
        updateValues();
    }

    public void setQuarantineSubmissionObject(AvSubmission avSubmission)
    {
        quarantinePane.getQuarantineItemPanel().setObject(avSubmission);
    }

    /**
     * save values on UI to AvQuarantine Object
     */
    public void save()
    {
        // Must follow setQuarantineObject, because avQuarantine is null until then and the
        // assignment below would throw. The cleanup pane is saved before its options are read back
        // and set on avQuarantine.
        quarantinePane.save();
        cleanupPane.save();
        this.avQuarantine.setOptCleanupOptions(cleanupPane.getCleanupOptions());
        quarantinePane.getQuarantineItemPanel().save();
    }

    public String getContentSensitiveHelpToken()
    {
        return HelpUtil.getContentSensitiveHelpToken(this.getSelectedComponent());
    }

    public boolean valuesValid()
    {
        // The check short-circuits: if the directory check fails, its error dialog is shown and
        // the submission panel is not validated.
        return quarantinePane.valuesValid() && quarantinePane.getQuarantineItemPanel().valuesValid();
    }

    private void init()
    {
        quarantinePane = new QuarantinePane();
        cleanupPane = new CleanupPane();

        addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.quarantine.avquarantine",
            "QuarantineTab.title.quarantine"), UIUtilities.createScrollPaneWithoutBoard(quarantinePane));
        addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.quarantine.avquarantine", "QuarantineTab.title.cleanup"),
            UIUtilities.createScrollPaneWithoutBoard(cleanupPane));
    }

    /**
     * update values from ConfigulraionObject to UI
     */
    private void updateValues()
    {
        // The quarantine pane builds its own AvQuarantineObject from avQuarantine. The cleanup
        // pane gets its options through this class's wrapper instead.
        quarantinePane.setQuarantineObject(this.avQuarantine);
        cleanupPane.setObject(this.avQuarantineObj.getCleanupOptions());
    }
}
