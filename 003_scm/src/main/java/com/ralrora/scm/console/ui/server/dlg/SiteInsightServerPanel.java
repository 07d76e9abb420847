/*
 * Swing panel that edits a site's private insight server settings: an enable switch, name,
 * description, a protocol combo with a host address, a port, and a tree of transport server
 * certificates. setModel copies the SemSite's PrivateInsightServer into the widgets and splits the
 * stored address into scheme and host. isValidate checks the fields. updateModel joins them back
 * and merges the site through DataobjectManager, but only when isChanged finds a difference.
 * setModel must run before updateModel, which reads the model field. Item listeners on the enable
 * checkbox and the protocol combo toggle field enablement and reset the port.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.common.ui.HtmlEnabledJTree;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Its help token is the fixed string returned by getContentSensitiveHelpToken.
 */
public class SiteInsightServerPanel extends JPanel implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = -2056492869872044845L;

	/**
	 * Upper bound for a port number written after a colon in the address, checked in isValidate.
	 */
	private static final int MAX_PORT_NUMBER = 65535;

	/**
	 * Used twice: isValidate limits the trimmed name to 1..60 characters, and addToSubTree cuts
	 * longer sub-node labels to 60 characters plus "...".
	 */
	private static final int MAX_STRING_COUNT = 60;

	private static final String HTTPS_PREFIX = "https://";

	private static final String HTTP_PREFIX = "http://";

	/**
	 * Written into the port field when HTTP is picked or the field is empty on enabling, and used
	 * by updateModel when the port text does not parse.
	 */
	private static final int DEFAULT_HTTP_PORT = 80;

	/**
	 * The HTTPS counterpart of DEFAULT_HTTP_PORT, chosen whenever the combo shows HTTPS_PREFIX.
	 */
	private static final int DEFAULT_HTTPS_PORT = 443;

	private static final String[] PROTOCOLS = { HTTPS_PREFIX, HTTP_PREFIX };

	private final JTextArea description = new DescriptionTextArea(
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.label.Description"), false, true);

	private final JTextField jTFName = new JTextField(new RestrictedPlainDocument(256), "", 3);

	private final JTextArea jTADesc = new JTextArea(new RestrictedPlainDocument(1024), "", 4, 0);

	private final JLabel name = new JLabel(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.label.Name"));

	private final JLabel desc = new JLabel(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.label.Desc"));

	private final JLabel serverAddrLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
			"SiteInsightServerPanel.lable.SvrAddr"));

	private final JLabel portLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
			"SiteInsightServerPanel.lable.SvrPort"));

	private final JTextField jTFAddress = new JTextField(new RestrictedPlainDocument(255), "", 30);

	private final JTextField jTFPort = new JTextField(new NumberPlainDocument(1L, 65535L, true), "", 5);
	
	/**
	 * Master switch: its listener enables or disables the edit fields, and isValidate checks
	 * nothing while it is unchecked. It is never disabled itself, so the user can always turn it
	 * back on.
	 */
	private final GenericCheckBox jCbxEnabled = new GenericCheckBox(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.checkbox.Enabled"));

	private final GenericCheckBox jCbxUseHttps = new GenericCheckBox(
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.checkbox.UseHttpsProtocol"));

	private final JComboBox<String> jCmbProtocols = new JComboBox<String>(PROTOCOLS);

	private final JRadioButton jRBHttp = new JRadioButton(
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.radio.UseHttp"), true);

	private final JRadioButton jRBHttps = new JRadioButton(
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.radio.UseHttps"));

	/**
	 * jPanel1 and jPanel2 are created lazily by getCertificateListPanel. jPanel2 is the titled
	 * outer wrapper around jPanel1.
	 */
	private JPanel jPanel1 = null;

	private JPanel jPanel2 = null;

	private JTextArea jTextArea2 = null;

	private JScrollPane jScrollPane1 = null;

	private JButton addBtn = null;

	private JButton deleteBtn = null;

	/**
	 * Assigned inside getCertificateListTree, which runs from the certificateListTree field
	 * initializer. Because this field has no initializer of its own, that assignment is not
	 * overwritten later.
	 */
	private DefaultMutableTreeNode root;

	private DefaultTreeModel certificateListModel;

	private final GenericCheckBox jCbxVerifyCA = new GenericCheckBox(
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.checkbox.VerifyCA"));

	/**
	 * Java runs field initializers in declaration order, so this call builds root,
	 * certificateListModel and the tree before the constructor body. initialize and setModel rely
	 * on them existing.
	 */
	private HtmlEnabledJTree certificateListTree = getCertificateListTree();

	private Action add;

	private Action delete;

	/**
	 * Set only by setModel; updateModel dereferences it without a check.
	 */
	private SiteObject model;

	private final boolean readOnly;

	/**
	 * Taken from the stored server in setModel, or an empty Vector when the server has none.
	 */
	private Vector<TransportServerCertificate> certList;

	/**
	 * Certificate name to certificate, filled by setModel and addCertificate and emptied by
	 * deleteCertificate. A repeated name replaces the earlier entry. The keys also let
	 * deleteCertificate recognise certificate nodes in the tree.
	 */
	private final Map<String, TransportServerCertificate> map = new HashMap<String, TransportServerCertificate>();

	/**
	 * Defaults to an editable panel.
	 */
	public SiteInsightServerPanel() {
		this(false);
	}

	/**
	 * Stores the flag, then builds the layout and actions.
	 */
	public SiteInsightServerPanel(boolean readOnly) {
		this.readOnly = readOnly;
		initialize();
	}

	public void setModel(SiteObject model) {
		this.model = model;
		SemSite semSite = model.getSemSite();
		PrivateInsightServer insightServer = semSite.getOptPrivateInsightServer();
		// With no stored server, the fields are disabled and left holding whatever they held
		// before.
		if (insightServer == null) {
			changePrivateInsightServerStatus(false);
			return;
		}

		// A null enable flag leaves the checkbox in its current state.
		if (null != insightServer.getOptEnable()) {
			jCbxEnabled.setSelected(insightServer.getOptEnable().booleanValue());
		}
		jTFName.setText(insightServer.getName());
		jTADesc.setText(insightServer.getOptDescription());
		jTADesc.setCaretPosition(0);
		String serverAddress = insightServer.getAddress();
		if (serverAddress.startsWith(HTTP_PREFIX)) {
			serverAddress = serverAddress.substring(HTTP_PREFIX.length());
		}
		if (serverAddress.startsWith(HTTPS_PREFIX)) {
			serverAddress = serverAddress.substring(HTTPS_PREFIX.length());
		}
		jTFAddress.setText(serverAddress);
		// A null or unknown protocol leaves the combo on its current item. Selecting a different
		// item fires the combo listener, which overwrites the port text with a default.
		if (null != insightServer.getOptProtocol() && insightServer.getOptProtocol().equals(PrivateInsightServer.HTTP)) {
			jCmbProtocols.setSelectedItem(HTTP_PREFIX);
		}
		if (null != insightServer.getOptProtocol() && insightServer.getOptProtocol().equals(PrivateInsightServer.HTTPS)) {
			jCmbProtocols.setSelectedItem(HTTPS_PREFIX);
		}
		if (null != insightServer.getOptHttpsVerifyCA()) {
			jCbxVerifyCA.setSelected(insightServer.getOptHttpsVerifyCA().booleanValue());
		}
		certList = insightServer.getTransportServerCertificate();
		if (null == certList) {
			certList = new Vector<TransportServerCertificate>();
		}

		boolean selected = false;
		if (jCmbProtocols.getSelectedItem().equals(HTTPS_PREFIX)) {
			selected = true;
		}
		changeCeritificateListStatus(selected);
		// The port is set after the combo selection so the stored value replaces the default
		// written by the combo listener.
		jTFPort.setText(insightServer.getPort().toString());
		
		DefaultMutableTreeNode node;
		List<String> subNames;
		String name = null;
		// The map is cleared so a second setModel call does not keep names from the previous
		// model.
		map.clear();
		// Each certificate becomes one top-level tree node labelled with its name. The sub-name
		// list is empty, so no child rows are added.
		for (TransportServerCertificate certificate : certList) {
			name = certificate.getCertName();
			map.put(name, certificate);
			subNames = new ArrayList<String>();
			node = new DefaultMutableTreeNode(name);
			addToSubTree(node, subNames);
		}
		// Enablement is applied last, once the fields are filled, so an empty port gets its
		// protocol default only when the server is enabled.
		boolean value = jCbxEnabled.isSelected();
		changePrivateInsightServerStatus(value);

	}

	/**
	 * Inserts one child per sub-name, in order, shortening labels longer than MAX_STRING_COUNT; a
	 * 75-character name becomes its first 60 characters plus "...". It then appends the parent as
	 * the last child of the hidden root (both branches insert at index count) and asks UIUtilities
	 * to expand the tree to depth 2.
	 */
	private void addToSubTree(DefaultMutableTreeNode parent, List<String> subNames) {

		DefaultMutableTreeNode node;
		int size = subNames.size();
		String shortName = null;
		for (int i = 0; i < size; i++) {
			if (subNames.get(i).length() > MAX_STRING_COUNT) {
				shortName = subNames.get(i).substring(0, MAX_STRING_COUNT) + "...";
			} else {
				shortName = subNames.get(i);
			}
			node = new DefaultMutableTreeNode(shortName);
			certificateListModel.insertNodeInto(node, parent, i);
		}

		int count = root.getChildCount();
		if (root.getChildCount() == 0) {
			certificateListModel.insertNodeInto(parent, root, 0);
		} else {
			certificateListModel.insertNodeInto(parent, root, count);
		}
		UIUtilities.expandTreeByDepth(certificateListTree, root, 2);
	}

	/**
	 * Builds the tree once: a hidden root, so certificates appear as top-level rows with handles,
	 * and a renderer with no leaf, open or closed icons. The cast relies on the tree's renderer
	 * being a DefaultTreeCellRenderer.
	 */
	private HtmlEnabledJTree getCertificateListTree() {
		if (certificateListTree == null) {
			root = new DefaultMutableTreeNode("root");
			certificateListModel = new DefaultTreeModel(root);
			certificateListTree = new HtmlEnabledJTree(certificateListModel);
			certificateListTree.setRootVisible(false);
			certificateListTree.setShowsRootHandles(true);
			DefaultTreeCellRenderer treeRender = (DefaultTreeCellRenderer) certificateListTree.getCellRenderer();
			treeRender.setLeafIcon(null);
			treeRender.setClosedIcon(null);
			treeRender.setOpenIcon(null);
		}
		return certificateListTree;
	}

	/**
	 * Builds the add and delete Actions with localized names. The add action brackets
	 * addCertificate in AjaxSwing begin and end operations when AjaxSwing is running, while the
	 * delete action calls deleteCertificate directly.
	 */
	private void initializeAction() {
		add = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.menu.Add")) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (AjaxSwingManager.isAjaxSwingRunning()) {
					AjaxSwingManager.beginOperation();
				}
				addCertificate();
				if (AjaxSwingManager.isAjaxSwingRunning()) {
					AjaxSwingManager.endOperation();
				}
			}
		};

		delete = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"SiteInsightServerPanel.menu.Delete")) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				deleteCertificate();
			}
		};
	}

	public void updateModel() {
		SemSite semSite = model.getSemSite();
		PrivateInsightServer insightServer = semSite.getOptPrivateInsightServer();
		
		// A site with no server gets a fresh instance. It is attached to the site below only if
		// isChanged reports a difference.
		if (insightServer == null) {
			insightServer = new PrivateInsightServer();
		}

		boolean changed = isChanged(insightServer);
		if (changed) {

			insightServer.setOptEnable(jCbxEnabled.isSelected());
			insightServer.setName(jTFName.getText().trim());
			insightServer.setOptDescription(jTADesc.getText().trim());

			int port = DEFAULT_HTTP_PORT;
			try {
				port = Integer.parseInt(jTFPort.getText().trim());
			} catch (NumberFormatException e) {
				if (jCmbProtocols.getSelectedItem().equals(HTTPS_PREFIX)) {
					port = DEFAULT_HTTPS_PORT;
				}
			}

			insightServer.setPort(port);
			insightServer.setOptHttpsVerifyCA(jCbxVerifyCA.isSelected());
			String serverAddress = null;
			if (jCmbProtocols.getSelectedItem().equals(HTTP_PREFIX)) {
				insightServer.setOptProtocol(PrivateInsightServer.HTTP);
			} else {
				insightServer.setOptProtocol(PrivateInsightServer.HTTPS);
			}
			serverAddress = jCmbProtocols.getSelectedItem() + jTFAddress.getText().trim();
			insightServer.setAddress(serverAddress);

			semSite.setOptPrivateInsightServer(insightServer);
			try {
				// The site is passed with the "Merge" mode string. A ConsoleException is printed
				// and not rethrown, so updateModel returns normally either way.
				DataobjectManager.getInstance().updateSemSite("Merge", semSite);
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Compares the widgets with the stored server in a fixed order: enable, name, description,
	 * address without its scheme, port, and protocol. It returns true at the first difference and
	 * false once every compared field matches.
	 */
	private boolean isChanged(PrivateInsightServer insightServer) {

		boolean result = true;
		// A null stored enable flag skips this comparison, and result stays true until a later
		// step sets it.
		if (null != insightServer.getOptEnable()) {

			boolean value = insightServer.getOptEnable().booleanValue();
			if (jCbxEnabled.isSelected() != value) {
				result = true;
				return result;
			} else
				result = false;
		}

		// A null stored name never equals the trimmed text, so it counts as a change.
		if (jTFName.getText().trim().equals(insightServer.getName())) {
			result = false;
		} else {
			result = true;
			return result;
		}

		if (jTADesc.getText().trim().equals(insightServer.getOptDescription())) {
			result = false;
		} else {
			result = true;
			return result;
		}
		// The stored scheme is stripped the same way as in setModel, so the host in the field is
		// compared with the host alone.
		String serverAddress = insightServer.getAddress();
		if (serverAddress.startsWith(HTTP_PREFIX)) {
			serverAddress = serverAddress.substring(HTTP_PREFIX.length());
		}
		if (serverAddress.startsWith(HTTPS_PREFIX)) {
			serverAddress = serverAddress.substring(HTTPS_PREFIX.length());
		}

		if (jTFAddress.getText().trim().equals(serverAddress)) {
			result = false;
		} else {
			result = true;
			return result;
		}

		// Port text that does not parse skips the port comparison, and result keeps the false set
		// by the address step.
		try {
			Integer port = Integer.parseInt(jTFPort.getText().trim());
			if (!port.equals(insightServer.getPort())) {
				result = true;
				return result;
			} else
				result = false;
		} catch (NumberFormatException e) {

		}

		// A null stored protocol skips the protocol comparison.
		if (null != insightServer.getOptProtocol()) {
			Integer value = insightServer.getOptProtocol();
			if (jCmbProtocols.getSelectedItem().equals(HTTP_PREFIX)) {
				if (value.equals(PrivateInsightServer.HTTP)) {
					result = false;
				} else {
					result = true;
					return result;
				}
			}

			if (jCmbProtocols.getSelectedItem().equals(HTTPS_PREFIX)) {
				if (value.equals(PrivateInsightServer.HTTPS)) {
					result = false;
				} else {
					result = true;
					return result;
				}
			}
		}

		return result;
	}

	/**
	 * Runs only while the server is enabled. Each failing check shows a localized error, focuses a
	 * field and returns false, so the user sees one problem at a time.
	 */
	public boolean isValidate() {
		boolean enabled = jCbxEnabled.isSelected();
		if (enabled) {
			int length = jTFName.getText().trim().length();
			// The trimmed name must have 1 to MAX_STRING_COUNT characters.
			if (length == 0 || length > MAX_STRING_COUNT) {
				UIUtilities.showErrorDialog(MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.errNameCantBeEmptyorLongerThan60Chars"));
				jTFName.requestFocus();
				return false;
			}

			String serverAddress = jTFAddress.getText().trim();
			String port = jTFPort.getText().trim();

			if (StringUtilities.isEmpty(serverAddress)) {
				UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"SiteInsightServerPanel.error.serverSettingServerCannotBeEmpty"));
				jTFAddress.requestFocus();
				return false;
			}

			if (StringUtilities.isEmpty(port)) {
				UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"SiteInsightServerPanel.error.serverSettingServerCannotBeEmpty"));
				jTFAddress.requestFocus();
				return false;
			}

			if (!StringUtilities.isEmpty(serverAddress) && StringUtilities.isEmpty(port)) {
				UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"SiteInsightServerPanel.error.PortCannotBeEmpty"));
				jTFPort.requestFocus();
				return false;
			}

			// the protocol is chosen in the combo box, so the address must not carry one
			if (serverAddress.startsWith(HTTP_PREFIX) || serverAddress.startsWith(HTTPS_PREFIX)) {
				UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"SiteInsightServerPanel.error.InvalidURL"));
				jTFAddress.requestFocus();
				return false;
			}

			// Any colon in the address fails validation. Text after the first colon that parses to
			// 1..65535, as in "srv01:8080", gets the port message. Text that does not parse, as in
			// "srv01:abc", gets the colon message.
			int pos = serverAddress.indexOf(":");
			if (pos != -1) {
				String portStr = serverAddress.substring(pos + 1);
				try {
					int portNum = Integer.parseInt(portStr);
					if (1 <= portNum && portNum <= MAX_PORT_NUMBER) {
						UIUtilities
						.showErrorDialog(MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.error.InvalidURLWithPort"));
					}
				} catch (Exception e) {
					UIUtilities
							.showErrorDialog(MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.error.InvalidURLWithColon"));
				}
				jTFAddress.requestFocus();
				return false;
			}
		}
		return true;
	}

	/**
	 * Wraps the panel in 5-pixel padding and a titled border. The inner form goes to NORTH, so it
	 * keeps its preferred height and does not stretch.
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(MessageResources
				.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.title.SiteSettings"))));

		initializeAction();
		add(getInnerPanel(), BorderLayout.NORTH);

	}

	/**
	 * Lays out a two-column grid: the description spans row 0, the enable box is row 1, then name,
	 * the description scroll area (the only row with vertical weight), the address and the port.
	 * It also attaches the enable and protocol listeners.
	 */
	private JPanel getInnerPanel() {

		jTFName.setEnabled(true);
		jTADesc.setWrapStyleWord(true);
		jTADesc.setLineWrap(true);

		JPanel panel = new JPanel(new GridBagLayout());

		panel.add(description, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(0, 15, 0, 0), 0, 0));
		panel.add(jCbxEnabled, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(5, 10, 0, 0), 0, 0));
		panel.add(name, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(5, 15, 0, 0), 0, 0));
		panel.add(jTFName, new GridBagConstraints(1, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		panel.add(desc, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(5, 15, 0, 0), 0, 0));
		panel.add(new JScrollPane(jTADesc), new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5,
				0, 5), 0, 0));
		panel.add(serverAddrLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(5, 15, 5, 0), 0, 0));

		// A nested panel lets the combo and the address field share one grid cell. Weights of 0.1
		// and 1.0 give most of the extra width to the address.
		JPanel serverPanel = new JPanel(new GridBagLayout());

		serverPanel.add(jCmbProtocols, new GridBagConstraints(0, 0, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0,
				0, 0), 0, 0));
		serverPanel.add(jTFAddress, new GridBagConstraints(1, 0, 4, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
				0, 0));
		panel.add(serverPanel, new GridBagConstraints(1, 4, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,
				0));
		panel.add(portLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(5, 15, 5, 0), 0, 0));

		panel.add(jTFPort, new GridBagConstraints(1, 5, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		jCbxEnabled.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean selected = jCbxEnabled.isSelected();
				changePrivateInsightServerStatus(selected);
			}
		});

		jCmbProtocols.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean isHTTPS = false;
				if (jCmbProtocols.getSelectedItem().equals(HTTPS_PREFIX)) {
					isHTTPS = true;
				}
				if (isHTTPS) {
					jTFPort.setText(String.valueOf(DEFAULT_HTTPS_PORT));
				} else {
					jTFPort.setText(String.valueOf(DEFAULT_HTTP_PORT));
				}
				changeCeritificateListStatus(isHTTPS);
			}

		});

		return panel;
	}

	private void changeCeritificateListStatus(boolean enabled) {
	}

	/**
	 * Applies one enabled state to the edit fields and the protocol controls.
	 */
	private void changePrivateInsightServerStatus(boolean enabled) {
		jTFName.setEnabled(enabled);
		jTFAddress.setEnabled(enabled);
		jTFPort.setEnabled(enabled);
		jTADesc.setEnabled(enabled);
		jRBHttps.setEnabled(enabled);
		jRBHttp.setEnabled(enabled);
		jCmbProtocols.setEnabled(enabled);
		// Refills the port only when enabling and the field is empty, so a stored or typed port
		// survives toggling.
		if (enabled && StringUtilities.isEmpty(jTFPort.getText())) {
			if (jCmbProtocols.getSelectedItem().equals(HTTPS_PREFIX)) {
				jTFPort.setText(String.valueOf(DEFAULT_HTTPS_PORT));
			} else {
				jTFPort.setText(String.valueOf(DEFAULT_HTTP_PORT));
			}
		}
	}

	/**
	 * Built once. A description row spans both columns, the tree's scroll area spans five rows on
	 * the left, and the add and delete buttons stack on the right. The whole block sits inside
	 * jPanel2 with an etched, titled border.
	 */
	private JPanel getCertificateListPanel() {
		if (jPanel1 == null) {

			jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());
			jPanel1.add(getJTextArea2(), new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
					5, 0, 10), 0, 0));
			jPanel1.add(getScrollPanel1(), new GridBagConstraints(0, 1, 1, 5, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
					10, 5, 10, 5), 0, 0));
			jPanel1.add(getAddBtn(), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0,
					10), 0, 0));
			jPanel1.add(getDeleteBtn(), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5,
					0, 10), 0, 0));
			jPanel1.setMinimumSize(new Dimension(431, 379));
			if (jPanel2 == null) {
				jPanel2 = new JPanel();
			}
			jPanel2.setLayout(new BorderLayout());
			jPanel2.add(jPanel1, BorderLayout.CENTER);
			jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), MessageResources.getInstance()
					.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.titleBorder.CertificateList"), TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
		}
		return jPanel2;
	}

	private JTextArea getJTextArea2() {
		if (jTextArea2 == null) {

			jTextArea2 = new DescriptionTextArea();
			jTextArea2.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"SiteInsightServerPanel.CertificateList.Desc"));
		}
		return jTextArea2;
	}

	/**
	 * A new wrapper panel is made on each call around the shared scroll pane. A Swing component
	 * has one parent, so a second call would move the scroll pane out of the first wrapper.
	 */
	private JPanel getScrollPanel1() {

		JScrollPane scrollPane = getTreeScrollPane();
		JPanel scrollPanel = new JPanel(new BorderLayout());
		scrollPanel.add(scrollPane, BorderLayout.CENTER);
		return scrollPanel;
	}

	/**
	 * Built once, with the certificate tree as its view.
	 */
	private JScrollPane getTreeScrollPane() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getCertificateListTree());
		}
		return jScrollPane1;
	}

	/**
	 * Built once. Its listener brackets addCertificate in AjaxSwing begin and end operations only
	 * when AjaxSwing is running, so the same code also works in plain Swing.
	 */
	private JButton getAddBtn() {
		if (addBtn == null) {
			addBtn = new JButton();
			addBtn.setText(UIText.get(0));
			addBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (AjaxSwingManager.isAjaxSwingRunning()) {
						AjaxSwingManager.beginOperation();
					}
					addCertificate();
					if (AjaxSwingManager.isAjaxSwingRunning()) {
						AjaxSwingManager.endOperation();
					}
				}
			});
		}
		return addBtn;
	}

	private void addCertificate() {
		DefaultMutableTreeNode newNode;
		int children;
		String content;
		String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"SiteInsightServerPanel.AddCertificate");
		AddCertificateDlg dlg = new AddCertificateDlg(Manager.getFrame(), title, true);
		// Every current certificate name is handed to the dialog through addCertName before it is
		// shown.
		for (String certName : map.keySet()) {
			dlg.addCertName(certName);
		}
		dlg.setVisible(true);
		// Nothing changes unless the dialog reports OK and returns non-null content.
		if (dlg.isOk()) {
			content = dlg.getCertificateContent();
			String certName = dlg.getCertName();
			if (null != content) {
				// The new node is appended after the existing certificates and selected, so it can
				// be deleted right away.
				newNode = new DefaultMutableTreeNode(certName);
				children = root.getChildCount();
				certificateListModel.insertNodeInto(newNode, root, children);
				TreePath newPath = new TreePath(newNode.getPath());
				certificateListTree.setSelectionPath(newPath);

				TransportServerCertificate newCertificate = new TransportServerCertificate();
				newCertificate.setCertName(certName);
				newCertificate.setContent(content);
				// Stored by name, which replaces any earlier certificate with the same name in the
				// map.
				map.put(certName, newCertificate);

			}
		}
	}

	/**
	 * Built once, with the same AjaxSwing bracketing as the add button.
	 */
	private JButton getDeleteBtn() {
		if (deleteBtn == null) {
			deleteBtn = new JButton();
			deleteBtn.setText(UIText.get(769));
			deleteBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (AjaxSwingManager.isAjaxSwingRunning()) {
						AjaxSwingManager.beginOperation();
					}
					deleteCertificate();
					if (AjaxSwingManager.isAjaxSwingRunning()) {
						AjaxSwingManager.endOperation();
					}
				}

			});
		}
		return deleteBtn;
	}

	private void deleteCertificate() {
		TreePath path = certificateListTree.getSelectionPath();
		// With nothing selected, the user gets a message and nothing is removed.
		if (path == null) {
			JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"SiteInsightServerPanel.selectANodeToDelete"));
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object nodeObj = node.getUserObject();
		// Only nodes whose label is a key in map, meaning certificate nodes, can be deleted; any
		// other selected node is ignored without a message.
		if (null != map.get(nodeObj)) {
			String[] choice = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.label.yes"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.label.no") };
			// Custom Yes and No labels, with No as the default button. Index 0 is Yes; closing the
			// dialog returns -1 and deletes nothing.
			int result = JOptionPane.showOptionDialog(Manager.frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"SiteInsightServerPanel.areYouSureYouWantToDelete"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"SiteInsightServerPanel.deletNode"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, choice, choice[1]);
			if (result == 0) {
				// The entry is removed from both the map and the tree so the two stay in step.
				map.remove(nodeObj);
				certificateListModel.removeNodeFromParent(node);
			}
		}
	}

	public String getContentSensitiveHelpToken() {
		return "sesm_admin_servers_dialog_site_properties_insight";
	}
}
