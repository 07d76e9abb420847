/*
 * Builds the Swing panel where a policy picks its update content sources: the management server,
 * an update server configured in a nested LuServerPanel, a group update provider, and third-party
 * management. setObject copies a LuContentSourceInfoObject into the check boxes and the nested
 * panel, isValidate rejects bad combinations, and save writes the selections back to that same
 * object. platformType picks the layout: 1 shows every section, 3 shows only the nested server
 * section, and any other value shows only the proxy section, which is always added. Clicking the
 * update-server check box runs serverStateChanged, which enables or disables dependent controls
 * and notifies registered listeners.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuContentSourceInfoObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LiveUpdateServerPanel extends JPanel implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = -530134930668792620L;
	private static final MessageResources MSGRES = MessageResources.getInstance();
	/**
	 * Resource bundle name passed with every key to MSGRES.
	 */
	private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";
	
	private JCheckBox jChkManagementServer = new JCheckBox(MSGRES.getString(LU, "LiveUpdateServerPanel.checkbox.default"));
    private JCheckBox jChkLiveUpdateServer = new JCheckBox(MSGRES.getString(LU, "LiveUpdateServerPanel.checkbox.alternate"));
    private JCheckBox jChkGroupUpdateProvider = new JCheckBox(MSGRES.getString(LU, "LiveUpdateServerPanel.checkbox.local"));
    private JCheckBox jChk3rdParty = new JCheckBox(MSGRES.getString(LU, "LiveUpdateServerPanel.checkbox.3rdParty"));

	/**
	 * Created lazily by getServerPanel; always reach it through that method so only one instance
	 * is built.
	 */
	private LuServerPanel serverPanel = null;
	private JButton jBtnGroupUpdate = new JButton(MSGRES.getString(LU, "LiveUpdateServerPanel.button.groupUpdateProvider"));
	private JButton jBtnConfigProxy = new JButton(MSGRES.getString(LU, "LiveUpdateServerPanel.button.configProxy"));
	/**
	 * Null until setObject runs; save, updateProviderInfo and both button dialogs dereference it,
	 * so setObject must come first.
	 */
	private LuContentSourceInfoObject sourceInfoObj;
	private DescriptionTextArea additionTxtLbl = new DescriptionTextArea(MSGRES.getString(LU, "LiveUpdateServerPanel.textarea.assignedProvider"));
	/**
	 * Added as a listener on the update-server check box, and also called directly by updatePanel
	 * with a synthetic event.
	 */
	private ActionListener advancePanelListener;
	private ArrayList<UseLiveUpdateServerListener> useLiveUpdateServerListenerList = new ArrayList<UseLiveUpdateServerListener>();
	/**
	 * Set only by setReadOnly and passed into the group-update and proxy dialogs, which stay
	 * openable.
	 */
	private boolean isReadonly;
	/**
	 * Only 1 and 3 are tested; 3 also changes validation, help token, proxy description and forces
	 * the update-server box on.
	 */
	private int platformType = 1;
	
	public LiveUpdateServerPanel(ActionListener advancePanelListener, int platformType) {
		super();
		this.platformType = platformType;
		this.advancePanelListener = advancePanelListener;
		// initialize reads platformType to choose sections, so the field must be assigned before
		// this call.
		initialize();
	}
	
	public LuServerPanel getServerPanel() {
		if (serverPanel == null) {
			serverPanel = new LuServerPanel(this, platformType);
		}
		return serverPanel;
	}


    /**
     * Replaces the edited object and pushes all of its values into the controls at once.
     */
    public void setObject(LuContentSourceInfoObject sourceInfoObj) {
        this.sourceInfoObj = sourceInfoObj;
        updatePanel();
    }
    
    
    /**
     * The four flags go straight onto sourceInfoObj, then the nested panel is told the
     * update-server choice before it saves its own fields.
     */
    public void save() {
        sourceInfoObj.setUseManagementServer(jChkManagementServer.isSelected());
        sourceInfoObj.setUseLiveUpdateServer(jChkLiveUpdateServer.isSelected());
        sourceInfoObj.setUseMasterClient(jChkGroupUpdateProvider.isSelected());
        sourceInfoObj.setEnabled3rdPartyManagement(jChk3rdParty.isSelected());
    	getServerPanel().adjustServerType(jChkLiveUpdateServer.isSelected());
    	getServerPanel().save();
    }
    
   	/**
   	 * Shows an error dialog and returns false at the first failed rule; returns true only if every
   	 * rule passes.
   	 */
   	public boolean isValidate() {
   		// Skipped on platform 3; elsewhere, for example, provider checked with management server
   		// unchecked fails here.
   		if (3 != platformType && jChkGroupUpdateProvider.isSelected() && !jChkManagementServer.isSelected()) {
   			JOptionPane.showMessageDialog(
   					Manager.getFrame(), 
   					MSGRES.getString(LU, "LiveUpdateServerPanel.error.noDefaultManagementServer"),
                    MSGRES.getString(LU, "LiveUpdateServerPanel.error"),
                    JOptionPane.ERROR_MESSAGE);
			return false;
		}
	
		// At least one of the four sources must be chosen, even on platform 3, where three of the
		// boxes are not laid out.
		if ( !jChkManagementServer.isSelected() && !jChkLiveUpdateServer.isSelected() && 
		     !jChkGroupUpdateProvider.isSelected() && !jChk3rdParty.isSelected() ) {
           JOptionPane.showMessageDialog(
                   Manager.getFrame(), 
                   MSGRES.getString(LU, "LiveUpdateServerPanel.error.noContentSource"),
                   MSGRES.getString(LU, "LiveUpdateServerPanel.error"),
                   JOptionPane.ERROR_MESSAGE);
           return false;
		}
		
		// The nested server settings are validated only when that source is selected.
		if (jChkLiveUpdateServer.isSelected() && !getServerPanel().isValidate()) return false;
		return true;
	}
	
	/**
	 * Disables the check boxes and nested panel; the buttons stay enabled and their dialogs
	 * receive isReadonly instead.
	 */
	public void setReadOnly() {
		isReadonly = true;
        jChkManagementServer.setEnabled(false);
        jChkLiveUpdateServer.setEnabled(false);
        jChkGroupUpdateProvider.setEnabled(false);
        jChk3rdParty.setEnabled(false);
        getServerPanel().setEnabled(false);		
	}

    /**
     * Platform 3 gets its own help topic; every other value shares the default one.
     */
    public String getContentSensitiveHelpToken() {
        if( 3 == platformType)
            return "linux_sesm_policies_dialog_lu_server_settings_live_update";	
        return "sesm_policies_dialog_lu_server_settings_live_update";
    }
	
	/**
	 * When the flag is true the management-server box is cleared and locked; when false it is only
	 * re-enabled, and its previous selection is not restored.
	 */
	public void updateUseManagementServer(boolean isEasEnable) {
        if (isEasEnable) {
            jChkManagementServer.setSelected(false);
            jChkManagementServer.setEnabled(false);
        } else {
            jChkManagementServer.setEnabled(true);
        }
	}
	
	private void initialize() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		if(1 == platformType){
            add(getSourceServerPanel());
            add(getNetworkServerPanel());
            add(get3rdPartyManagementPanel());
		}else if( 3 == platformType){
            add(getSourceLinuxServerPanel());
		}
        add(getConfigProxyPanel());
	}
	
    private JPanel getSourceServerPanel() {
        // Both listeners react to user clicks; serverStateChanged updates the dependent controls
        // and advancePanelListener tells the owner.
        jChkLiveUpdateServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	serverStateChanged();
            }
        });
        jChkLiveUpdateServer.addActionListener(advancePanelListener);
        
        // Top and left padding keep the nested fields clear of the check box drawn at the border's
        // top-left corner.
        getServerPanel().setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),BorderFactory.createEmptyBorder(10, 20, 5, 0)));
        
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(jChkManagementServer, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 0, 20), 0, 0));

        // The check box and the server panel share grid cell (0,1); anchoring the box north-west
        // places it on the server panel's top edge.
        panel.add(jChkLiveUpdateServer, 
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 0, 0), 0, 0));
        panel.add(getServerPanel(), 
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                                       GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                                       new Insets(10, 10, 0, 10), 0, 0));
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 5, 0));
        wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "LiveUpdateServerPanel.label.sourceServer"), 
                MSGRES.getString(LU, "LiveUpdateServerPanel.label.sourceServerDesc"),
                false), BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.CENTER);
        return wrapPanel;
    }
    
    /**
     * The update-server box is wired but not laid out here, because updatePanel always selects it
     * on platform 3.
     */
    private JPanel getSourceLinuxServerPanel() {
        jChkLiveUpdateServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	serverStateChanged();
            }
        });
        jChkLiveUpdateServer.addActionListener(advancePanelListener);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(getServerPanel(),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                       GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                       new Insets(10, 10, 0, 10), 0, 0));
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 5, 0));
        wrapPanel.add(
        		new AvTemplatePane(MSGRES.getString(LU, "LiveUpdateServerPanel.label.sourceServer"),
        						MSGRES.getString(LU, "LinuxLiveUpdateServerPanel.label.sourceServerDesc"),
        						false), 
        		BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.CENTER);
        return wrapPanel;
    }

    
    private JPanel getNetworkServerPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // Keeps the provider button usable only while the provider source is checked.
        jChkGroupUpdateProvider.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               jBtnGroupUpdate.setEnabled(jChkGroupUpdateProvider.isSelected());
           }
        });
        jBtnGroupUpdate.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
                // sourceInfoObj is replaced only when the dialog reports OK; the provider text is
                // refreshed either way.
                GroupUpdateDlg groupUpdateDlg = new GroupUpdateDlg(sourceInfoObj, isReadonly);
                if(groupUpdateDlg.isOk())
                    sourceInfoObj = groupUpdateDlg.getObject();
                updateProviderInfo();
                groupUpdateDlg.dispose();
           }
        });

        // Word wrapping lets the status text grow downward instead of widening the panel.
        additionTxtLbl.setWrapStyleWord(true);
        additionTxtLbl.setLineWrap(true);
        
        
        panel.add(jChkGroupUpdateProvider,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 0, 0), 0, 0));
        panel.add(jBtnGroupUpdate,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 80, 0, 0), 0, 0));
        // Spans both columns under the check box and button, indented 50 pixels.
        panel.add(additionTxtLbl,
                new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 50, 0, 0), 0, 0));

        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 0));
        wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "LiveUpdateServerPanel.label.networkServer"), 
                MSGRES.getString(LU, "LiveUpdateServerPanel.label.networkServerDesc"),
                false), BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.WEST);
        return wrapPanel;
    }
    
    private JPanel get3rdPartyManagementPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // Fixed preferred size keeps this single-check-box row from stretching inside the vertical
        // box layout.
        panel.setPreferredSize(new Dimension(250, 23));
        panel.add(jChk3rdParty,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 0));
        wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "LiveUpdateServerPanel.label.3rdPartyTitle"), 
                                         MSGRES.getString(LU, "LiveUpdateServerPanel.label.3rdPartyDesc"),
                                         false), BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.WEST); 
        return wrapPanel;
    }

    private JPanel getConfigProxyPanel() {
        String title = MSGRES.getString(LU, "LiveUpdateServerPanel.label.configProxyTitle");
        String desc = MSGRES.getString(LU, "LiveUpdateServerPanel.label.configProxyDesc");
        // Platform 3 uses a different proxy description.
        if( 3 == platformType) {
        	desc = MSGRES.getString(LU, "LiveUpdateServerPanel.label.configProxyDescHttpOnly");
        }
        jBtnConfigProxy.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
                // The dialog works directly on sourceInfoObj; nothing is read back here before it
                // is disposed.
                LuConfigProxyDlg dlg = new LuConfigProxyDlg(sourceInfoObj, isReadonly, platformType);
                dlg.dispose();
           }
        });
        
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(jBtnConfigProxy, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, 
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 0, 0), 0, 0));
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 0));
        wrapPanel.add(new AvTemplatePane(title, 
                                        desc,
                                        false), BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.WEST);
        return wrapPanel;
    }
    

    
    /**
     * Combines enabled and selected: for example, enabled and checked enables the server panel and
     * proxy button and lets the early-adopter setting decide the management-server box; unchecked
     * or disabled turns both off and re-enables the management-server box.
     */
    private void serverStateChanged() {
    	boolean enableLiveUpdateServer = jChkLiveUpdateServer.isEnabled();
    	boolean useLiveUpdateServer = jChkLiveUpdateServer.isSelected();
    	boolean enableAndUseLiveUpdateServer = enableLiveUpdateServer && useLiveUpdateServer;
    	getServerPanel().setEnabled(enableAndUseLiveUpdateServer);
        // Listeners receive the two flags separately, not their combination.
        fireUseLiveUpdateServerChange(enableLiveUpdateServer , useLiveUpdateServer);
        jBtnConfigProxy.setEnabled(enableAndUseLiveUpdateServer);
        if (!enableAndUseLiveUpdateServer) {
        	jChkManagementServer.setEnabled(true);
        }
        else {
        	updateUseManagementServer(getServerPanel().isEarlyAdopterSelected());
        }
    }

    /**
     * Listeners are kept in a list; adding the same one twice makes it notified twice.
     */
    public void addUseLiveUpdateServerListener(UseLiveUpdateServerListener listener) {
        useLiveUpdateServerListenerList.add(listener);
    }
    
    /**
     * Notifies listeners in the order they were added.
     */
    private void fireUseLiveUpdateServerChange(boolean enableLiveUpdateServer, boolean useLiveUpdateServer) {
        Iterator<UseLiveUpdateServerListener> i = useLiveUpdateServerListenerList.iterator();
        while (i.hasNext()) {
        	UseLiveUpdateServerListener listener = i.next();
        	listener.enableAndUseLiveUpdateServerChanged(enableLiveUpdateServer, useLiveUpdateServer);
        }
    }
    
    /**
     * Check boxes are set first, because setSelected fires no action events; the owner and
     * serverStateChanged are then called by hand so the dependent controls match.
     */
    private void updatePanel() {
    	jChkManagementServer.setSelected(sourceInfoObj.isUseManagementServer());
    	jChkLiveUpdateServer.setSelected(sourceInfoObj.isUseLiveUpdateServer());
    	if(3 == platformType)
    		jChkLiveUpdateServer.setSelected(true);
    	// The synthetic event's source is the update-server box, so the listener sees it exactly
    	// as it would a click.
    	advancePanelListener.actionPerformed(new ActionEvent(jChkLiveUpdateServer, 0, ""));
    	jChkGroupUpdateProvider.setSelected(sourceInfoObj.isUseMasterClient());
        jChk3rdParty.setSelected(sourceInfoObj.getEnabled3rdPartyManagement());
        // Must precede serverStateChanged, which reads the early-adopter setting from the nested
        // panel.
        getServerPanel().setObject(sourceInfoObj);
        serverStateChanged();
        updateProviderInfo();
        // Mirrors the provider-box listener, which setSelected alone would not trigger.
        jBtnGroupUpdate.setEnabled(jChkGroupUpdateProvider.isSelected());
    }

    /**
     * Counts a provider as assigned when the host is non-empty or any rule set object exists; host
     * "" with rule sets null shows the unassigned text.
     */
    private void updateProviderInfo() {
        // Show whether a Group Update Provider or rule set is assigned.
        String msg = "";
        if( (sourceInfoObj.getMasterClientHost() != null && 
        	 sourceInfoObj.getMasterClientHost().length() > 0) ||
             sourceInfoObj.getSchemaObject().getOptGupRuleSets() != null )
            msg = MSGRES.getString(LU, "LiveUpdateServerPanel.textarea.assignedProvider");
        else
            msg = MSGRES.getString(LU, "LiveUpdateServerPanel.textarea.unassignedProvider");
        additionTxtLbl.setText(msg);
    }
}
