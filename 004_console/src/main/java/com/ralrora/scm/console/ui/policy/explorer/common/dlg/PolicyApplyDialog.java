/*
 * Shows a resizable dialog for applying, withdrawing or replacing the policy held in treeItem
 * across a tree of checkable groups or locations, then passes that tree to PolicyApplyHelper. The
 * constructor stores the action type ("apply", "remove" or "replace") and the item, fills the
 * labels and starts loading the tree through setData, builds the panels in initialize, then
 * centers and shows itself. The tree first holds a single loading node and is swapped for the real
 * model when a SwingWorker finishes. isValidate checks the replacement choice and the tree
 * selection, then asks for confirmation, and commit sends the tree model to the helper chosen by
 * the item's type. Most text is picked by item type, action type and whether the license reports
 * an SB product.
 */
package com.ralrora.scm.console.ui.policy.explorer.common.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AbstractSelectableUIObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.explorer.common.ApplyMessageObject;
import com.ralrora.scm.console.ui.policy.explorer.common.CheckItemTreeCellRenderer;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationCheckBoxTree;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyApplyHelper;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyUtil;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Almost every method reads type and treeItem, so both must be set before any of them runs, which
 * the main constructor does first.
 */
public class PolicyApplyDialog extends DialogBase {

  private static final long serialVersionUID = 1L;

  private static final MessageResources MSGRES = MessageResources.getInstance();
  /**
   * Bundle for most lookups here; the loading and error-heading texts come from the separate
   * "policy.policy" bundle.
   */
  private static final String EXPLORER = "com.ralrora.scm.console.ui.policy.explorer.explorer";

  /**
   * Automation names that initialize gives to the OK button, the tree and the renderer's checkbox,
   * all under "policyPage".
   */
  private static final String AUTOMATION_BUTTON_OK = "ButtonOK";
  private static final String AUTOMATION_CHECKBOX_GROUP = "CheckboxGroup";
  private static final String AUTOMATION_LOCATION_TREE = "LocationTree";

  /**
   * Each action has an info and a warning text in a location form and a group form, and the info
   * text also has an SBE form; getInfoMessage and getWarnMessage pick among them.
   */
  private static final String APPLY_LOCATION_INFO =
      MSGRES.getString(EXPLORER, "PolicyApplyDialog.applyLocationInfo");
  private static final String REMOVE_LOCATION_INFO =
      MSGRES.getString(EXPLORER, "PolicyApplyDialog.removeLocationInfo");
  private static final String REPLACE_LOCATION_INFO =
      MSGRES.getString(EXPLORER, "PolicyApplyDialog.replaceLocationInfo");
  private static final String APPLY_LOCATION_WARN =
      MSGRES.getString(EXPLORER, "PolicyApplyDialog.applyLocationWarn");
  private static final String REMOVE_LOCATION_WARN =
      MSGRES.getString(EXPLORER, "PolicyApplyDialog.removeLocationWarn");
  private static final String REPLACE_LOCATION_WARN =
      MSGRES.getString(EXPLORER, "PolicyApplyDialog.replaceLocationWarn");
  private static final String APPLY_GROUP_INFO =
      MSGRES.getString(EXPLORER, "PolicyApplyDialog.applyGroupInfo");
  private static final String APPLY_GROUP_INFO_SBE =
      MSGRES.getString(EXPLORER, "PolicyApplyDialog.applyGroupInfo.SBE");
  private static final String REMOVE_GROUP_INFO =
      MSGRES.getString(EXPLORER, "PolicyApplyDialog.removeGroupInfo");
  private static final String REMOVE_GROUP_INFO_SBE =
      MSGRES.getString(EXPLORER, "PolicyApplyDialog.removeGroupInfo.SBE");
  private static final String REPLACE_GROUP_INFO =
      MSGRES.getString(EXPLORER, "PolicyApplyDialog.replaceGroupInfo");
  private static final String REPLACE_GROUP_INFO_SBE =
      MSGRES.getString(EXPLORER, "PolicyApplyDialog.replaceGroupInfo.SBE");
  private static final String APPLY_GROUP_WARN =
      MSGRES.getString(EXPLORER, "PolicyApplyDialog.applyGroupWarn");
  private static final String REMOVE_GROUP_WARN =
      MSGRES.getString(EXPLORER, "PolicyApplyDialog.removeGroupWarn");
  private static final String REPLACE_GROUP_WARN =
      MSGRES.getString(EXPLORER, "PolicyApplyDialog.replaceGroupWarn");

