package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.av.AvPolicyDialog;
import com.ralrora.scm.console.ui.policy.av.QuarantineAvPolicyDialog;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.dialog.AbsPolicyEditorDlg;
import com.ralrora.scm.console.ui.policy.dialog.QuarantineOSPPolicyEditorDlg;
import com.ralrora.scm.console.ui.policy.dialog.QuarantinePolicyEditorDlg;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.policy.firewall.dialog.FwPolicyDialog;
import com.ralrora.scm.console.ui.policy.hi.HiPolicyDialog;
import com.ralrora.scm.console.ui.policy.ids.dialog.IdsPolicyDialog;
import com.ralrora.scm.console.ui.policy.ids.dialog.QuarantineIdsPolicyDialog;
import com.ralrora.scm.console.ui.policy.lu.LuPolicyDialog;
import com.ralrora.scm.console.ui.policy.lu.QuarantineLuPolicyDialog;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.OspPolicyDialog;
import com.ralrora.scm.console.ui.policy.override.OverridePolicyDialog;
import com.ralrora.scm.console.ui.policy.override.QuarantineOverridePolicyDialog;
import com.ralrora.scm.console.ui.util.AlwaysEnabledDescriptionTextArea;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Toolkit;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Editing an Groups/gUID level attached policy and library(unattached) policy all use the same
 * dialog workflow.
 */
