package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.DashLine;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuAppliedContentObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The Macintosh tab of the LiveUpdate content policy: the revision setting of the Mac security
 * definitions category (MAC_AV_DEFS), laid out like a Windows category group tab. When the
 * content catalog holds no such category the tab shows only its description and saves nothing.
 */
public class MacLuCategoryPanel extends JPanel implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = 1L;

	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";
	private static final String MAC_AV_DEFS = "MAC_AV_DEFS";

	/**
	 * Null when the content catalog has no MAC_AV_DEFS category. Every public method checks for
	 * this, so the tab still works without the category.
	 */
	private LuCategoryPanel categoryPanel;

	public MacLuCategoryPanel() {
		initialize();
	}

	public void setObject(LiveUpdateContentObject luObj) {
		if (categoryPanel != null) {
			categoryPanel.setObject(luObj);
		}
	}

	public void setReadOnly() {
		if (categoryPanel != null) {
			categoryPanel.setReadOnly();
		}
	}

	/**
	 * The applied content of the Mac definitions, or an empty list when there is none.
	 */
	public List<LuAppliedContentObject> save() {
		// Always a new list, never null. It holds at most one entry, since this tab has one
		// category.
		List<LuAppliedContentObject> contents = new ArrayList<LuAppliedContentObject>();
		if (categoryPanel != null) {
			LuAppliedContentObject obj = categoryPanel.save();
			// A null result from the category panel is left out, so the list never holds a null
			// entry.
			if (obj != null) {
				contents.add(obj);
			}
		}
		return contents;
	}

	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_luc_catetory_group_security";
	}

	private void initialize() {
		JPanel panel = new JPanel(new GridBagLayout());
		// The description goes in row 0 whether or not the category exists.
		panel.add(createDescriptionPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 10, 20),
				0, 0));

		// The category is looked up once, when the panel is built. A category that appears in the
		// catalog later shows only in a newly built panel.
		LuContentCategory macCategory = LuUtility.getLuCategoryForSite(MAC_AV_DEFS);
		if (macCategory != null) {
			categoryPanel = new LuCategoryPanel(macCategory);
			panel.add(categoryPanel, new GridBagConstraints(0, 1, 1, 1, 1.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 10, 20),
					0, 0));
		}

		setLayout(new BorderLayout());
		// Placing the panel at NORTH keeps its rows at their preferred height, at the top of the
		// tab, instead of stretching them.
		add(panel, BorderLayout.NORTH);
	}

	private JPanel createDescriptionPanel() {
		DescriptionTextArea descTextArea = new DescriptionTextArea(
				MSGRES.getString(LU, "LuContentPolicyDialog.contentPolicyUsage"));
		descTextArea.setForeground(UIColorUtilities.SOFT_FOREGROUND);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(descTextArea, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
				0, 0, 0), 0, 0));
		panel.add(new DashLine(UIColorUtilities.CONTROL_BACKGROUND),
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
								5, 0, 0, 0), 0, 0));
		return panel;
	}
}