  /**
   * setData sets this label's text, and in replace mode it uses the old-name wording.
   */
  private JLabel jLPolicyName = new JLabel();
  private DescriptionTextArea policyNameTextArea = new DescriptionTextArea();

  private JLabel jLNewPolicyName = new JLabel();
  /**
   * Filled only in replace mode when setData receives infoObj; the selected entry becomes the
   * replacement policy passed to applyPolicy.
   */
  private JComboBox<ObjInfoObject> jCmbReplaced = new JComboBox<>();

  /**
   * initialize later casts the tree's cell renderer back to CheckItemTreeCellRenderer, which works
   * because this renderer is the one installed here.
   */
  private LocationCheckBoxTree locationTree = new LocationCheckBoxTree(
          new CheckItemTreeCellRenderer(true, true), true, false);

  private TreeItem treeItem;
  private String type;

  /**
   * When true, the tree holds groups only and the empty-selection message says "groups".
   */
  private boolean viewGrpsOnly;
  /**
   * getLocationTreeModel and isValidData call LicenseObject.getInstance() directly instead of
   * reading this field.
   */
  private LicenseObject licenseObject = LicenseObject.getInstance();

  // Constructor
  public PolicyApplyDialog(String title, String type, TreeItem treeItem) {
	this(title, type, treeItem, false, null);
  }

  public PolicyApplyDialog(String title, String type, TreeItem treeItem, ObjInfoObject[] infoObj) {
	this(title, type, treeItem, false, infoObj);
  }

  public PolicyApplyDialog(String title, String type, TreeItem treeItem, boolean viewGrpsOnly) {
	this(title, type, treeItem, viewGrpsOnly, null);
  }

  public PolicyApplyDialog(
          String title,
          String type,
          TreeItem treeItem,
          boolean viewGrpsOnly,
          ObjInfoObject[] infoObj) {

	// Fields are set before setData because setData and getArgument read type and treeItem.
	// setData runs before initialize so the labels and combo already hold their content when pack
	// sizes the dialog, and setVisible comes last.
	super(Manager.getFrame(), title, true);
	this.type = type;
	this.treeItem = treeItem;
	this.viewGrpsOnly = viewGrpsOnly;
	setData(infoObj);
	initialize();
	UiUtilities.centerComponent(this);
	setVisible(true);
  }

  /**
   * Returning true lets the user enlarge the tree beyond its 400x200 preferred size.
   */
  public boolean isResizable() {
	return true;
  }

  /**
   * Validation errors stop here before any confirmation appears. Otherwise the title and message
   * keys follow the action type, and {0} is filled with getArgument. For example, "remove" on item
   * type 43 formats withdrawChanges with the firewallPolicy text. Only an explicit Yes returns
   * true; No or closing the prompt returns false.
   */
  protected boolean isValidate() {
	if (!isValidData()) {
	  return false;
	}

	String titleStr = "";
	String messageStr = "";
	if (type.equals("apply")) {
	  titleStr = "PolicyApplyDialog.apply";
	  messageStr = "PolicyApplyDialog.applyChanges";
	} else if (type.equals("remove")) {
	  titleStr = "PolicyApplyDialog.withdraw";
	  messageStr = "PolicyApplyDialog.withdrawChanges";
	} else if (type.equals("replace")) {
	  titleStr = "PolicyApplyDialog.replace";
	  messageStr = "PolicyApplyDialog.replaceChanges";
	}

	Object[] obj = getArgument();

	String messagePattern = MSGRES.getString(EXPLORER, messageStr);
	String message = MessageFormat.format(messagePattern, obj);

	String titlePattern = MSGRES.getString(EXPLORER, titleStr);
	String title = MessageFormat.format(titlePattern, obj);

	int res =
            JOptionPane.showConfirmDialog(Manager.getFrame(), message, title, JOptionPane.YES_NO_OPTION);
	return res == JOptionPane.YES_OPTION;
  }

