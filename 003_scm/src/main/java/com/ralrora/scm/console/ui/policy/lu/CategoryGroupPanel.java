/*
 * Builds the settings page for one content category group: a description header with a dashed
 * rule, then one LuCategoryPanel for each category that is not server-only and that the license
 * object qualifies. The categoryPanels list is the shared state. setObject, setReadOnly, save and
 * the active-panel check each walk it in insertion order, so a panel that is kept but not added to
 * the layout still loads, locks, counts as active and saves like a visible one. The help token is
 * fixed at construction from the group name.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.DashLine;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuAppliedContentObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CategoryGroupPanel extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1287395812381689746L;
    /**
     * Filled only by initialize, in the order of the group's category vector.
     */
    private List<LuCategoryPanel> categoryPanels = new ArrayList<LuCategoryPanel>();
    private String helpToken;
    
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

    public CategoryGroupPanel(LuContentCategoryGroup categoryGroup) {
    	initialize(categoryGroup);
        // Set after initialize, so the group name must be non-null or toLowerCase throws; a group
        // named "Defs" gives the token suffix "defs".
        helpToken ="sesm_policies_dialog_luc_catetory_group_" + categoryGroup.getName().toLowerCase();
    }

    /**
     * Passes the same content object to every category panel, hidden ones included, so all of them
     * load from one source.
     */
    public void setObject(LiveUpdateContentObject luObj) {
        for (int i=0; i<categoryPanels.size(); i++)  {
            LuCategoryPanel luCategoryPanel = (LuCategoryPanel)categoryPanels.get(i);
            luCategoryPanel.setObject(luObj);
        }
    }

    public void setReadOnly() {
        for (int i=0; i<categoryPanels.size(); i++)  {
            LuCategoryPanel luCategoryPanel = (LuCategoryPanel)categoryPanels.get(i);
            luCategoryPanel.setReadOnly();
        }
    }

    /**
     * Stops at the first active panel; with no panels at all the result is false.
     */
    private boolean hasActiveCategoryPanels() {
        boolean tf = false;
        for (int i=0; i<categoryPanels.size(); i++)  {
            LuCategoryPanel luCategoryPanel = (LuCategoryPanel)categoryPanels.get(i);
            if (luCategoryPanel.isActive()) {
                tf = true;
                break;
            }
        }
        return tf;
    }

    /**
     * Rejects the page with a plain message dialog when no panel is active. A group whose
     * categories were all filtered out in initialize fails here the same way.
     */
    protected boolean isValidate() {
        if (!hasActiveCategoryPanels()) {
            JOptionPane.showMessageDialog(Manager.getFrame(), 
                MSGRES.getString(LU, "LuContentPolicyDialog.noActiveCategory"),
                MSGRES.getString(LU, "LuContentPolicyDialog.errorDlgTitle"),
                JOptionPane.PLAIN_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Collects one applied-content object per panel and drops panels whose save returns null; the
     * list can be empty but is never null.
     */
    public List<LuAppliedContentObject> save() {

        List<LuAppliedContentObject> contents = new ArrayList<LuAppliedContentObject>();
        for (int i=0; i<categoryPanels.size(); i++)  {
            LuCategoryPanel luCategoryPanel = (LuCategoryPanel)categoryPanels.get(i);
            LuAppliedContentObject obj = luCategoryPanel.save();
            if (obj != null) {
            	contents.add(obj);
            }
        }
        return contents;
    }

	@Override
	public String getContentSensitiveHelpToken() {
		return helpToken;
	}

	/**
	 * Puts the header in row 0 and the category panels below it in an inner GridBag panel. That
	 * panel sits in the NORTH region of a BorderLayout, so the rows keep their preferred height
	 * instead of stretching.
	 */
	private void initialize(LuContentCategoryGroup categoryGroup) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(createDescriptionPanel(categoryGroup),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 20, 10, 20), 0, 0));
		
		// populate category panels
        Vector<LuContentCategory> luCategories = categoryGroup.getLuContentCategory();
        LicenseObject licenseObject = LicenseObject.getInstance();
        for (int i=0; i<luCategories.size(); i++)
        {
            LuContentCategory luCategory = (LuContentCategory)luCategories.get(i);
            // A category is skipped when Utility.getBooleanValue reports it as server-only, or
            // when the license object does not qualify its name.
            if (!Utility.getBooleanValue(luCategory.getOptServerOnly(), luCategory.getDefServerOnly()) 
            		&& licenseObject.isQualifiedLuContentCategory(luCategory.getName())) {
            	LuCategoryPanel categoryPanel = new LuCategoryPanel(luCategory);
                categoryPanels.add(categoryPanel);
                // DEC_ABI category panels are kept but not shown
                if (!"DEC_ABI".equals(categoryPanel.getType())) {
                    // Row i+1 follows the category's position in the group, so skipped or hidden
                    // categories leave unused row numbers; GridBagLayout gives empty rows no
                    // height.
                    panel.add(categoryPanel, new GridBagConstraints(0, i+1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 20, 10, 20), 0, 0));
                }
            }
        }

		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
	}

	private JPanel createDescriptionPanel(LuContentCategoryGroup categoryGroup) 
	{
		JPanel panel = new JPanel(new GridBagLayout());
        // The localized display name is passed as argument 0 to MessageFormat for whichever usage
        // message is chosen.
        String displayName = LuUtility.getLocalizedString(categoryGroup.getLocalizedStrings()).getOptDisplayName();
        boolean isAbleToSetRevision = LuUtility.isAbleToSetASpecificRevision(categoryGroup);
		String settingsUsage = null;
		Object[] args = {displayName};
		// Groups that allow choosing a specific revision get the usage text variant keyed for
		// revisions.
		if (isAbleToSetRevision) {
    		settingsUsage = MessageFormat.format(MSGRES.getString(LU, "LuContentPolicyDialog.contentPolicyUsageWithRevisions"), args);
		} else {
            settingsUsage = MessageFormat.format(MSGRES.getString(LU, "LuContentPolicyDialog.contentPolicyUsage"), args);
		}
		DescriptionTextArea descTextArea = new DescriptionTextArea(settingsUsage);
		descTextArea.setForeground(AvConstants.BLUE);
        panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		panel.add(descTextArea,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		// Dashed separator placed 5 pixels below the description.
		panel.add(new DashLine(AvConstants.GRAY),
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 0), 0, 0));
		return panel;
	}
}
