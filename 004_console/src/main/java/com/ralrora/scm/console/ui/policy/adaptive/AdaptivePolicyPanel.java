package com.ralrora.scm.console.ui.policy.adaptive;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Settings page of the adaptive policy dialog: the title, the rule filters, Quick Tune, the event
 * filters and counts above the paged rule table of an AdaptiveRulePanel. Actions changed in the
 * table are written into the policy by save().
 */
public class AdaptivePolicyPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String ADAPTIVE = "com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy";

    private final AdaptiveRulePanel rulePanel = new AdaptiveRulePanel();

    /**
     * Not serialized with the panel. While it is null, save does nothing.
     */
    private transient AdaptivePolicyObject policyObj;

    public AdaptivePolicyPanel() {
        initialize();
    }

    private void initialize() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 25, 5, 5));
        JPanel topPanel = new JPanel(new VerticalFlowLayout(0, 0));
        topPanel.add(new AvTemplatePane(MSGRES.getString(ADAPTIVE, "AdaptivePolicyTabPanel.AdaptivePolicySettings"),
                MSGRES.getString(ADAPTIVE, "AdaptivePolicyPanel.description")));
        // These panels belong to rulePanel but sit above its table, in this order.
        topPanel.add(rulePanel.getFilterPanel());
        topPanel.add(rulePanel.getQuickTunePanel());
        topPanel.add(rulePanel.getEventFilterPanel());
        topPanel.add(rulePanel.getBehaviorCountPanel());
        topPanel.add(rulePanel.getEventCountPanel());
        add(topPanel, BorderLayout.NORTH);
        add(rulePanel, BorderLayout.CENTER);
    }

    /**
     * Loads the policy's rules into the table.
     */
    public void setObject(AdaptivePolicyObject policyObj) throws ConsoleException {
        // Assigned before the null check, so a null call also clears the policy and a later save()
        // does nothing.
        this.policyObj = policyObj;
        if (policyObj == null) {
            throw new ConsoleException(new Exception("Updating AdaptivePolicyPanel with null policy!"));
        }
        try {
            rulePanel.setObject(policyObj);
        } catch (ValidationException ex) {
            throw new ConsoleException(ex);
        }
    }

    /**
     * Writes the actions changed in the table into the policy.
     */
    public void save() throws ValidationException {
        // Does nothing until setObject has set a policy.
        if (policyObj != null) {
            policyObj.saveRuleList();
        }
    }

    public void setReadOnly() {
        // This panel offers no call to make the table editable again.
        rulePanel.setReadOnly(true);
    }

    /**
     * Stops the loading of the event counts when the dialog closes.
     */
    public void windowClosed() {
        rulePanel.windowClosed();
    }
}