  /**
   * For apply and remove the combo is never filled, so getInfoObj is null, the log line is written
   * and the tree is applied with a null info object. For replace, a null selection applies
   * nothing, although isValidData already rejects that case.
   */
  protected void commit() {
	if (getInfoObj() != null) {
	  applyPolicy(locationTree.getModel(), treeItem, type, getInfoObj());
	} else {
	  ConsoleLogger.log("PolicyApplyDialog >> commit() null InfoObject");
	  if (type.equals("apply")
	          || type.equals("remove")) {
		applyPolicy(locationTree.getModel(), treeItem, type, getInfoObj());
	  }
	}
  }

  private ObjInfoObject getInfoObj() {
	ObjInfoObject infoObj = null;
	// Reads the combo's selection and returns null when nothing is selected or the combo is empty.
	if (jCmbReplaced.getSelectedItem() != null) {
	  infoObj = (ObjInfoObject) jCmbReplaced.getSelectedItem();
	}
	return infoObj;
  }

  /**
   * Any type other than "apply" or "remove" gets the third label, matching how getBorderTitle and
   * the message pickers treat replace.
   */
  protected String getOkButtonText() {
	if (type.equals("apply")) {
	  return UIText.get(18);
	} else if (type.equals("remove")) {
	  return UIText.get(5632);
	} else {
	  return UIText.get(4356);
	}
  }

  /**
   * The tree panel sits in CENTER, so it takes any extra space when the dialog is resized, while
   * the top panel keeps its height.
   */
  private void initialize() {

	JPanel panel = new JPanel(new BorderLayout());
	panel.setOpaque(false);
	panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	panel.add(getTopPanel(), BorderLayout.NORTH);
	panel.add(getTreePanel(), BorderLayout.CENTER);

	getContentPane().add(panel, BorderLayout.CENTER);
	getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

	UIUtilities.setName(
	        jBOk, "policyPage", UIUtilities.ComponentType.BUTTON, AUTOMATION_BUTTON_OK);
	UIUtilities.setName(
	        locationTree,
	        "policyPage",
	        UIUtilities.ComponentType.JTREE,
	        AUTOMATION_LOCATION_TREE);

	// The checkbox named here is the renderer's shared component, so the single name covers every
	// row the renderer paints.
	CheckItemTreeCellRenderer checkItemTreeCellRenderer =
	        (CheckItemTreeCellRenderer) locationTree.getCellRenderer();
	UIUtilities.setName(
	        checkItemTreeCellRenderer.getCheckBoxComponent(),
	        "policyPage",
	        UIUtilities.ComponentType.CHECKBOX,
	        AUTOMATION_CHECKBOX_GROUP);

	// Sizes the dialog from the preferred sizes, including the scroll pane's 400x200.
	pack();
  }

  /**
   * Grid rows: 0 holds the replace-only explanation spanning two columns, 1 holds the name label
   * and the bold policy name, and 2 holds the new-name label and the combo in replace mode only.
   * The weights let only the text areas stretch horizontally.
   */
  private JPanel getTopPanel() {
	boolean isReplace = type.equals("replace");
	JPanel panel = new JPanel(new GridBagLayout());
	panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
	if (isReplace) {
	  String msg = MSGRES.getString(EXPLORER, "PolicyApplyDialog.replaceMsg");
	  panel.add(
	          new DescriptionTextArea(MessageFormat.format(msg, getArgument())),
	          new GridBagConstraints(
	                  0,
	                  0,
	                  2,
	                  1,
	                  1.0,
	                  0.0,
	                  GridBagConstraints.CENTER,
	                  GridBagConstraints.HORIZONTAL,
	                  new Insets(0, 0, 15, 0),
	                  0,
	                  0));
	}

	panel.add(
	        jLPolicyName,
	        new GridBagConstraints(
	                0,
	                1,
	                1,
	                1,
	                0.0,
	                0.0,
	                GridBagConstraints.NORTHWEST,
	                GridBagConstraints.NONE,
	                new Insets(0, 0, 0, 0),
	                0,
	                0));

	Font font = policyNameTextArea.getFont();

	// Derives bold from the area's current font so its size and family stay unchanged.
	policyNameTextArea.setFont(font.deriveFont(Font.BOLD));
	panel.add(
	        policyNameTextArea,
	        new GridBagConstraints(
	                1,
	                1,
	                2,
	                1,
	                1.0,
	                0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.HORIZONTAL,
	                new Insets(0, 5, 0, 0),
	                0,
	                0));
	if (isReplace) {
	  panel.add(
	          jLNewPolicyName,
	          new GridBagConstraints(
	                  0,
	                  2,
	                  1,
	                  1,
	                  0.0,
	                  0.0,
	                  GridBagConstraints.WEST,
	                  GridBagConstraints.NONE,
	                  new Insets(5, 0, 0, 0),
	                  0,
	                  0));
	  panel.add(
	          jCmbReplaced,
	          new GridBagConstraints(
	                  1,
	                  2,
	                  1,
	                  1,
	                  0.0,
	                  0.0,
	                  GridBagConstraints.WEST,
	                  GridBagConstraints.NONE,
	                  new Insets(5, 0, 0, 20),
	                  0,
	                  0));
	}
	return panel;
  }

