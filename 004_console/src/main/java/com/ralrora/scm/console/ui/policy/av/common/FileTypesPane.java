/*
 * Builds a Swing panel for choosing whether to scan all file types or only a chosen list of
 * extensions, with an optional lock box and an optional smart-scan box. The constructor flags
 * decide which optional controls are laid out, and updatePanel and saveData check the same flags,
 * so lockFileTypesChk exists only when showLock is set. setObject must run before save, because it
 * supplies the FileTypesObject that save writes into and the starting extension list. The
 * extension dialog edits a working list held in customExts. That list reaches the object only when
 * save runs with the selected-types radio chosen.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.logicobject.FileTypesObject;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Panel that houses file types to scan and smart scan options
 * 
 */
public class FileTypesPane extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Also decides whether updatePanel and saveData read and write the smart-scan flag; includeChk
	 * is built either way so the enable logic can always reach it.
	 */
	private boolean includeSmartScan;

	/**
	 * When false, lockFileTypesChk stays null, and each use of it is guarded by this flag.
	 */
	private boolean showLock;

	/**
	 * Only together with platFormType equal to 3 does this add the badge from createLinuxBadge to
	 * the selected-types row.
	 */
	private boolean deprecateLinux;

	private JCheckBox includeChk;

	private LockCheckBox lockFileTypesChk;

	private JRadioButton scanAllRadio;

	private JRadioButton scanSelectedRadio;

	private AlwaysEnabledButton selectExtBtn;

	private JLabel iconLabel;

	private FileTypesObject fileTypesObj;

	/**
	 * Working extension list: set from the object in setObject, replaced when the dialog ends with
	 * OK, and written back to the object only by saveData.
	 */
	private Vector<Extension> customExts;

	/**
	 * Handed to the extension dialog before it is shown.
	 */
	private int platFormType;

	public FileTypesPane(boolean includeSmartScan, boolean showLock, int platFormType, boolean deprecateLinux) {
		this.includeSmartScan = includeSmartScan;
		this.showLock = showLock;
		this.platFormType = platFormType;
		this.deprecateLinux = deprecateLinux;

		setLayout(new BorderLayout());
		add(getPanel(), BorderLayout.LINE_START);
	}

	public FileTypesPane(boolean includeSmartScan, boolean showLock, int platFormType) {
		this(includeSmartScan, showLock, platFormType, false);
	}

	/**
	 * Passes platform type 1 and leaves deprecateLinux off, so no badge is added.
	 */
	public FileTypesPane(boolean includeSmartScan, boolean showLock) {
		this(includeSmartScan, showLock, 1, false);
	}

	/**
	 * Populate the panel with the objects data
	 */
	public void setObject(FileTypesObject fileTypesObj) {
		this.fileTypesObj = fileTypesObj;
		customExts = fileTypesObj.getExtension();

		// The controls are filled before the enable state is worked out, because enableAppropriate
		// reads which radio is selected.
		updatePanel();
		enableAppropriate();
	}

	/**
	 * Save from the panel back to the object.
	 */
	public void save() {
		saveData();
	}

	/**
	 * Create the panel.
	 */
	private JPanel getPanel() {
		JPanel pane = new JPanel();
		pane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;

		JLabel fileTypeLabel = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.av.ap.avap",
			"FileTypesPane.label.fileTypes"));
		scanAllRadio = new JRadioButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.av.ap.avap",
			"FileTypesPane.radio.scanAll"));
		// Both radio listeners call the no-argument enableAppropriate, which passes true. Any
		// radio change therefore re-enables the controls, then limits the extension button and
		// smart-scan box to the selected-types choice.
		scanAllRadio.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				enableAppropriate();
			}
		});
		scanSelectedRadio = new JRadioButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.av.ap.avap",
			"FileTypesPane.radio.scanSelected"));
		scanSelectedRadio.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				enableAppropriate();
			}
		});
		ButtonGroup group = new ButtonGroup();
		group.add(scanAllRadio);
		group.add(scanSelectedRadio);
		selectExtBtn = new AlwaysEnabledButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.av.ap.avap",
			"FileTypesPane.button.selectExt"));
		selectExtBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog starts from the current working list, and its result is read once
				// setVisible returns; when isOk is false, customExts is left as it was.
				ExtSelectDialog esd = new ExtSelectDialog(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.av.ap.avap",
					"FileTypesPane.title.fileExtensions"));
				esd.setPlatFormType(platFormType);
				esd.setObject(customExts);
				esd.setVisible(true);
				if (esd.isOk()) {
					customExts = new Vector<Extension>(esd.getObject());
				}
			}
		});
		// Grid columns: 0 holds the optional lock box, 1 the label, radios and smart-scan box, and
		// 2 the badge and extension button on the selected-types row.
		c.insets = new Insets(5, 0, 0, 0);
		c.gridx = 1;
		c.gridy = 0;
		pane.add(fileTypeLabel, c);
		if (showLock) {
			c.gridx = 0;
			c.gridy = 1;
			c.insets = new Insets(5, 0, 0, 0);
			lockFileTypesChk = new LockCheckBox(Boolean.FALSE.booleanValue());
			lockFileTypesChk.setSelectedIcon(AvConstants.lockIcon);
			pane.add(lockFileTypesChk, c);
		}
		c.gridx = 1;
		c.gridy = 1;
		c.insets = new Insets(5, 0, 0, 0);
		pane.add(scanAllRadio, c);
		c.gridx = 1;
		c.gridy = 2;
		pane.add(scanSelectedRadio, c);
		if (deprecateLinux && (platFormType == 3)) {
			iconLabel = createLinuxBadge();
			c.gridx = 2;
			c.gridy = 2;
			c.insets = new Insets(5, 5, 0, 0);
			pane.add(iconLabel, c);
		}
		// The button shares cell (2,2) with the optional badge; its 25-pixel left inset places it
		// further right than the badge's 5 pixels.
		c.gridx = 2;
		c.gridy = 2;
		c.insets = new Insets(5, 25, 0, 0);
		pane.add(selectExtBtn, c);
		// Built even when it is not shown, since enableAllComponents and enableAppropriate call
		// setEnabled on it unconditionally.
		includeChk = new JCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.av.ap.avap",
			"FileTypesPane.checkbox.includeSmartScan"));
		if (includeSmartScan) {
			c.gridx = 1;
			c.gridy = 3;
			// The 20-pixel left inset indents the box under the radios.
			c.insets = new Insets(5, 20, 0, 0);
			pane.add(includeChk, c);
		}
		return pane;
	}

	private JLabel createLinuxBadge() {
		iconLabel = new JLabel();
		iconLabel.setIcon(UIUtilities.DEPRECATED_LINUX_ICON);
		iconLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		iconLabel.setToolTipText(UIUtilities.NOT_SUPPORTED_ON_NEW_LINUX_TIP);
		return iconLabel;
	}

	/**
	 * Enable or disable all of the components on the panel.
	 */
	private void enableAllComponents(boolean enable) {
		includeChk.setEnabled(enable);
		scanAllRadio.setEnabled(enable);
		scanSelectedRadio.setEnabled(enable);
		selectExtBtn.setEnabled(enable);
	}

	/**
	 * Enable/disable entries correctly for the state of the options.
	 */
	private void enableAppropriate() {
		enableAppropriate(true);
	}
	
	/**
	 * Enable/disable entries correctly for the state of the options.
	 */
	public void enableAppropriate(boolean allEnabled) {
		// Every control first takes the overall flag, then the extension button and smart-scan box
		// are turned off again unless the selected-types radio is on; with allEnabled false, all
		// four stay disabled.
		enableAllComponents(allEnabled);
		selectExtBtn.setEnabled(allEnabled && scanSelectedRadio.isSelected());
		includeChk.setEnabled(allEnabled && scanSelectedRadio.isSelected());
	}

	/**
	 * Initialize the panel with the objects data.
	 */
	private void updatePanel() {
		if (showLock)
			lockFileTypesChk.setSelected(fileTypesObj.getLockFileTypes());
		scanAllRadio.setSelected(fileTypesObj.getScanAllTypes());
		// Exactly one radio ends up selected, following the object's scan-all flag.
		scanSelectedRadio.setSelected(!fileTypesObj.getScanAllTypes());
		if (includeSmartScan)
			includeChk.setSelected(fileTypesObj.getSmartScan());

	}

	/**
	 * Extract data from panel for save.
	 */
	private void saveData() {
		if (showLock)
			fileTypesObj.setLockFileTypes(lockFileTypesChk.isSelected());
		fileTypesObj.setScanAllTypes(scanAllRadio.isSelected());
		if (includeSmartScan)
			fileTypesObj.setSmartScan(includeChk.isSelected());

		// The extension list is synced only for selected types; with scan-all chosen, the object's
		// list is left untouched.
		if (!scanAllRadio.isSelected()) {
			//replace all of the extensions in the file types object with custom extensions
			Map<String, Extension> extensionsMap = new LinkedHashMap<String, Extension>(customExts.size());
			for (Extension extension : customExts) {
				extensionsMap.put(extension.getContent(), extension);
			}

			//check existing object's extensions - if already exist then remove from extensionMap otherwise delete from the object.
			for (Extension extension : fileTypesObj.getExtension()) {
				if (extensionsMap.containsKey(extension.getContent())) {
					extensionsMap.remove(extension.getContent());
				} else {
					fileTypesObj.getSchemaObject().removeExtension(extension);
				}
			}
			//add rest of the values from extensionsMap (new ones that should be added to the object).
			for (Map.Entry<String, Extension> entry : extensionsMap.entrySet()) {
				fileTypesObj.getSchemaObject().addExtension(entry.getValue());
			}
		}
	}

}