public abstract class BasePolicyDialog extends DialogBase implements
                AbsPolicyEditorDlg {

        private static final long serialVersionUID = 1L;
        

        /**
         * Group policy is not in read only status.
         */
        public final static int READ_ONLY_NO = 0;

        /**
         * Policy was inherited from its parent group.
         */
        public final static int READ_ONLY_GROUP_INHERIT = 1;

        /**
         * Admin does not have the right to modify this area of the policy.
         */

        private final static int READ_ONLY_ADMIN_POLICY_ENFORCEMENT = 2;
        
        /** The client group/policy is read only */
        public final static int READ_ONLY_GROUP_READONLY = 3;
        
        /**
         * Message resource.
         */
        private static final MessageResources MSGRES = MessageResources.getInstance();
        
        /** Base policy editor pane properties resource package name */
        private static final String POLICY = "com.ralrora.scm.console.ui.policy.policy";

        /**
         * the pool of policy. Such as AV policy pool.
         */
        protected AppliablePolicyPool policyPool;
        
        
        protected PolicyTabPanel tabPanel;
        
                
        protected JPanel subTitlePanel;
        
        protected JPanel topPanel;
        
        protected JPanel rightPanel;

        protected JPanel buttonPanel;        
        
        // panel to hold different screens in the CardLayout.
        protected JPanel mainPanel;

        // Policy editor overview (also known as general) panel.
        protected OverviewPane overviewPanel;
        
        // Group read-only panel.
        
        protected JPanel readOnlyPanel;
        
        protected DescriptionTextArea readOnlyDesc;

        protected JCheckBox enablePolicyBox;
        
        // Store the current selected policy type.
        protected int policyType;
        
        //Store the tab button lists.
        protected ArrayList<?> tabButtonList;
        
        // Group policy object the policy is attached to.
        protected GroupPolicyObject groupPolicyObject;

        protected String locationName;

        protected int readOnlyReason = READ_ONLY_NO;
        
        // No  Shared policy or not
        protected boolean localPolicy;
        
        private final static int Default_Width= 950;
        private final static int Default_Hight= 700;
        private boolean canDisable=false;
        /**
         * New policy identifier.
         */
        private boolean newPolicy = false;
        private JLabel subTitle;
        
        /**
         * The flag to indicate this policy is local client policy or shared policy. 
         */
        private boolean isPolicyNonShared;

        /**
         * Constructor for BasePolicyDialog describes location of client
         * policy is attached, and policy's associated group.
         * 
         * @param policyType
         *                depecits co-responding policy type
         * @param locaitonName
         *                name of location of policy/specific client
         * @param gpObj
         *                group policy set object
         * @param policyTypeName
         *                specific policy type: AV/HI....etc.
         */
        protected BasePolicyDialog(final int policyType, final String locaitonName,
                final GroupPolicyObject gpObj, final String policyTypeName) {
            this(policyType, locaitonName, gpObj, policyTypeName, true);
        }
        
        /**
         * Constructor for BasePolicyDialog describes location of client
         * policy is attached, and policy's associated group.
         * 
         * @param policyType
         *                depecits co-responding policy type
         * @param locaitonName
         *                name of location of policy/specific client
         * @param gpObj
         *                group policy set object
         * @param policyTypeName
         *                specific policy type: AV/HI....etc.
         */
        protected BasePolicyDialog(final int policyType, final String locaitonName,
                final GroupPolicyObject gpObj, final String policyTypeName, boolean hasDisableBox, final Boolean... localPolicy) {

            // The dialog is modal and owned by the main console frame. The title is filled in
            // later by init.
            super(Manager.getFrame(), "", true);

            // These fields must be set before init runs, because init builds the overview panel,
            // which reads locationName, groupPolicyObject, localPolicy and canDisable.
            this.policyType = policyType;
            this.locationName = locaitonName;
            this.groupPolicyObject = gpObj;
            // Only the first vararg is read. Null or false means a shared policy.
            this.localPolicy = localPolicy.length == 0 || localPolicy[0] == null || localPolicy[0] == false ? false : true;
            canDisable = hasDisableBox;
            init(policyTypeName, locationName, false ,hasDisableBox);
        }

        /**
         * Constructor for creating a library policy.
         * 
         * @param policyType
         *                policy type: AV/HI/FW/IDS/...etc.
         * @param policyPool
         *                the AV/HI.. ect policy pool.
         * @param policyTypeName
         *                specific policy type: AV/HI....etc.
         * @param isCheckPolicyEnforcement
         *                true if need to check policy enforcement.
         */
        protected BasePolicyDialog(final int policyType, final AbstractUIObject policyPool,
                        final String policyTypeName,
                        final boolean isCheckPolicyEnforcement) {
			this(policyType, policyPool, policyTypeName,
					isCheckPolicyEnforcement, true);

		}

        /**
         * Constructor for creating a library policy.
         * 
         * @param policyType
         *                policy type: AV/HI/FW/IDS/...etc.
         * @param policyPool
         *                the AV/HI.. ect policy pool.
         * @param policyTypeName
         *                specific policy type: AV/HI....etc.
         * @param isCheckPolicyEnforcement
         *                true if need to check policy enforcement.
         */
        protected BasePolicyDialog(final int policyType, final AbstractUIObject policyPool,
                        final String policyTypeName,
                        final boolean isCheckPolicyEnforcement,
                        final boolean hasDisableBox) {

            super(Manager.getFrame(), "", true);

            this.policyType = policyType;
            // The pool must be an AppliablePolicyPool, or this cast throws ClassCastException.
            // Library dialogs have no group policy object or location name.
            this.policyPool = (AppliablePolicyPool)policyPool;
            canDisable = hasDisableBox;
            // For library policies the localized "policy library" string is used as the location
            // part of the title.
            init(policyTypeName,MSGRES.getString(POLICY, "BasePolicyDialog.policyLibrary"),isCheckPolicyEnforcement,
            		hasDisableBox);
        }
        
        /**
         * Init readonly status
         * 
         * @param isCheckPolicyEnforcement
         */
        protected void initReadOnly(final boolean isCheckPolicyEnforcement, GroupPolicyObject groupPolicyObject ) {
            // Check read only.
            final PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
            // A non-shared (local) policy is checked against the group it belongs to and that
            // group's policy mode, while a shared policy is checked only against the admin's
            // privilege context. In the shared case groupPolicyObject is not used here, so it may
            // be null on the library-policy path.
            final boolean readOnly = localPolicy ? 
                                          AdminACLUtils.isNonSharedPolicyReadOnly(context, groupPolicyObject.getClientGroup(), groupPolicyObject.getGroupPolicyMode()) : 
                                          AdminACLUtils.isSharedPolicyReadOnly(context);
            
            setReadOnly(readOnly);
            
            // A reason is set only when the dialog is read-only. An editable dialog keeps
            // readOnlyReason at READ_ONLY_NO and never gets the read-only banner.
            if (isReadOnly()) {
                
                int reason = READ_ONLY_GROUP_READONLY;
                
                // Inheritance from the parent group takes priority over admin policy enforcement,
                // so an inherited policy always reports READ_ONLY_GROUP_INHERIT. The null check
                // matters because library dialogs are built without a group policy object.
                if (groupPolicyObject != null && groupPolicyObject.isInherit()) {
                    reason = READ_ONLY_GROUP_INHERIT;
                } else if (isCheckPolicyEnforcement && !localPolicy && AdminACLUtils.isSharedPolicyReadOnly(context)) {
                    reason = READ_ONLY_ADMIN_POLICY_ENFORCEMENT;
                }
                
                // If neither case matched, the generic group read-only reason stays, so
                // setReadOnlyReason still adds the banner.
                setReadOnlyReason(reason);
            }
            
           
        }

        /**
         * Get a new policy editor dialog according to the client group policy
         * information.
         * 
         * @param locationName
         *                <code>String</code> describes location of client
         *                which has the policy.
         * @param policyTargetName
         *                <code>String</code> describes the target name of
         *                the policy, such as AvPolicyApplied
         *                FirewallPolicyApplied ...
         * @param gpObj
         *                <code>GroupPolicyObject</code>, the policy is
         *                attached to the group.
         * @param isLocalPolicy
         *                true if the policy is local
         * @return a new editor, or null if the target name is unknown
         */
		public static AbsPolicyEditorDlg getEditor(final String locationName,
				final String policyTargetName,
				final GroupPolicyObject gpObj, final boolean isLocalPolicy) {

			BasePolicyDialog dlg = null;
			// The wait cursor is shown while the editor is built, because building it constructs
			// every panel. The previous cursor is restored afterwards. An exception thrown by a
			// constructor would skip the restore.
			final Cursor curCursor = Manager.getFrame().getCursor();
			Manager.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			// Target names are matched exactly and are case-sensitive. An unknown name returns
			// null, and a null name throws NullPointerException.
			if (policyTargetName.equals("AvPolicyApplied")) {
				dlg = new AvPolicyDialog(locationName, gpObj, isLocalPolicy);
			} else if (policyTargetName.equals("FirewallPolicyApplied")) {
				dlg = new FwPolicyDialog(locationName, gpObj, isLocalPolicy);
			} else if (policyTargetName
					.equals("HostIntegrityApplied")) {
				dlg = new HiPolicyDialog(locationName, gpObj, isLocalPolicy);
			} else if (policyTargetName
					.equals("OpAppProtectionPolicyApplied")) {
				dlg = new OspPolicyDialog(locationName, gpObj, isLocalPolicy);
			} else if (policyTargetName
					.equals("PolicyOverrideApplied")) {
				dlg = new OverridePolicyDialog(locationName, gpObj, isLocalPolicy);
			} else if (policyTargetName.equals("LuPolicyApplied")) {
				dlg = new LuPolicyDialog(locationName, gpObj, isLocalPolicy);
			} else if (policyTargetName.equals("IdsPolicyApplied")) {
				dlg = new IdsPolicyDialog(locationName, gpObj, isLocalPolicy);
				// Start to add quarantine policy editor pane

			} else if (policyTargetName
					.equals("QuarantineAvPolicyApplied")) {
				dlg = new QuarantineAvPolicyDialog(locationName, gpObj, isLocalPolicy);
			} else if (policyTargetName
					.equals("QuarantineFWPolicyApplied")) {
				dlg = new QuarantinePolicyEditorDlg(locationName, gpObj, isLocalPolicy);
			} else if (policyTargetName
					.equals("QuarantineOSPPolicyApplied")) {
				dlg = new QuarantineOSPPolicyEditorDlg(locationName, gpObj, isLocalPolicy);
			} else if (policyTargetName
					.equals("QuarantineCePolicyApplied")) {
				dlg = new QuarantineOverridePolicyDialog(locationName, gpObj, isLocalPolicy);
			} else if (policyTargetName
					.equals("QuarantineLuPolicyApplied")) {
				dlg = new QuarantineLuPolicyDialog(locationName, gpObj, isLocalPolicy);
			} else if (policyTargetName
					.equals("QuarantineIdsPolicyApplied")) {
				dlg = new QuarantineIdsPolicyDialog(locationName, gpObj, isLocalPolicy);
			}
		    
			Manager.getFrame().setCursor(curCursor);
			return dlg;
		}


        /**
         * Get a new policy editor dialog according to the client group policy information.
         * 
         * @param pool
         * 			<code>AbstractUIObject</code > is the policy pool 
         * @param policyTargetName <code>String</code> describes the target name 
         *      of the policy, such as QuarantineAvPolicyApplied, QuarantineFWPolicyApplied ...        
         * @return new editor, or null if the target name is unknown
         */
		public static AbsPolicyEditorDlg getEditor(AbstractUIObject pool,
				String policyTargetName) {

			BasePolicyDialog result = null;
			Cursor curCursor = Manager.getFrame().getCursor();
			Manager.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			// In this variant every editor is created for a library pool, with the enforcement
			// check turned on.
			if (policyTargetName.equals("AvPolicyApplied"))
				result = new AvPolicyDialog(pool, true);
			else if (policyTargetName.equals("FirewallPolicyApplied"))
				result = new FwPolicyDialog(pool, true);
			else if (policyTargetName.equals("HostIntegrityApplied"))
				result = new HiPolicyDialog(pool, true);
			else if (policyTargetName.equals("OpAppProtectionPolicyApplied"))
				result = new OspPolicyDialog(pool, true);
			else if (policyTargetName.equals("PolicyOverrideApplied"))
				result = new OverridePolicyDialog(pool, true);
			else if (policyTargetName.equals("LuPolicyApplied"))
				result = new LuPolicyDialog(pool, true);
			else if (policyTargetName.equals("IdsPolicyApplied"))
				result = new IdsPolicyDialog(pool, true);
			//Start to add quarantine policy editor pane
			else if (policyTargetName.equals("QuarantineAvPolicyApplied"))
				result = new QuarantineAvPolicyDialog(pool, true);
			else if (policyTargetName.equals("QuarantineFWPolicyApplied"))
				result = new QuarantinePolicyEditorDlg(pool, true);
			else if (policyTargetName.equals("QuarantineOSPPolicyApplied"))
				result = new QuarantineOSPPolicyEditorDlg(pool, true);
			else if (policyTargetName.equals("QuarantineCePolicyApplied"))
				result = new QuarantineOverridePolicyDialog(pool, true);
			else if (policyTargetName.equals("QuarantineLuPolicyApplied"))
				result = new QuarantineLuPolicyDialog(pool, true);
			else if (policyTargetName.equals("QuarantineIdsPolicyApplied"))
				result = new QuarantineIdsPolicyDialog(pool, true);
		    
			Manager.getFrame().setCursor(curCursor);
			return result;
		}

        /**
         * Create a new, not yet saved policy. The user can
         * config the new policy and save to database.
         * 
         * @param pool
         *                the policy pool which contains all library policies.
         * @return a new policy
         */
        public abstract PolicyInt createNewPolicy(AppliablePolicyPool pool);

            /**
             * Default empty implementation.
             * 
             * @return null
             */
            public WizardPanel getNextPanel() {
                return null;
            }
        
            /**
             * Default empty implementation.
             * 
             * @return null
             */
            public WizardPanel getPreviousPanel() {
                return null;
            }
        
            /**
             * Default empty implementation.
             * 
             * @param panel
             */
            public void setPreviousPanel(WizardPanel panel) {
            }
        
            /**
             * Default empty implementation.
             * 
             * @param listener
             *                of the wizard panel
             */
            public void addListener(WizardListener listener) {
            }
        
            /**
             * Default empty implementation.
             * 
             * @param listener
             *                of the wizard panel
             */
            public void removeListener(WizardListener listener) {
            }
        
            /**
             * @return the preferred size of the dialog.
             */
            public Dimension getWizardPreferredSize() {
        
                return getPreferredSize();
        
            }
        
            /**
             * Default empty implementation.
             * 
             * @param policy
             */
            public void setObject(PolicyInt policy) {
            }
        
            /**
             * @return true if the change is applied.
             */
            public boolean isDataChange() {
                // This returns the OK flag inherited from DialogBase, so true means the user
                // confirmed the dialog.
                return isOk;
            }
        
            /**
             * Set the policy in the read only status.
             * 
             * @param reason
             */
            public void setReadOnlyReason(int reason) {

                readOnlyReason = reason;

                // Any reason other than READ_ONLY_NO forces read-only mode, even if the ACL check
                // had allowed editing. Passing READ_ONLY_NO stores the value but does not clear an
                // earlier read-only state.
                if (readOnlyReason != READ_ONLY_NO) {

                    setReadOnly(true);
                    // This can be called more than once. Later calls only refresh the banner text
                    // and the OK tooltip, so a changed reason never adds a second banner.
                    addOrUpdateReadOnlyPanel();

                }
            }

            public void setPolicyEditorPane(final String selectedTabName)
                            throws ConsoleException {

                try {
                    // Do nothing if the selected tab name is null.
                    if (selectedTabName == null)
                        return;

                    // The tab name must match the constraint the card was added under in
                    // addPolicyEditorPanels. CardLayout ignores names it does not know.
                    CardLayout cd = (CardLayout) mainPanel.getLayout();
                    cd.show(mainPanel, selectedTabName);

                    // update subtitle.
                    setSubTitle(selectedTabName);
                    // The subtitle is first set to the tab name so that subclasses can then
                    // override it in updateSubTitle.
                    updateSubTitle();
                    
                    subTitlePanel.invalidate();
                    
                } catch (Exception ex) {
                    // Any failure, including a layout that is not a CardLayout, is wrapped so that
                    // callers only need to handle ConsoleException.
                    throw new ConsoleException(ex);
                }
            }

            /**
             * Creates the tab panel, which is used by getTabPanel().
             * @return The tab panel to navigate policy editor panels.
             */
            protected abstract PolicyTabPanel createTabPanel();
            
            /**
             * Checks that the policy name in the overview panel is not empty and
             * is accepted by the policy pool; shows a warning otherwise.
             * 
             * @param policy
             * @param nameError
             * @param poolNameError
             * @param guiError
             * @return true if the name is valid
             */
            protected boolean isValidName(TopLevelObject policy, String nameError, String poolNameError, String guiError) {

                final JTextField nameField = getOverviewPanel().getPolicyNameField();

                try {

                    final String name = getOverviewPanel().getPolicyName();

                    // A name made up only of whitespace counts as empty.
                    if (name == null || name.trim().length() == 0)
                        throw new GUICheckException(nameError, nameField);

                    // The pool uniqueness check runs only for dialogs opened on a pool.
                    // Group-attached dialogs skip it.
                    if (policyPool != null && !policyPool.checkNewName(policy, name))
                        throw new GUICheckException(poolNameError, nameField);

                    return true;

                } catch (GUICheckException ex) {

                    JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                            guiError, JOptionPane.WARNING_MESSAGE);

                    // Focus goes back to the name field so the user can correct it straight away.
                    nameField.requestFocus();
                    return false;
                }
            }

            public void setPolicyIsNonShared(final boolean isPolicyNonShared) {
				this.isPolicyNonShared = isPolicyNonShared;
			}

            public boolean isPolicyNonShared() {
				return isPolicyNonShared;
			}

            protected JPanel getRightPanel(){
            	if (rightPanel == null) {
            		rightPanel = new JPanel(new BorderLayout());
            		rightPanel.add(new JSeparator(), BorderLayout.NORTH);
            		rightPanel.add(getMainPanel(), BorderLayout.CENTER);
            		rightPanel.add(new JSeparator(), BorderLayout.SOUTH);
            	}
            	return rightPanel;
            }
            
            protected JPanel getTabPanel(){
            	if(tabPanel == null){
            		tabPanel = createTabPanel();
            	}
            	return tabPanel;
            }
            
            protected void setMainPanel(JPanel mainPanel) {
				this.mainPanel = mainPanel;
                // Replacing the panel does not re-add it to rightPanel. Callers must do that
                // themselves if rightPanel has already been built.
                invalidate();
			}
            
            
        	protected JPanel getButtonPanel(boolean hasDisableBox) {
        		if (buttonPanel == null) {
        			buttonPanel = new JPanel(new BorderLayout()){
        				private static final long serialVersionUID = 1L;

        				public void paintComponent(Graphics g) {
        					Graphics2D g2d = (Graphics2D)g;
        					
        					Paint oldPaint = g2d.getPaint();
        					
        					// The gradient runs horizontally across the full panel width, from the
        					// dark status-bar colour on the left to the light colour on the right.
        					Paint gradPaint = new GradientPaint(0,0, UIUtilities.STATUS_BAR_BACKGROUND_DARK, getWidth(), 0, UIUtilities.STATUS_BAR_BACKGROUND_LIGHT);
        					
        					g2d.setPaint(gradPaint);
        					
        					g2d.fillRect(0,0,getWidth(),getHeight());
        					
        					// The original paint is restored so that the child components are not
        					// painted with the gradient.
        					g2d.setPaint(oldPaint);
        					
        				}
        			};
        			// The actual buttons come from DialogBase.getButtonPanel() and are aligned to
        			// the right (EAST).
        			JPanel panel = getButtonPanel();
        			
        			panel.setOpaque(true);
        			buttonPanel.add(panel, BorderLayout.EAST);
        		}
        		return buttonPanel;
        	}
            
            /**
             * Gets the sub title panel, creating it on first use.
             * @return the sub title panel
             */
            protected JPanel getSubTitlePanel(){
            	if (subTitlePanel == null) {
            		subTitlePanel = new JPanel();
            		subTitlePanel.setLayout(new BorderLayout());
            		// The subtitle starts as the Overview tab label, matching the first card added
            		// in addPolicyEditorPanels.
            		subTitle = new JLabel(MSGRES.getString("com.ralrora.scm.console.ui.policy.av.av",
            		"AvPolicyTabPanel.Overview"));
            		subTitle.putClientProperty("cssClass", "basePolicyDialogsubTitle");
            		int fontSize = subTitle.getFont().getSize();
            		// The subtitle font is bold and 5 points larger than the label's default. For
            		// example, 12 pt becomes 17 pt.
            		subTitle.setFont(subTitle.getFont().deriveFont(Font.BOLD, fontSize + 5));
            		subTitlePanel.add(subTitle, BorderLayout.WEST);
            		subTitlePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            		subTitlePanel.setBackground(UIUtilities.POLICY_EDITOR_SUB_TITLE_BG_COLOR);
            	}
            	subTitlePanel.putClientProperty("cssClass", "basePolicyDialogsubTitlePanel");
            	return subTitlePanel;
            }
            
            protected void setSubTitle(String text) {
            	// This requires getSubTitlePanel to have run first, because subTitle is created
            	// there.
            	subTitle.setText(text);
            }
            
            public String getSubTitle() {
            	return subTitle.getText();
            }
            
            /**
             * Get the status of new policy.
             * @return <code>true</code> if the new policy. <code>false</code>
             * otherwise.
             */
            public boolean isNewPolicy() {
				return newPolicy;
			}
            
            /**
             * Set the new policy status.
             * @param newPolicy
             */
            public void setNewPolicy(boolean newPolicy) {
				this.newPolicy = newPolicy;
			}
            
            /**
             * Update sub title in relative policy dialogs.
             */
            protected void updateSubTitle(){}
            
            /**
             * @return The help context to show.
             */
            @Override
			protected String getContentSensitiveHelpToken() {
                
                // Use the last visible panel in the main panel.
                
                Component curComp = null;
                
                // The last visible child wins. With CardLayout only the shown card is visible, so
                // this picks the current tab.
                for (int i = 0; i < mainPanel.getComponentCount(); i++) {
                    
                    Component comp = mainPanel.getComponent(i);
                    
                    if (comp.isVisible()) {
                        curComp = comp;
                    }
                }
                
                return HelpUtil.getContentSensitiveHelpToken(curComp);
            }
            
            /**
             * Gets overview Panel
             * @return the overview panel
             */
            protected OverviewPane getOverviewPanel(){
                if(overviewPanel == null){
                    // Library dialogs have no group, so the overview panel gets a null group name.
                    String gName = groupPolicyObject == null? null:groupPolicyObject.getGroupName();
                    
                    overviewPanel = new OverviewPane(this, locationName, gName, localPolicy, canDisable);
                }
                return overviewPanel;
                
            }
            /**
             * Add policy editor panels into mainPanel. 
             * This method is designed for the editor classes to insert
             * more panel into mainPanel.   Careful design is required. 
             * 
             *  EG. override this method.
             *  
             *   
          		protected void addPolicyEditorPanels(JPanel mPanel){
                     super.addPolicyEditorPanels(mPanel);
          		//insert more panels to mPanel.
        	    }

             *  
             * Invoked by getMainPanel to add the panels to the mainPanel after creating the main panel.
             * @param mainPanel
             */
            protected void addPolicyEditorPanels(JPanel mainPanel){
                
                // The card constraint is the localized Overview label. Subclasses that add cards
                // must use their own unique names, and setPolicyEditorPane must use those same
                // names.
                mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getOverviewPanel()), MSGRES.getString("com.ralrora.scm.console.ui.policy.av.av","AvPolicyTabPanel.Overview"));
            
            }
            
            /**
             * Lets the sub policy panels get the policy pool.
             * @return the policy pool
             */
            protected AbstractUIObject getPool(){
                return this.policyPool;
            }
            
        	protected void addOrUpdateReadOnlyPanel() {

        		jBOk.setEnabled(false);
        		jBOk.setToolTipText(getReadOnlyOkButtonToolTip());

        		// The banner is built and added to the NORTH of the content pane only once. After
        		// that only its text is updated from the current readOnlyReason.
        		if (readOnlyDesc == null) {

        			// An always-enabled text area keeps the banner readable when the rest of the
        			// dialog is disabled for read-only mode.
        			readOnlyDesc = new AlwaysEnabledDescriptionTextArea(
        					getReadOnlyPanelMessage());

        			// Set the text font style
        			readOnlyDesc.setFont(readOnlyDesc.getFont().deriveFont(Font.BOLD,
        					readOnlyDesc.getFont().getSize() + 4.0F));
        			readOnlyDesc.setOpaque(true);
        			readOnlyDesc.setBackground(new Color(153, 51, 0)); // Dark orange
        			readOnlyDesc.setForeground(Color.white);
        			readOnlyDesc.setBorder(BorderFactory.createEmptyBorder(3, 4, 5, 4));

        			readOnlyPanel = new JPanel(new BorderLayout());
        			readOnlyPanel.add(readOnlyDesc);

        			getContentPane().add(readOnlyPanel, BorderLayout.NORTH);

        		} else {

        			readOnlyDesc.setText(getReadOnlyPanelMessage());
        		}

        	}
            
            private void init(final String policyTypeName, final String policyLocName, final boolean isCheckPolicyEnforcement,
                    boolean hasDisableBox){

                // calculate the dialog size according to the screen resolution.
                Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();

                // The default size is 950x700, reduced to fit smaller screens. For example, on an
                // 800x600 screen the dialog becomes 800x600.
                int width = Default_Width;
                int height = Default_Hight;

                if (screenDimension.width < width) {
                    width = screenDimension.width;
                }
                if (screenDimension.height < height) {
                    height = screenDimension.height;
                }

                setSize(width, height);
                
                JPanel cPanel = new JPanel(new BorderLayout());
                // The tab list only scrolls vertically, so its width stays fixed.
                cPanel.add(new JScrollPane(getTabPanel(), 
                		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.WEST);
                cPanel.add(getTopPanel(hasDisableBox), BorderLayout.CENTER);
                
        		getContentPane().add(cPanel);

                setTitle(createTitle(policyTypeName, policyLocName));
                
                UiUtilities.centerComponent(this);
                // Read-only state is worked out last, after every panel exists, because
                // setReadOnlyReason adds the read-only banner to the content pane and disables the
                // OK button, and both of those must already be built.
                initReadOnly(isCheckPolicyEnforcement,groupPolicyObject);
            }
            
            private JPanel getMainPanel(){
            	// addPolicyEditorPanels runs only once, when the main panel is first created.
            	// Subclass overrides must not depend on fields that are set later.
            	if (mainPanel == null) {
            		mainPanel = new JPanel(new CardLayout());
            		addPolicyEditorPanels(mainPanel);
            	}
            	return mainPanel;
            }

            private String getReadOnlyOkButtonToolTip() {

            	// Any reason other than inherit or enforcement, including
            	// READ_ONLY_GROUP_READONLY, uses the generic group read-only tooltip.
            	switch (readOnlyReason) {
            	case READ_ONLY_GROUP_INHERIT:
            		return MSGRES.getString(POLICY, "BasePolicyDialog.tooltip.policyInherited");
            	case READ_ONLY_ADMIN_POLICY_ENFORCEMENT:
            		return MSGRES.getString(POLICY,"BasePolicyDialog.tooltip.adminPolicyEnforcement");
            	default:
            		return MSGRES.getString(POLICY,"BasePolicyDialog.tooltip.groupReadOnly");
            	}
            }

            
            private String getReadOnlyPanelMessage() {
            	// The fallback message mirrors the tooltip choice above, so the banner text and
            	// the tooltip always describe the same reason.
            	switch (readOnlyReason) {
            	case READ_ONLY_GROUP_INHERIT:
            		return MSGRES.getString(POLICY,"BasePolicyDialog.groupInherit");
                case READ_ONLY_ADMIN_POLICY_ENFORCEMENT:
                    return MSGRES.getString(POLICY,"BasePolicyDialog.adminPolicyEnforcement");
                default:
        	    	return MSGRES.getString(POLICY,"BasePolicyDialog.groupReadOnly");
        	}
        	}

        	private String createTitle(final String policyTypeName, final String policyLocName) {
        		 Object[] obj= { policyTypeName, policyLocName};
        		 String str;
        		 // The title is chosen from readOnlyReason as it stands when this is called. init
        		 // calls it before initReadOnly has run.
        		 if (readOnlyReason != 0) {
        			 str = MSGRES.getString(POLICY,"BasePolicyDialog.readOnlyTitle");	 
        		 } else {
        			 str = MSGRES.getString(POLICY,"BasePolicyDialog.title");
        		 }
        		 // Argument {0} is the policy type name and {1} is the location name. For example,
        		 // a pattern "{0} - {1}" with "AV" and "Group A" gives "AV - Group A".
        		 return MessageFormat.format(str,obj);
        	}
        	
        	private JPanel getTopPanel(boolean hasDisableBox ){
        		// The top panel is built only once, so hasDisableBox is used only on the first
        		// call.
        		if (topPanel == null) {
	            	topPanel = new JPanel(new BorderLayout());
	            	topPanel.add(getSubTitlePanel(), BorderLayout.NORTH);
	            	topPanel.add(getRightPanel(), BorderLayout.CENTER);
	            	topPanel.add(getButtonPanel(hasDisableBox),BorderLayout.SOUTH);
        		}
        		topPanel.putClientProperty("cssClass", "basePolicyDialogTopPanel");
            	return topPanel;
            }
}