  /**
   * The titled border names the action, for example the withdrawFrom title for "remove", and the
   * info panel sits above the scrolling tree.
   */
  private JPanel getTreePanel() {
	JPanel panel = new JPanel(new BorderLayout());
	panel.setBorder(
	        BorderFactory.createCompoundBorder(
	                BorderFactory.createTitledBorder(getBorderTitle()),
	                BorderFactory.createEmptyBorder(0, 5, 5, 5)));
	panel.add(getInfoPanel(), BorderLayout.NORTH);
	JScrollPane jsPane = new JScrollPane(locationTree);
	jsPane.setPreferredSize(new Dimension(400, 200));
	panel.add(jsPane, BorderLayout.CENTER);
	return panel;
  }

  /**
   * Stacks the info text, a 10-pixel gap, the red caution label and the warning text. Only the
   * caution placement differs between the two branches below.
   */
  private Box getInfoPanel() {
	JLabel caution =
	        new JLabel(MSGRES.getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyApplyDialog.label.caution"));
	caution.setForeground(Color.RED);
	caution.setFont(UIFontUtilities.SUBTITLE_FONT);

	Box panel = Box.createVerticalBox();

	final DescriptionTextArea infoDescription = new DescriptionTextArea(getInfo(), 2, 30);
	final DescriptionTextArea warnDescription = new DescriptionTextArea(getWarn(), 1, 30);
	panel.add(infoDescription);
	panel.add(Box.createVerticalStrut(10));

	// AjaxSwingCommonUtil runs exactly one of these blocks. The first right-aligns both texts and
	// wraps the caution in a panel that pins it to the left, and the second adds the caution label
	// directly. Both run before the warning text is added, so the order stays the same.
	AjaxSwingCommonUtil.executeOneBasedOnWebConsoleRunning(() -> {
          infoDescription.setAlignmentX(Box.RIGHT_ALIGNMENT);
          warnDescription.setAlignmentX(Box.RIGHT_ALIGNMENT);
          JPanel cautionPanel = new JPanel(new BorderLayout());
          cautionPanel.add(caution, BorderLayout.WEST);
          panel.add(cautionPanel);
        },
            () -> panel.add(caution)
    );
	panel.add(warnDescription);

	return panel;
  }

  private String getBorderTitle() {
	if (type.equals("apply")) {
	  return MSGRES.getString(EXPLORER, "PolicyApplyDialog.title.applyTo");
	} else if (type.equals("remove")) {
	  return MSGRES.getString(EXPLORER, "PolicyApplyDialog.title.withdrawFrom");
	} else {
	  return MSGRES.getString(EXPLORER, "PolicyApplyDialog.title.replaceHere");
	}
  }

  /**
   * The info text is formatted with the same {0} argument as the titles.
   */
  private String getInfo() {
	return MessageFormat.format(getInfoMessage(), getArgument());
  }

  // Item types 65 (IDS library) and 148 (LiveUpdate content) are assigned to groups only
  private String getInfoMessage() {
	// The SB product check comes first, so such licenses always get the SBE group text regardless
	// of item type. Example: "remove" on item type 134 without an SB license gives
	// REMOVE_LOCATION_INFO.
	if (type.equals("apply")) {
	  if (licenseObject.isSBProduct()) {
		return APPLY_GROUP_INFO_SBE;
	  }

	  return treeItem.getItemType() == 65
	          || treeItem.getItemType() == 148
	          ? APPLY_GROUP_INFO : APPLY_LOCATION_INFO;
	} else if (type.equals("remove")) {
	  if (licenseObject.isSBProduct()) {
		return REMOVE_GROUP_INFO_SBE;
	  }

	  return treeItem.getItemType() == 65
	          || treeItem.getItemType() == 148
	          ? REMOVE_GROUP_INFO : REMOVE_LOCATION_INFO;
	} else {
	  if (licenseObject.isSBProduct()) {
	    return REPLACE_GROUP_INFO_SBE;
	  }
	  return
                  treeItem.getItemType() == 65
                          || treeItem.getItemType() == 148
                          ? REPLACE_GROUP_INFO
                          : REPLACE_LOCATION_INFO;
	}
  }

  private String getWarn() {
	return MessageFormat.format(getWarnMessage(), getArgument());
  }

  /**
   * No SBE warning variant exists, so an SB product simply joins the group condition. Example:
   * "apply" on type 134 with an SB license gives APPLY_GROUP_WARN.
   */
  private String getWarnMessage() {
	if (type.equals("apply")) {
    return treeItem.getItemType() == 65
            || treeItem.getItemType() == 148
            || licenseObject.isSBProduct()
            ? APPLY_GROUP_WARN
            : APPLY_LOCATION_WARN;
	} else if (type.equals("remove")) {
    return treeItem.getItemType() == 65
            || treeItem.getItemType() == 148
            || licenseObject.isSBProduct()
            ? REMOVE_GROUP_WARN
            : REMOVE_LOCATION_WARN;
	}

    return treeItem.getItemType() == 65
            || treeItem.getItemType() == 148
            || licenseObject.isSBProduct()
            ? REPLACE_GROUP_WARN : REPLACE_LOCATION_WARN;
  }

  /**
   * Called from the constructor before initialize. It sets the name labels, fills the replacement
   * combo in replace mode, and starts loading the tree.
   */
  protected void setData(ObjInfoObject[] infoObj) {
	boolean isReplace = type.equals("replace");

	Object[] obj = getArgument();
	String str =
            isReplace
                    ? MSGRES.getString(EXPLORER, "PolicyApplyDialog.oldName")
                    : MSGRES.getString(EXPLORER, "PolicyApplyDialog.name_");
	String label = MessageFormat.format(str, obj);

	jLPolicyName.setText(label);

	// A null treeItem yields an empty name, which also makes the monitor scenario name start with
	// the bare suffix.
	String policyName = treeItem != null ? treeItem.getName() : "";

	// The scenario and event bracket only the label setup and the start of the worker below; the
	// tree may still be loading when they stop. The same scenario name is rebuilt at the end so
	// stopScenario matches startScenario.
	MonitorAgent.getInstance().startScenario(policyName + "_Assign_Dlg_Populate", "SEPM_Java");
	String eventId = MonitorAgent.getInstance().startEvent("UIRequest", null);

	policyNameTextArea.setText(policyName);
	// Without infoObj the new-name label stays blank and the combo stays empty even in replace
	// mode, so isValidData will then reject the replace.
	if (isReplace && infoObj != null) {

	  String pattern = MSGRES.getString(EXPLORER, "PolicyApplyDialog.newName_");
	  String newNameLabel = MessageFormat.format(pattern, obj);
	  jLNewPolicyName.setText(newNameLabel);
	  initialReplacedPolicyComboBox(infoObj);
	}

	getGroupsAndLocations();

    MonitorAgent.getInstance().stopEvent(eventId);
    MonitorAgent.getInstance().stopScenario(policyName + "_Assign_Dlg_Populate");
  }

  /**
   * Until the worker finishes, the tree holds one plain-text root node. isEmptySelection finds no
   * selectable object in it, so pressing OK during loading fails with the empty-selection message.
   */
  private void getGroupsAndLocations() {
	// update tree
	String text =
	        MessageResources.getInstance()
	                .getString("com.ralrora.scm.console.ui.policy.policy", "PolicyPanel.loadingMsg");
	locationTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(text)));
	SwingWorker worker =
	        new SwingWorker() {
	          private Exception exception = null;
	          private TreeModel treeModel = null;

	          @Override
	          public Object construct() {
	            try {
	              treeModel = getLocationTreeModel(treeItem);
	            } catch (Exception e) {
	              exception = e;
	            }
				return null;
          }

	          @Override
	          public void finished() {
	            // On failure the loading placeholder stays in the tree, so no selection is
	            // possible and validation keeps failing.
	            if (exception != null) {
	              String errorText =
                          MessageResources.getInstance()
                                  .getString(
                                          EXPLORER,
                                          "PolicyApplyDialog.error.retrievingGroups");
	              String heading =
                          MessageResources.getInstance()
                                  .getString(
                                          "com.ralrora.scm.console.ui.policy.policy",
                                          "PolicyPanel.errorMsg");
	              JOptionPane.showMessageDialog(Manager.getFrame(), errorText, heading, JOptionPane.ERROR_MESSAGE);
	              LoggerUtilities.logException(exception);
	            } else {
	              // setShowsRootHandles(true) lets the user expand the top-level nodes of the new
	              // model; the browser update then pushes the change to the web agent view.
	              locationTree.setModel(treeModel);
	              locationTree.setShowsRootHandles(true);
	              AjaxSwingCommonUtil.updateSwingAgentBrowser(true);
	            }
	          }
	        };
	worker.start();
  }

  // An info object is resolved to its full policy object before building the tree.
  private TreeModel getLocationTreeModel(TreeItem treeItem) {
    TreeItem policyObj = treeItem;
    if (treeItem instanceof ObjInfoObject) {
      policyObj = PolicyHelper.getPolicyObject((ObjInfoObject)treeItem);
    }

    // With a group-only view or an SB license, the tree is built from groups; otherwise it is
    // built from locations, and the third argument is true only for "apply".
    return viewGrpsOnly || LicenseObject.getInstance().isSBProduct()
            ? PolicyUtil.getGroupTreeModel(policyObj, false, true)
            : PolicyUtil.getLocTreeModel(policyObj, false, type.equals("apply"), true);
  }

  /**
   * Returns a single-element array so MessageFormat can fill {0} with the policy kind's display
   * text, for example type 144 gives the liveUpdatePolicy text. Unlisted types get an empty array,
   * and MessageFormat then leaves {0} as literal text.
   */
  private Object[] getArgument() {
	switch (treeItem.getItemType()) {
	case 43:
	  return new Object[] {
	    MSGRES.getString(EXPLORER, "PolicyApplyDialog.firewallPolicy")
	  };
	case 56:
	  return new Object[] {
	    MSGRES.getString(EXPLORER, "PolicyApplyDialog.hostIntegritypolicy")
	  };
	case 60:
	  return new Object[] {
	    MSGRES.getString(EXPLORER, "PolicyApplyDialog.policyManagerlist")
	  };
	case 63:
	  return new Object[] {
	    MSGRES.getString(EXPLORER, "PolicyApplyDialog.OSProtectionpolicy")
	  };
	case 65:
	  return new Object[] {
	    MSGRES.getString(EXPLORER, "PolicyApplyDialog.idsLibrary")
	  };
	case 128:
	  return new Object[] {
	    MSGRES.getString(EXPLORER, "PolicyApplyDialog.policyOverride")
	  };
	case 134:
	  return new Object[] {
	    MSGRES.getString(EXPLORER, "PolicyApplyDialog.antiVirusPolicy")
	  };
	case 137:
	  return new Object[] {
	    MSGRES.getString(EXPLORER, "PolicyApplyDialog.tamperProtection")
	  };
	case 143:
	  return new Object[] {
	    MSGRES.getString(EXPLORER, "PolicyApplyDialog.idsPolicy")
	  };
	case 144:
	  return new Object[] {
	    MSGRES.getString(EXPLORER, "PolicyApplyDialog.liveUpdatePolicy")
	  };
	case 148:
	  return new Object[] {
	    MSGRES.getString(EXPLORER, "PolicyApplyDialog.liveUpdateContentPolicy")
	  };
	case 171:
	  return new Object[] {
	    MSGRES.getString(EXPLORER, "PolicyApplyDialog.ntrPolicy")
	  };
        case 169:
          return new Object[] {
            MSGRES.getString(EXPLORER, "PolicyApplyDialog.memPolicy")
          };
        case 309:
	  return new Object[] {
	    MSGRES.getString(EXPLORER, "PolicyApplyDialog.upgradePolicy")
	  };
        case 313:
          return new Object[] {
            MSGRES.getString(EXPLORER, "PolicyApplyDialog.adaptivePolicy")
          };
        default:
      return new Object[] {};
	}
  }

  /**
   * Policies whose name equals the current policy's name are left out, so a policy cannot be
   * replaced by itself.
   */
  private void initialReplacedPolicyComboBox(ObjInfoObject[] infoObj) {
	for (int i = 0; i < infoObj.length; i++) {
	  if (!infoObj[i].getName().equals(treeItem.getName())) {
		jCmbReplaced.addItem(infoObj[i]);
	  }
	}
  }

  /**
   * Any selected replacement is resolved to its full policy object first. A policy under exclusive
   * edit ends validation at once with an information message. The replace-name check and the
   * empty-selection check both run, so both error dialogs can appear in one call.
   */
  private boolean isValidData() {

	boolean isValid = true;
	String newName = null;
	ObjInfoObject objInfo = (ObjInfoObject) jCmbReplaced.getSelectedItem();
	if (objInfo != null) {
	  newName = objInfo.getName();
	  // This local variable shadows the treeItem field; it is only the resolved replacement
	  // policy.
	  TreeItem treeItem = PolicyHelper.getPolicyObject(objInfo);
	  try {
            PolicyObjectBase policyObjBase = (PolicyObjectBase)treeItem;

            if (policyObjBase instanceof MemPolicyObject && ((MemPolicyObject)policyObjBase).isExclusiveEdit()) {
              JOptionPane.showMessageDialog(
                      this,
                      MSGRES.getString(EXPLORER,"PolicyApplyDialog.exclusiveEditSelectedPolicyMsg"),
                      MSGRES.getString(EXPLORER,"PolicyPoolPane.message"),
                      JOptionPane.INFORMATION_MESSAGE);
              return false;
            }
	  } catch (ClassCastException cce) {
	    ConsoleLogger.log("PolicyApplyDialog >> isValidData(): Unable to cast " + cce.getMessage());
	  }
	}

	// newName stays null when the combo has no selection, so replace without a chosen policy
	// always fails here.
	if (type.equals("replace")
	        && (newName == null || newName.equals(""))) {
	  String str = MSGRES.getString(EXPLORER, "PolicyApplyDialog.invalidNewName");
	  String fm = MessageFormat.format(str, getArgument());
	  JOptionPane.showMessageDialog(
	          this,
	          MSGRES.getString(EXPLORER, "PolicyApplyDialog.pleaseEnterNewPolicyName"),
	          fm,
                  JOptionPane.ERROR_MESSAGE);
	  isValid = false;
	}
	if (isEmptySelection()) {

	  String selectableObject = LicenseObject.getInstance().isSBProduct()
                ? MSGRES.getString(EXPLORER, "PolicyApplyDialog.groups")
              : MSGRES.getString(EXPLORER, "PolicyApplyDialog.groupsOrLocations");

	  // A group-only view overrides the license-based wording, so even a non-SB license shows
	  // "groups".
	  if (viewGrpsOnly) {
	    selectableObject = MSGRES.getString(EXPLORER, "PolicyApplyDialog.groups");
	  }
	  Object[] obj = {selectableObject};
	  String str = MSGRES.getString(EXPLORER, "PolicyApplyDialog.pleaseSelectOneOrMore");
	  String fm = MessageFormat.format(str, obj);
	  JOptionPane.showMessageDialog(
	          this,
	          fm,
	          MSGRES.getString(EXPLORER, "PolicyApplyDialog.emptySelection"),
                  JOptionPane.ERROR_MESSAGE);
	  isValid = false;
	}

	return isValid;
  }

  /**
   * Returns false as soon as it finds any node whose user object is a selected
   * AbstractSelectableUIObject. A null root counts as non-empty, and any exception, such as a
   * model that is not a DefaultTreeModel, counts as empty so validation fails.
   */
  private boolean isEmptySelection() {

	TreeModel treeModel = locationTree.getModel();
	try {
	  DefaultMutableTreeNode parentNode =
	          (DefaultMutableTreeNode) ((DefaultTreeModel) treeModel).getRoot();
	  if (parentNode == null) {
	    return false;
	  }
    // Copies the breadth-first enumeration into a list so the walk covers root, then each level in
    // turn.
    List<TreeNode> nodeList = Collections.list(parentNode.breadthFirstEnumeration());
	  Iterator<?> nodeIt = nodeList.iterator();

	  DefaultMutableTreeNode node = null;
	  while (nodeIt.hasNext()) {
	    node = (DefaultMutableTreeNode) nodeIt.next();
	    Object obj = node.getUserObject();
	    if (obj instanceof AbstractSelectableUIObject) {
		  AbstractSelectableUIObject selObj = (AbstractSelectableUIObject) obj;
		  if (selObj.isSelected()) {
	        return false;
		}
	    }
	  }
	} catch (Exception ex) {
	  LoggerUtilities.logException(ex);
	  return true;
	}
		return true;
  }

  /**
   * Dispatches on item type to the matching helper, passing the checked tree and the optional
   * replacement. The shared-policy cases cast treeItem to PolicyInt. Unlisted types apply nothing
   * and return null, and commit ignores the return value either way.
   */
  private ApplyMessageObject applyPolicy(
      TreeModel treeModel, TreeItem treeItem, String type, ObjInfoObject infoObj) {
    int itemType = treeItem.getItemType();
    switch (itemType) {
    case 60:
      return PolicyApplyHelper.applyServerList(treeModel, treeItem, type, infoObj);
    case 313:
    case 134:
    case 128:
    case 43:
    case 56:
    case 143:
    case 171:
    case 169:
    case 309:
    case 63:
    case 137:
    case 144:
      return PolicyApplyHelper.applySharedPolicy(treeModel, (PolicyInt) treeItem, type, infoObj);
    case 65:
      return PolicyApplyHelper.applyIPS(treeModel, treeItem, type, infoObj);
    case 148:
      return PolicyApplyHelper.applyLuContentPolicy(treeModel, treeItem, type, infoObj);
    default:
	  return null;
	}
  }

  @Override
  public String getContentSensitiveHelpToken() {
	int itemType = treeItem.getItemType();
	switch (itemType) {
	case 43:
	case 56:
	case 63:
	case 128:
	case 134:
	case 143:
	case 309:
        case 313:
        case 137:
          if (type.equals("apply")) {
            return "sesm_policies_dialog_policy_apply";
          } else if (type.equals("remove")) {
            return "sesm_policies_dialog_policy_withdraw";
          } else {
            return "sesm_policies_dialog_policy_replace";
          }
        case 60:
          if (type.equals("apply")) {
            return "sesm_policies_dialog_endpoint_security_manager_list_apply";
          } else {
            return "sesm_policies_dialog_endpoint_security_manager_list_replace";
          }

	case 65:
      if (type.equals("apply")) {
        return "sesm_policies_dialog_policy_apply";
      } else if (type.equals("remove")) {
        return "sesm_policies_dialog_ids_library_withdraw";
      } else {
        return "sesm_policies_dialog_ids_library_replace";
      }
	case 148:
	case 144:
	  if (type.equals("apply")) {
		return "sesm_policies_dialog_policy_apply";
	  } else if (type.equals("remove")) {
		return "sesm_policies_dialog_luc_withdraw";
	  } else {
		return "sesm_policies_dialog_luc_replace";
	  }
	}

	return null;
  }
}
