/*
 * Shows and edits how one update content category is applied: a checkbox includes the category
 * and, unless nameOnly is set, a button group picks the latest, a named or an engine version, the
 * last two each with an edit button that opens a dialog. setObject copies the category's applied
 * settings from a LiveUpdateContentObject into the controls, records whether downloadable content
 * and engine numbers exist, then runs the enable pass and the error-row check. The radio
 * listeners, the edit dialogs and save all work on one shared contentObj, creating it when absent,
 * and save hands that object back with the checkbox state. Until setObject finds content, any
 * enable pass leaves only the latest option usable.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuAppliedContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuDownloadContentObject;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class LuCategoryPanel extends JPanel {

	private static final long serialVersionUID = 1506164724360319277L;

	private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.lu.lu");

	private final JCheckBox jChkCategory = new JCheckBox();

	private final JRadioButton jRBLatest = new JRadioButton(MSGRES.getString("LuCategoryPanel.radiobutton.latest"));

	private final JRadioButton jRBNamed = new JRadioButton(MSGRES.getString("LuCategoryPanel.radiobutton.named"));

	private final JRadioButton jrbEngine = new JRadioButton(MSGRES.getString("LuCategoryPanel.radiobutton.engine"));

	/**
	 * Both edit buttons carry the same label text.
	 */
	private final AlwaysEnabledButton jBEdit = new AlwaysEnabledButton(UIText.get(1024));

	private final AlwaysEnabledButton jbEngineEdit = new AlwaysEnabledButton(UIText.get(1024));

	private DescriptionTextArea desc = new DescriptionTextArea();

	private JLabel jLNameLabel = new JLabel();

	/**
	 * Row of version radio buttons and edit buttons; it also hosts the two error rows, which
	 * checkNamedVersion adds and removes.
	 */
	private JPanel jPNameVersion;

	/**
	 * Built once in initialize but attached to jPNameVersion only while the named option is
	 * selected and unavailable; a non-null parent is how checkNamedVersion tells that it is shown.
	 */
	private JPanel jPNamedVersionError;

	private JPanel jPEngineVersionError;

	private final LuContentCategory luCategory;

	/**
	 * Applied settings for this category; null until setObject finds one, a radio listener or save
	 * creates one, or an edit dialog replaces it.
	 */
	private LuAppliedContentObject contentObj;

	private final boolean nameOnly;

	/**
	 * Set true by setObject only when at least one downloadable item exists for the category;
	 * while false, updateEnableStatus leaves only the latest option usable.
	 */
	private boolean isRevAvailable;

	/**
	 * True when any downloadable item carries a non-empty engine number; gates the engine radio
	 * button.
	 */
	private boolean isEngineVersionAvailable;

	public LuCategoryPanel(LuContentCategory luCategory) {
		this(luCategory, false);

	}

	/**
	 * With nameOnly true, only the checkbox, label and description are laid out; the version row
	 * is still built and wired but never added.
	 */
	public LuCategoryPanel(LuContentCategory luCategory, boolean nameOnly) {
		this.luCategory = luCategory;
		this.nameOnly = nameOnly;
		initialize(luCategory);
	}

	public void setObject(LiveUpdateContentObject luObj) {
		contentObj = luObj.getAppliedContent(luCategory.getName());

		if (contentObj != null) {
			jChkCategory.setSelected(contentObj.isEnabled());
			// A radio button that becomes selected here fires its item listener, which writes the
			// same selection type back into contentObj.
			jRBLatest.setSelected(contentObj.isUseLastestVersion());
			jRBNamed.setSelected(contentObj.isUseNamedVersion());
			jrbEngine.setSelected(contentObj.isUseEngineVersion());
		} else {
			jChkCategory.setSelected(false);
			jRBLatest.setSelected(false);
			jRBNamed.setSelected(false);
			jrbEngine.setSelected(false);
		}

		// Downloadable items for the category; the console line reports their count, or 0 when the
		// lookup returns null.
		Vector<LuDownloadContentObject> contents = LuUtility.getAllAvailableContent(null, luCategory);
		System.out.println("downloadable contents:::" + luCategory.getName() + "::" + (contents == null ? 0 : contents.size()));
		if (contents != null && contents.size() > 0) {
			isRevAvailable = true;
			isEngineVersionAvailable = isEngineVersionAvailable(contents);
		}
		// Passing false keeps the checkbox's own enabled state; only the dependent controls follow
		// its selection.
		updateEnableStatus(jChkCategory.isSelected(), false);

		// Runs after the enable pass so the error rows match the restored radio selection.
		checkNamedVersion();
	}

	/**
	 * Passing true as isCategoryUpdate disables the checkbox itself, and with enable false every
	 * radio button, edit button and error row is disabled as well.
	 */
	public void setReadOnly() {
		updateEnableStatus(false, true);
	}

	/**
	 * The controls stay disabled; only the label and description take the given enabled state.
	 */
	public void setReadOnly(boolean enable) {
		setReadOnly();
		jLNameLabel.setEnabled(enable);
		desc.setEnabled(enable);
	}

	public boolean getSelected() {
		return jChkCategory.isSelected();
	}

	/**
	 * Setting the selection programmatically raises no action event, so the version controls are
	 * not re-enabled or disabled here.
	 */
	public void setSelected(boolean b) {
		jChkCategory.setSelected(b);
	}

	public String getType() {
		return luCategory.getName();
	}

	public String getDisplayName() {
		return LuUtility.getLocalizedString(luCategory.getLocalizedStrings()).getOptDisplayName();
	}

	public LuAppliedContentObject save() {
		// Defaults to the latest version when nothing was loaded or chosen; the returned object is
		// the panel's own field, so later edits in the panel change it too.
		if (contentObj == null) {
			LuAppliedContent content = new LuAppliedContent();
			content.setContentCategory(luCategory.getName());
			contentObj = new LuAppliedContentObject(content);
			contentObj.setVersionSelectionType(LuAppliedContent.LATEST);
		}

		contentObj.setEnabled(jChkCategory.isSelected());
		contentObj.verify();

		return contentObj;
	}

	private void initialize(LuContentCategory luCategory) {
		// The version row is built first because getUsePanel also registers every listener; the
		// error panels exist from here on but are attached only later.
		jPNameVersion = getUsePanel();
		jPNamedVersionError = getErrorPanel("namedVersionError", "error");
		jPEngineVersionError = getErrorPanel("engineVersionError", "engineError");

		setLayout(new GridBagLayout());

		add(getNamePanel(luCategory), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		if (!nameOnly) {
			add(jPNameVersion, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
	}

	private JPanel getNamePanel(LuContentCategory luCategory) {
		// Replaces the description created at field initialization, so setReadOnly(boolean) acts
		// on the one shown; the 43-pixel left inset indents it.
		desc = new DescriptionTextArea(LuUtility.getLocalizedString(luCategory.getLocalizedStrings()).getOptDescription());
		JPanel panel = new JPanel(new GridBagLayout());

		panel.add(jChkCategory, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(getCategoryLabel(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(desc, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 43, 0, 0), 0, 0));
		return panel;
	}

	private JPanel getUsePanel() {
		ButtonGroup group = new ButtonGroup();
		group.add(jRBLatest);
		group.add(jRBNamed);
		group.add(jrbEngine);

		// Toggling the checkbox re-runs the enable pass without touching the checkbox's own
		// enabled state.
		jChkCategory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateEnableStatus(jChkCategory.isSelected(), false);
			}
		});

		// Only the selecting event acts; the deselect event from the previously chosen button is
		// ignored, so each switch records one selection type.
		jRBLatest.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (jRBLatest.isSelected()) {
					versionInfoChanged(LuAppliedContent.LATEST);
				} 
			}
		});

		jRBNamed.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (jRBNamed.isSelected()) {
					versionInfoChanged(LuAppliedContent.NAMEDVERSION); 
				}
			}
		});
		
		jrbEngine.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (jrbEngine.isSelected()) {
					versionInfoChanged(LuAppliedContent.ENGINEVERSION); 
				}
			}
		});

		// Reads isOk as soon as setVisible returns; on OK the dialog's object replaces contentObj
		// and the error rows are rechecked, and the dialog is disposed either way.
		jBEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				NamedVersionDialog dlg = new NamedVersionDialog(luCategory);
				dlg.setObject(contentObj);
				dlg.setVisible(true);

				if (dlg.isOk()) {
					contentObj = dlg.getLuAppliedContentObject();
					checkNamedVersion();
				}
				dlg.dispose();
			}
		});
		
		// Same flow as the named-version editor; checkNamedVersion rechecks both error rows.
		jbEngineEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EngineVersionDialog dlg = new EngineVersionDialog(luCategory);
				dlg.setObject(contentObj);
				dlg.setVisible(true);

				if (dlg.isOk()) {
					contentObj = dlg.getLuAppliedContentObject();
					checkNamedVersion();
				}
				dlg.dispose();
			}
		});

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(jRBLatest, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 37, 0, 0), 0, 0));
		panel.add(jRBNamed, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
		panel.add(jBEdit, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		panel.add(jrbEngine, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
		panel.add(jbEngineEdit, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		return panel;
	}

	/**
	 * The red title comes from "LuCategoryPanel.label." plus titleI18nKey, and the message shown
	 * on click from "LuCategoryPanel." plus msgI18nKey, which is final so the listener can capture
	 * it.
	 */
	private JPanel getErrorPanel(String titleI18nKey, final String msgI18nKey) {
		JLabel label = new JLabel(MSGRES.getString("LuCategoryPanel.label." + titleI18nKey));
		label.setForeground(Color.red);

		JEditorPane pane = new JEditorPane();
		pane.setOpaque(false);
		pane.setEditable(false);
		pane.setContentType("text/html");
		// The link only wraps the help image; its target is never loaded, because the listener
		// below handles activation instead.
		pane.setText("<html><a href='http://localhost/a.html'>" + HTMLUtilities.img(ConsoleMain.class.getResource("ask.gif")) + "</a></html>");
		pane.addHyperlinkListener(new HyperlinkListener() {

			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Entered and exited events are ignored.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					UIUtilities.showErrorDialog(MSGRES.getString("LuCategoryPanel." + msgI18nKey));
				}
			}
		});

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		panel.add(label);
		panel.add(pane);
		return panel;
	}

	private JLabel getCategoryLabel() {
		// Replaces the label made at field initialization, so setReadOnly(boolean) acts on the one
		// shown.
		jLNameLabel = new JLabel(LuUtility.getLocalizedString(luCategory.getLocalizedStrings()).getOptDisplayName(), JLabel.TRAILING);
		return jLNameLabel;
	}

	/**
	 * Edit buttons follow only the radio selection here, not the checkbox selection as in
	 * updateEnableStatus.
	 */
	private void versionStateChanged() {
		jBEdit.setEnabled(jRBNamed.isSelected());
		jbEngineEdit.setEnabled(jrbEngine.isSelected());
	}

	/**
	 * With isCategoryUpdate true, enable also sets the checkbox's enabled state. Radio buttons
	 * need the checkbox enabled plus enable; edit buttons need the checkbox selected plus their
	 * radio selected. Example: with content present, the checkbox enabled and selected and
	 * category "NTR", latest is enabled, named is not, and engine is enabled only if some item had
	 * an engine number.
	 */
	private void updateEnableStatus(boolean enable, boolean isCategoryUpdate) {
		if (isCategoryUpdate) {
			jChkCategory.setEnabled(enable);
		}
		if (isRevAvailable) {
			jRBLatest.setEnabled(jChkCategory.isEnabled() && enable);
			jRBNamed.setEnabled(jChkCategory.isEnabled() && enable && isNamedVersionApplicable(contentObj));
			jrbEngine.setEnabled(jChkCategory.isEnabled() && enable && isEngineVersionAvailable);
			jBEdit.setEnabled(jChkCategory.isSelected() && jRBNamed.isSelected());
			jbEngineEdit.setEnabled(jChkCategory.isSelected() && jrbEngine.isSelected());
		} else {
			jRBLatest.setEnabled(enable);
			jRBNamed.setEnabled(false);
			jrbEngine.setEnabled(false);
			jBEdit.setEnabled(false);
			jbEngineEdit.setEnabled(false);
		}
		// Error rows follow the same checkbox-enabled-and-enable condition as the radio buttons.
		UIUtilities.setContainerStatus(jPNamedVersionError, jChkCategory.isEnabled() && enable);
		UIUtilities.setContainerStatus(jPEngineVersionError, jChkCategory.isEnabled() && enable);
	}

	/**
	 * Adds an error row under the named or engine option when that option is selected but
	 * LuUtility reports no such version, and removes the row once the version is available; a row
	 * whose option is not selected is left as it is. revalidate runs only when a row is added or
	 * removed, so the layout is recomputed.
	 */
	private void checkNamedVersion() {
		boolean hasParent = jPNamedVersionError.getParent() != null;

		if (jRBNamed.isSelected()) {
			if (LuUtility.isNamedVersionAvailable(contentObj, luCategory)) {
				if (hasParent) {
					jPNameVersion.remove(jPNamedVersionError);
					revalidate();
				}
			} else {
				if (!hasParent) {
					// Row 1, columns 1 to 2, places it under the named option and its edit button.
					jPNameVersion.add(jPNamedVersionError, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 45, 0, 0), 0, 0));
					revalidate();
				}
			}
		}
		
		hasParent = jPEngineVersionError.getParent() != null;
		if (jrbEngine.isSelected()) {
			if (LuUtility.isEngineVersionAvailable(contentObj, luCategory)) {
				if (hasParent) {
					jPNameVersion.remove(jPEngineVersionError);
					revalidate();
				}
			} else {
				if (!hasParent) {
					// Columns 3 to 4 place it under the engine option and its edit button.
					jPNameVersion.add(jPEngineVersionError, new GridBagConstraints(3, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 45, 0, 0), 0, 0));
					revalidate();
				}
			}
		}
	}

	/**
	 * Returns false only when the category is on, latest is not chosen and an existing contentObj
	 * has no version info entries; for example, named chosen with zero entries gives false, while
	 * a null contentObj passes.
	 */
	protected boolean isValidate() {
		if (jChkCategory.isSelected() && !jRBLatest.isSelected() && contentObj != null && contentObj.getSchemaObject().getContentVersionInfoCount() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Same result as getSelected.
	 */
	public boolean isActive() {
		return jChkCategory.isSelected();
	}

	/**
	 * Creates contentObj on the first choice with no LATEST default, unlike save, because the
	 * chosen type is set right after.
	 */
	private void versionInfoChanged(Integer versionSelectionType) {
		if (contentObj == null) {
			LuAppliedContent content = new LuAppliedContent();
			content.setContentCategory(luCategory.getName());
			contentObj = new LuAppliedContentObject(content);
		}

		contentObj.setVersionSelectionType(versionSelectionType);
		versionStateChanged();
	}
	
	/**
	 * Returns on the first item with a non-empty engine number; an empty vector gives false.
	 */
	private boolean isEngineVersionAvailable(Vector<LuDownloadContentObject> contents) {
		for (LuDownloadContentObject content : contents) {
			if (!StringUtilities.isEmpty(content.getEngineNum())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The category type comes from contentObj when present, else from the panel's category name;
	 * "EDR" and "NTR" return false, and every other value, null included, returns true.
	 */
	private boolean isNamedVersionApplicable(LuAppliedContentObject contentObj) {
		String categoryType = contentObj != null ? contentObj.getCategoryType() : luCategory.getName();
		if ("EDR".equals(categoryType)
				|| "NTR".equals(categoryType)) {
			return false;
		} else {
			return true;
		}	
	}
}
