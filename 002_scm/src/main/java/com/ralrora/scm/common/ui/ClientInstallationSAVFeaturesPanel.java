/*
 * A Swing panel of check boxes that edits the install feature list of a ClientInstallationFeatures
 * object. Each box stands for one feature name (for example "SAVMain" or "NTPMain"). setObject
 * copies the stored flags into the boxes, and save writes the box states back through setFeature,
 * which updates the matching ClientFeature or appends a new one. Ticking SAV unlocks Email,
 * Download and TruScan, and ticking Email unlocks Outlook, Pop3 and Notes; savChkBoxChanged and
 * emailChkBoxChanged apply these rules after every bulk change. In SB mode several boxes are left
 * off the layout and out of save.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;

public class ClientInstallationSAVFeaturesPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Package codes for setFeaturePackage; TYPE_AV_ONLY and TYPE_AV_PT lead to the same selection
	 * there.
	 */
	public static final int TYPE_ALL = 1;

	public static final int TYPE_AV_ONLY = 2;

	public static final int TYPE_AV_PT = 3;

	public static final int TYPE_FW_ONLY = 4;

	public static final int TYPE_FW_DC = 5;
 	
	public static final int TYPE_SB = 6;
	
	private JTextArea descArea;

	/**
	 * Every check box field is created lazily by its getter, so code can set boxes that SB mode
	 * never adds to the layout without checking for null.
	 */
	private JCheckBox SAVChkBox;

	private JCheckBox emailChkBox;

	private JCheckBox outlookChkBox;

	private JCheckBox notesChkBox;

	private JCheckBox pop3ChkBox;

	private JCheckBox deviceChkBox;

	private JCheckBox downloadChkBox;

	private JCheckBox ntpChkBox;

	private JCheckBox truscanChkBox;

	private JCheckBox ITPChkBox;

	/**
	 * Live object that save writes into; it is replaced wholesale by setObject.
	 */
	private ClientInstallationFeatures features;

	/**
	 * Set only through the private constructor, and every public constructor passes false.
	 */
	private boolean readOnly;

	private boolean showDesc;

	/**
	 * Read by setupPanel only during construction, so changing it later affects save, setObject
	 * and the presets but not which rows are shown.
	 */
	private boolean isSBProduct = false;

	private boolean showSeperator = true;

	/**
	 * Passed to findFeatureVersionFromFeatureSet in getClientFeature to choose which version entry
	 * of the feature set is searched.
	 */
	private String currentVersion = "14.2.1000.0";

	/**
	 * Goes through the one- and two-argument constructors and ends at this(false, true, true,
	 * false): a non-SB, editable panel with a description and separators.
	 */
	public ClientInstallationSAVFeaturesPanel() {
		this(true);
	}
	
	public ClientInstallationSAVFeaturesPanel(boolean isSBE, boolean showDesc, boolean showSeperator) {
		this(isSBE, showDesc, showSeperator, false);
	}

	/**
	 * The flags must be assigned before setupPanel, because it reads isSBProduct, showDesc and
	 * showSeperator to decide which rows to add.
	 */
	private ClientInstallationSAVFeaturesPanel(boolean isSBE, boolean showDesc, boolean showSeperator, boolean readOnly) {
		this.isSBProduct = isSBE;
		this.readOnly = readOnly;
		this.showDesc = showDesc;
		this.showSeperator = showSeperator;

		features = createNewFeatures();
		setupPanel();
		// Runs after setupPanel has created the boxes, so the readOnly flag is applied to the
		// components actually on screen.
		setReadOnly();
	}
	
	public ClientInstallationSAVFeaturesPanel(boolean showDesc) {
		this(true,true);
	}
	
	public ClientInstallationSAVFeaturesPanel(boolean showDesc,boolean showSeperator) {
		this(false,showDesc,showSeperator,false);
	}
	
	private ClientInstallationFeatures createNewFeatures() {
		return ClientInstallFeatureSetUtility.createNewFeatureSet();
	}

	/**
	 * Returns the field itself, so changes made later by save are visible through the returned
	 * reference.
	 */
	public ClientInstallationFeatures getObject() {
		return features;
	}

	/**
	 * Add client feature.
	 */

	private void addFeature(ClientFeature feature) {
		// Always appends to the first EnabledClientFeatures entry, so that list must not be empty
		// or get(0) throws.
		EnabledClientFeatures enabledFeature = features
				.getEnabledClientFeatures().get(0);
		enabledFeature.addClientFeature(feature);
	}

	/**
	 * Looks the name up through getClientFeature and creates the entry only when it is absent, so
	 * calling save again updates the entry it finds instead of adding a second one.
	 */
	private void setFeature(String type, boolean enabled) {
		ClientFeature feature = getClientFeature(type);
		if (feature == null) {
			feature = new ClientFeature();
			feature.setFeatureName(type);
			addFeature(feature);
		}

		feature.setOptEnabled(enabled);
	}

	/**
	 * Programmatic setSelected does not fire the ActionListeners, so the dependency rules are
	 * re-run explicitly at the end. Example for TYPE_FW_ONLY: every box is cleared, NTP and ITP
	 * are set, then savChkBoxChanged sees SAV off and disables Email, Download and TruScan, and
	 * emailChkBoxChanged disables Outlook, Pop3 and Notes.
	 */
	public void setFeaturePackage(int type) {
		switch (type) {
		case TYPE_ALL:{
			setAllSelected();
			break;
		}
		case TYPE_AV_ONLY:
		case TYPE_AV_PT:{
			setAllSelected();
			getNTPChkBox().setSelected(false);
			getITPChkBox().setSelected(false);
			if(!isSBProduct()){
				// The Device box is only part of the non-SB layout, so it is touched only in that
				// mode.
				getDeviceChkBox().setSelected(false);
			}
			break;
		}
		case TYPE_FW_ONLY:{
			setAllSelected(false);			
			getNTPChkBox().setSelected(true);
			getITPChkBox().setSelected(true);									
			break;
		}
		case TYPE_FW_DC:{
			setAllSelected(false);
			if(!isSBProduct()){
				getDeviceChkBox().setSelected(true);
			}			
			getNTPChkBox().setSelected(true);
			getITPChkBox().setSelected(true);									
			break;
		}
		// Unlike the other presets this one does not clear everything first, so Download, Notes
		// and Device keep whatever state they already had.
		case TYPE_SB:{
			getSAVChkBox().setSelected(true);
			getNTPChkBox().setSelected(true);
			getITPChkBox().setSelected(true);
			getTruScanChkBox().setSelected(true);		
			getEmailChkBox().setSelected(false);
			getPop3ChkBox().setSelected(false);
			getOutlookChkBox().setSelected(false);
			
			break;
		}		
		default:
			break;
		}
		// An unknown type changes no box and only reapplies these rules.
		savChkBoxChanged();
		emailChkBoxChanged();
	}

	/**
	 * Requires features to be non-null, which construction guarantees through createNewFeatures.
	 */
	public void save() {

		/* always enable core feature */
		setFeature("Core", true);

		boolean enabled = getSAVChkBox().isSelected();
		setFeature("SAVMain", enabled);
		// Only the non-SB branch writes Download, Outlook, Notes, Pop3, ITP and Device; in SB mode
		// existing entries for those names keep their stored values.
		if(!isSBProduct()){
			enabled = getTruScanChkBox().isSelected();
			setFeature("TruScan", enabled);
			enabled = getDownloadChkBox().isSelected();
			setFeature("Download", enabled);
			enabled = getEmailChkBox().isSelected();
			setFeature("EMailTools", enabled);
			enabled = getOutlookChkBox().isSelected();
			setFeature("OutlookSnapin", enabled);
			enabled = getNotesChkBox().isSelected();
			setFeature("NotesSnapin", enabled);
			enabled = getPop3ChkBox().isSelected();
			setFeature("Pop3Smtp", enabled);
			enabled = getNTPChkBox().isSelected();
			setFeature("NTPMain", enabled);
			enabled = getITPChkBox().isSelected();
			setFeature("ITPMain", enabled);
			enabled = getDeviceChkBox().isSelected();
			setFeature("DCMain", enabled);						
		}else{
			enabled = getEmailChkBox().isSelected();
			setFeature("EMailTools", enabled);
			// The TruScan box is not shown for SB, so TruScan follows SAV.
			enabled = getSAVChkBox().isSelected();
			setFeature("TruScan", enabled);
			enabled = getNTPChkBox().isSelected();
			setFeature("NTPMain", enabled);
		}		
	}

	/**
	 * The same resource key supplies both the label and the tooltip, as in the Download, TruScan
	 * and ITP getters.
	 */
	private JCheckBox getNTPChkBox() {
		if (ntpChkBox == null) {
			ntpChkBox = new JCheckBox(
					getString("ClientInstallationSAVFeatureDlg.NTPMain"));
			ntpChkBox.setToolTipText(getString("ClientInstallationSAVFeatureDlg.NTPMain"));
		}
		return ntpChkBox;
	}

	private JCheckBox getDownloadChkBox() {
		if (downloadChkBox == null) {
			downloadChkBox = new JCheckBox(
					getString("ClientInstallationSAVFeatureDlg.DownloadChkBox"));
			downloadChkBox.setToolTipText(getString("ClientInstallationSAVFeatureDlg.DownloadChkBox"));
		}
		return downloadChkBox;
	}

	private JCheckBox getTruScanChkBox() {
		if (truscanChkBox == null) {
			truscanChkBox = new JCheckBox(
					getString("ClientInstallationSAVFeatureDlg.TruScanChkBox"));
			truscanChkBox.setToolTipText(getString("ClientInstallationSAVFeatureDlg.TruScanChkBox"));
		}
		return truscanChkBox;
	}

	private JCheckBox getITPChkBox() {
		if (ITPChkBox == null) {
			ITPChkBox = new JCheckBox(
					getString("ClientInstallationSAVFeatureDlg.IPSChkBox"));
			ITPChkBox.setToolTipText(getString("ClientInstallationSAVFeatureDlg.IPSChkBox"));						
		}
		return ITPChkBox;
	}
	
	/**
	 * NTP and ITP have no dependent boxes, so no dependency refresh follows.
	 */
	public void setEnableFW(boolean enable){
		getNTPChkBox().setSelected(enable);
		getITPChkBox().setSelected(enable);
	}

	public void setAllSelected() {
		setAllSelected(true);
	}

	/**
	 * Notes, Download and Device are skipped for SB products.
	 */
	public void setAllSelected(boolean b) {
		// Box selections are made first and the dependency refresh comes last, so with b false the
		// SAV and Email rules also disable their child boxes.
		getSAVChkBox().setSelected(b);
		getEmailChkBox().setSelected(b);
		getOutlookChkBox().setSelected(b);
		getTruScanChkBox().setSelected(b);
		getNTPChkBox().setSelected(b);
		getITPChkBox().setSelected(b);
		
		if(!isSBProduct()){
			getNotesChkBox().setSelected(b);
		}
		getPop3ChkBox().setSelected(b);
		
		if (!isSBProduct()) {
			getDownloadChkBox().setSelected(b);
			getDeviceChkBox().setSelected(b);
		}
		savChkBoxChanged();
		emailChkBoxChanged();
	}

	/**
	 * Each box is loaded from isFeatureEnabled and then the dependency rules run, which can
	 * override stored values. Example: SAVMain false with EMailTools true shows Email unchecked,
	 * and a later save writes EMailTools as false. setReadOnly runs last so the readOnly flag wins
	 * over the enabling done by the rules.
	 */
	public void setObject(ClientInstallationFeatures cif) {
		this.features = cif;
			getSAVChkBox().setSelected(isFeatureEnabled("SAVMain"));
			getEmailChkBox().setSelected(isFeatureEnabled("EMailTools"));
			getOutlookChkBox().setSelected(isFeatureEnabled("OutlookSnapin"));
			getTruScanChkBox().setSelected(isFeatureEnabled("TruScan"));
			
			if (!isSBProduct()) {
				getNotesChkBox().setSelected(isFeatureEnabled("NotesSnapin"));
			} 
			getPop3ChkBox().setSelected(isFeatureEnabled("Pop3Smtp"));
			getNTPChkBox().setSelected(isFeatureEnabled("NTPMain"));
			getITPChkBox().setSelected(isFeatureEnabled("ITPMain"));
			if (!isSBProduct()) {
				getDownloadChkBox().setSelected(isFeatureEnabled("Download"));
			
				getDeviceChkBox().setSelected(isFeatureEnabled("DCMain"));				
			}
			savChkBoxChanged();
			emailChkBoxChanged();
			setReadOnly();
	}
	
	
	/**
	 * type must be non-null. Names with no box, such as "Core", are ignored, as are Notes, Device
	 * and Download in SB mode. No dependency refresh runs here, so dependent boxes keep their
	 * enabled state until another bulk call.
	 */
	public void setClientFeatureEnabled(String type, boolean isEnabled){
		if (type.equals("SAVMain")) {
			getSAVChkBox().setSelected(isEnabled);
		} else if (type.equals("EMailTools")) {
			getEmailChkBox().setSelected(isEnabled);
		} else if (type.equals("OutlookSnapin")) {
			getOutlookChkBox().setSelected(isEnabled);
		}else if (type.equals("NotesSnapin") && !isSBProduct()) {
			getNotesChkBox().setSelected(isEnabled);
		}else if (type.equals("Pop3Smtp")) {
			getPop3ChkBox().setSelected(isEnabled);
		}else if (type.equals("DCMain") && !isSBProduct()) {
			getDeviceChkBox().setSelected(isEnabled);
		} else if (type.equals("NTPMain")) {
			getNTPChkBox().setSelected(isEnabled);
		} else if (type.equals("ITPMain")) {
			getITPChkBox().setSelected(isEnabled);
		} else if (type.equals("Download") && !isSBProduct()) {
			getDownloadChkBox().setSelected(isEnabled);
		} else if (type.equals("TruScan")) {
			getTruScanChkBox().setSelected(isEnabled);
		}
	}

	private ClientFeature getClientFeature(String type) {

		// The result is used without a null check, so the feature set must contain an entry the
		// utility can resolve for currentVersion.
		EnabledClientFeatures eFeature = ClientInstallFeatureSetUtility
				.findFeatureVersionFromFeatureSet(getCurrentVersion(),
						features, false);

		List allFeature = eFeature.getClientFeature();
		Iterator it = allFeature.iterator();

		// Linear scan with a case-sensitive exact name match; the first match wins and null means
		// the name is not present.
		while (it.hasNext()) {
			ClientFeature cFeature = (ClientFeature) it.next();
			if (type.equals(cFeature.getFeatureName())) {
				return cFeature;
			}
		}
		return null;
	}

	/**
	 * A missing feature counts as disabled.
	 */
	private boolean isFeatureEnabled(String type) {
		ClientFeature feature = getClientFeature(type);

		if (feature != null) {
			Boolean enabled = feature.getOptEnabled();
			// Falls back to the default flag when no explicit option is stored, for example opt
			// null and def TRUE gives true; defEnabled must be non-null in that case or unboxing
			// throws.
			if (enabled == null)
				enabled = feature.getDefEnabled();
			return enabled.booleanValue();
		}

		return false;
	}

	/**
	 * All labels and tooltips come from the "com.ralrora.scm.common.ui.ui" bundle.
	 */
	private static String getString(String key) {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.common.ui.ui", key);
	}

	/**
	 * The panel is a single GridBag column, and y moves down one row for each added component.
	 * Left insets show nesting: 20 for top-level features, 40 for children of SAV and 60 for
	 * children of Email.
	 */
	private void setupPanel() {

		setLayout(new BorderLayout());

		JPanel p = new JPanel(new GridBagLayout());

		int y = 0;
		if (showDesc) {
			p.add(getDescArea(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(12,10, 2, 10), 0, 0));

			p.add(new JSeparator(), new GridBagConstraints(0, y++, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 10), 0,
					0));
		}

		// SAV Main
		p.add(getSAVChkBox(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 20, 0, 10), 0, 0));
		if(!isSBProduct()){
			// TruScan
			p.add(getTruScanChkBox(), new GridBagConstraints(0, y++, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(0, 40, 0, 10), 0,
					0));
			// Download
			p.add(getDownloadChkBox(), new GridBagConstraints(0, y++, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(0, 40, 0, 10), 0,
					0));
		}
		
		// Email Tools
		p.add(getEmailChkBox(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 40, 0, 10), 0, 0));
		if(!isSBProduct()){
			// Pop3Smtp
			p.add(getPop3ChkBox(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 60, 0, 10), 0, 0));
			// Outlook
			p.add(getOutlookChkBox(), new GridBagConstraints(0, y++, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 60, 0, 10), 0,
					0));
		}
		
		if(!isSBProduct()){
			
			// Notes
			p.add(getNotesChkBox(), new GridBagConstraints(0, y++, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 60, 0, 10), 0,
					0));
		}

		if (showSeperator) {
			p.add(new JSeparator(), new GridBagConstraints(0, y++, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 10), 0,
					0));
		}

		// FW Main
		p.add(getNTPChkBox(), new GridBagConstraints(0,y++, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 20, 0, 10), 0, 0));

		if (showSeperator) {
			p.add(new JSeparator(), new GridBagConstraints(0, y++, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(2,10,2,10), 0, 0));
		}

		if(!isSBProduct()){
			// ITP
			p.add(getITPChkBox(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(0, 20, 0, 10), 0, 0));
		}

		if (showSeperator) {
			p.add(new JSeparator(), new GridBagConstraints(0, y++, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2,10,2,10), 0, 0));
		}

		if(!isSBProduct()){
			// Device Control
			p.add(getDeviceChkBox(), new GridBagConstraints(0, y++, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(0, 20, 2, 10), 0,
					0));
		}

		// The only row with weighty 1.0, so it takes all spare height and keeps the check boxes
		// packed at the top.
		JLabel empty2 = new JLabel("");
		p.add(empty2, new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 30, 2, 10), 0, 0));

		add(p, BorderLayout.CENTER);
	}

	/**
	 * Styled like a label on the panel background: it wraps at word boundaries, is two rows high
	 * and is neither editable nor focusable.
	 */
	private JTextArea getDescArea() {
		if (descArea == null) {
			descArea = new JTextArea();
			descArea.setOpaque(false);
			descArea.setEditable(false);
			descArea.setLineWrap(true);
			descArea.setWrapStyleWord(true);
			descArea
					.setText(getString("ClientInstallationSAVFeatureDlg.descShort"));
			descArea.setFocusable(false);
			descArea.setRows(2);
			LookAndFeel.installColorsAndFont(descArea, "JPanel.background",
					"Label.foreground", "Label.font");
		}
		return descArea;
	}

	private JCheckBox getSAVChkBox() {
		if (SAVChkBox == null) {
			SAVChkBox = new JCheckBox(getString("ClientInstallationSAVFeatureDlg.SAVMainChkBox"));
			SAVChkBox
					.setToolTipText(getString("ClientInstallationSAVFeatureDlg.SAVMainChkBoxTips"));
			// ActionEvents fire on user clicks, not on setSelected, so bulk methods call
			// savChkBoxChanged themselves.
			SAVChkBox.addActionListener(new AbstractAction() {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					savChkBoxChanged();
				}
			});
		}
		return SAVChkBox;
	}

	/**
	 * Ticking SAV only re-enables its children and does not restore their earlier selections.
	 * Unticking clears them and cascades to the Email children through emailChkBoxChanged.
	 */
	private void savChkBoxChanged() {
		boolean enabled = getSAVChkBox().isSelected();
		getEmailChkBox().setEnabled(enabled);
		getDownloadChkBox().setEnabled(enabled);
		getTruScanChkBox().setEnabled(enabled);
		if (!enabled) {
			getEmailChkBox().setSelected(false);
			getDownloadChkBox().setSelected(enabled);
			getTruScanChkBox().setSelected(enabled);

			emailChkBoxChanged();
		}
	}

	private JCheckBox getEmailChkBox() {
		if (emailChkBox == null) {
			emailChkBox = new JCheckBox(
					getString("ClientInstallationSAVFeatureDlg.EmailChkBox"));
			emailChkBox
					.setToolTipText(getString("ClientInstallationSAVFeatureDlg.EmailChkBoxTips"));
			emailChkBox.addActionListener(new AbstractAction() {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					emailChkBoxChanged();
				}
			});
		}
		return emailChkBox;
	}

	/**
	 * Notes is skipped in SB mode because it is not on the layout there.
	 */
	private void emailChkBoxChanged() {
		boolean enabled = getEmailChkBox().isSelected();
		getOutlookChkBox().setEnabled(enabled);
		getPop3ChkBox().setEnabled(enabled);
		if(!isSBProduct()){
			getNotesChkBox().setEnabled(enabled);
		}
		if (!enabled) {
			getOutlookChkBox().setSelected(enabled);
			getPop3ChkBox().setSelected(enabled);
			if(!isSBProduct()){
				getNotesChkBox().setSelected(enabled);
			}
						
		}
	}

	private JCheckBox getOutlookChkBox() {
		if (outlookChkBox == null) {
			outlookChkBox = new JCheckBox(
					getString("ClientInstallationSAVFeatureDlg.OutlookChkBox"));
			outlookChkBox
					.setToolTipText(getString("ClientInstallationSAVFeatureDlg.OutlookChkBoxTips"));
			outlookChkBox.addActionListener(new AbstractAction() {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					// Forwards to a hook that only user clicks reach; programmatic changes to
					// Outlook never call it.
					onOutlookChkBoxChange(outlookChkBox.isSelected());
				}
			});
		}
		return outlookChkBox;
	}

	/**
	 * Empty by default; subclasses can override it to react to the Outlook box.
	 */
	protected void onOutlookChkBoxChange(boolean selected) {
	}

	private JCheckBox getNotesChkBox() {
		if (notesChkBox == null) {
			notesChkBox = new JCheckBox(
					getString("ClientInstallationSAVFeatureDlg.NotesChkBox"));
			notesChkBox
					.setToolTipText(getString("ClientInstallationSAVFeatureDlg.NotesChkBoxTips"));
		}
		return notesChkBox;
	}

	private JCheckBox getPop3ChkBox() {
		if (pop3ChkBox == null) {
			pop3ChkBox = new JCheckBox(
					getString("ClientInstallationSAVFeatureDlg.Pop3ChkBox"));
			pop3ChkBox
					.setToolTipText(getString("ClientInstallationSAVFeatureDlg.Pop3ChkBoxTips"));
		}
		return pop3ChkBox;
	}

	private JCheckBox getDeviceChkBox() {
		if (deviceChkBox == null) {
			deviceChkBox = new JCheckBox(
					getString("ClientInstallationSAVFeatureDlg.DeviceChkBox"));
			deviceChkBox
					.setToolTipText(getString("ClientInstallationSAVFeatureDlg.DeviceChkBoxTips"));
		}
		return deviceChkBox;
	}

	/**
	 * True when at least one relevant box is ticked. In SB mode only SAV and NTP count, because
	 * those are the top-level boxes on that layout.
	 */
	public boolean isValidate() {
		boolean checked = false;
		if (!isSBProduct()) {
			if (SAVChkBox.isSelected() || emailChkBox.isSelected()
					|| outlookChkBox.isSelected() || notesChkBox.isSelected()
					|| pop3ChkBox.isSelected() || ntpChkBox.isSelected()
					|| deviceChkBox.isSelected() || ITPChkBox.isSelected()
					|| downloadChkBox.isSelected()) {
				checked = true;
			}
		} else {
			if (isSBProduct() && (SAVChkBox.isSelected() 
					|| ntpChkBox.isSelected())) {
				checked = true;
			}
		}
		return checked;
	}

	/**
	 * Builds a summary of the ticked categories. With nothing ticked it returns an empty string.
	 * ITP and Device are treated as one group, so either box alone makes the summary name both.
	 */
	public String getEnabledCategories() {
		String catString = "";
		if (SAVChkBox.isSelected() && ntpChkBox.isSelected()
				&& (getITPChkBox().isSelected() || getDeviceChkBox().isSelected())) {
			catString += getString("ClientInstallationSAVFeatureDlg.allFeatureOption");
		} else if (SAVChkBox.isSelected() && ntpChkBox.isSelected()) {
			// Example: SAV and NTP ticked, ITP and Device not, gives the SAV label, "+", then the
			// NTP label.
			catString += SAVChkBox.getText() + "+" + ntpChkBox.getText();
		} else if (ntpChkBox.isSelected()
				&& (getITPChkBox().isSelected() || getDeviceChkBox().isSelected())) {
			// Reached only when SAV is off, because SAV with NTP and ITP or Device was matched by
			// the first branch.
			catString += ntpChkBox.getText() + "+" + ITPChkBox.getText() + "+"
					+ getDeviceChkBox().getText();
		} else if (SAVChkBox.isSelected()
				&& (getITPChkBox().isSelected() || getDeviceChkBox().isSelected())) {
			catString += SAVChkBox.getText() + "+" + ITPChkBox.getText() + "+"
					+ getDeviceChkBox().getText();
		} else if (SAVChkBox.isSelected()) {
			catString += SAVChkBox.getText();
		} else if (ntpChkBox.isSelected()) {
			catString += ntpChkBox.getText();
		} else if (getITPChkBox().isSelected() || getDeviceChkBox().isSelected()) {
			catString += ITPChkBox.getText() + "+" + getDeviceChkBox().getText();
		}
		return catString;
	}

	/**
	 * Only stores the flag; the layout built in the constructor is not rebuilt.
	 */
	public void setSBProduct(boolean isSBProduct) {
		this.isSBProduct = isSBProduct;
	}

	public boolean isSBProduct() {
		return isSBProduct;
	}
	
	public void setCurrentVersion (String currentVersion) {
		this.currentVersion = currentVersion;
	}
	
	public String getCurrentVersion () {
		return this.currentVersion;
	}
	private void setReadOnly(){
		this.setReadOnly(this.readOnly);
	}
	/**
	 * Covers SAV, Email, Outlook, Notes, Pop3, Device and the description. TruScan, Download, NTP
	 * and ITP are not touched, and passing false re-enables the Email children whatever the SAV
	 * state.
	 */
	public void setReadOnly(boolean readOnly){
		getSAVChkBox().setEnabled(readOnly?false:true);
		getEmailChkBox().setEnabled(readOnly?false:true);
		getOutlookChkBox().setEnabled(readOnly?false:true);
		getNotesChkBox().setEnabled(readOnly?false:true) ;
		getPop3ChkBox().setEnabled(readOnly?false:true);
		getDeviceChkBox().setEnabled(readOnly?false:true);
		getDescArea().setEnabled(readOnly?false:true);
	}
}
