package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.DashLine;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuAppliedContentObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Shows one LiveUpdate content category group as a usage description followed by one
 * LuCategoryPanel for each category that survives filtering. setObject, setReadOnly and save are
 * passed on to those panels in list order. A category is dropped if it is server-only, does not
 * allow named revisions, or fails the license check. DEC_ABI and SYN_APPS panels stay in the list,
 * so they still load, save and count toward validation, but they are never placed on screen.
 */
public class CategoryGroupPanel extends JPanel implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = 1287395812381689746L;
	
	/**
	 * Every panel built by initialize, hidden ones included, in the group's category order; this
	 * order sets the order of save's result.
	 */
	private List<LuCategoryPanel> categoryPanels = new ArrayList<LuCategoryPanel>();
	private String helpToken;
	
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";
	
	public CategoryGroupPanel(LuContentCategoryGroup categoryGroup) {
		initialize(categoryGroup);
		
		// Built after initialize from the lowercased group name, e.g. a group named Defs gives
		// sesm_policies_dialog_luc_catetory_group_defs.
		helpToken = "sesm_policies_dialog_luc_catetory_group_"
			+ categoryGroup.getName().toLowerCase();
	}
	
	public void setObject(LiveUpdateContentObject luObj) {
		for (int i = 0; i < categoryPanels.size(); i++) {
			categoryPanels.get(i).setObject(luObj);
		}
	}
	
	public void setReadOnly() {
		for (int i = 0; i < categoryPanels.size(); i++) {
			categoryPanels.get(i).setReadOnly();
		}
	}
	
	/**
	 * Stops at the first active panel; an empty list gives false.
	 */
	private boolean hasActiveCategoryPanels() {
		boolean tf = false;
		
		for (int i = 0; i < categoryPanels.size(); i++) {
			if (categoryPanels.get(i).isActive()) {
				tf = true;
				break;
			}
		}
		
		return tf;
	}

	/**
	 * Shows an error dialog and returns false when no panel is active, including when every
	 * category was filtered out; hidden panels are counted too.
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
	 * Skips panels whose save returns null, so the list can be shorter than categoryPanels, or
	 * empty.
	 */
	public List<LuAppliedContentObject> save() {
		List<LuAppliedContentObject> contents = new ArrayList<LuAppliedContentObject>();
		LuAppliedContentObject obj;
		
		for (int i = 0; i < categoryPanels.size(); i++) {
			obj = categoryPanels.get(i).save();
			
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
	
	/** Initialize GUI components.
	 */
	private void initialize(LuContentCategoryGroup categoryGroup) {
		
        JPanel panel = new JPanel(new GridBagLayout());
        // The description takes row 0, so category panels start at row 1.
        panel.add(createDescriptionPanel(categoryGroup), new GridBagConstraints(0, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 10, 20),
                0, 0));
        
        // Exclude Server Only categories
 	    Vector<LuContentCategory> luCategories = categoryGroup.getLuContentCategory();
 	    LicenseObject licenseObject = LicenseObject.getInstance();
	    for (int i = 0; i < luCategories.size(); i++) {
			LuContentCategory luCategory = luCategories.get(i);
	 
			// The filters are checked in order, and any match skips the category without building
			// a panel.
			if (Utility.getBooleanValue(luCategory.getOptServerOnly(),luCategory.getDefServerOnly())) {
			    continue;
			} else if (!Utility.getBooleanValue(luCategory.getOptNamedRevisionAllowed(), luCategory.getDefNamedRevisionAllowed())) {
	            continue;
		    }
			else if(!licenseObject.isQualifiedLuContentCategory(luCategory.getName())){ //check license 
				continue;
			}

			LuCategoryPanel categoryPanel = new LuCategoryPanel(luCategory);
			categoryPanels.add(categoryPanel);
			// the DEC_ABI and SYN_APPS categories are kept but not shown
			if ("DEC_ABI".equals(categoryPanel.getType()) || "SYN_APPS".equals(categoryPanel.getType())) {
				continue;
			}
			
	        // The row is i+1 from the full category index, so skipped and hidden categories leave
	        // empty rows, which GridBagLayout gives zero height.
	        panel.add(
	        		categoryPanel,
	                new GridBagConstraints(0, i+1, 1, 1, 1.0,
	                        0.0, GridBagConstraints.CENTER,
	                        GridBagConstraints.HORIZONTAL, new Insets(0, 20, 10, 20),
	                        0, 0));
        }
        
        setLayout(new BorderLayout());
        // Placing the grid north keeps the rows at their preferred height at the top instead of
        // stretching them over the whole panel.
        add(panel, BorderLayout.NORTH);
	}
	
    /**
     * create description panel
     * 
     * @param categoryGroup
     * @return the description panel
     */
    private JPanel createDescriptionPanel(LuContentCategoryGroup categoryGroup) {
        DescriptionTextArea descTextArea = new DescriptionTextArea( 
                MSGRES.getString(LU, "LuContentPolicyDialog.contentPolicyUsage"));

        descTextArea.setForeground(UIColorUtilities.SOFT_FOREGROUND);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(descTextArea, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
                0, 0, 0), 0, 0));

        // A dashed line in row 1, with a 5-pixel top gap, separates the usage text from the
        // categories.
        panel.add(new DashLine(UIColorUtilities.CONTROL_BACKGROUND),
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                                5, 0, 0, 0), 0, 0));
        return panel;
    }
}
