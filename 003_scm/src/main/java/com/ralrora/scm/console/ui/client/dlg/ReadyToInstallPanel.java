/*
 * Last wizard page, which summarises an install before Finish. The top shows a description naming
 * the group, with an HTML bullet list of protection features built by setTopDesc. Below that are a
 * choice label, a scrolling text area filled by setBottomDesc, and a click-Finish label. setChoice
 * switches the label texts for the single and separate custom types and decides whether the scroll
 * pane keeps its border. updateUIForSepCommunicationUpdater swaps in communication-updater texts.
 * initialize must run first, since it creates every component and saves the scroll pane's original
 * border.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class ReadyToInstallPanel extends ClientInstallationWizard {

    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
    /**
     * Resolved once at class load, then formatted with MessageFormat, using the group name as
     * argument 0.
     */
    private static final String strTop = MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.descriptionTop");
    private static final String strTopSepCommunicationUpdater = MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.descriptionTopSepCommunicationUpdater");
    
    private static final String title = MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.title");
    
    private JLabel jLbChoice;
    private JLabel jLbClickFinish;
    private JPanel topPanel;
    private DescriptionTextArea descTop;
    private JEditorPane featureTop;
    private DescriptionTextArea descBottom;
    private JScrollPane jsp;
    private Border border;
    /**
     * Codes for setChoice. Only 3 and 4 change the label texts; 1 and 2 leave them as they are and
     * restore the border.
     */
    public final static int TYPE_EMAIL = 1;
    public final static int TYPE_REMOTE = 2;
    public final static int TYPE_CUSTOM_SINGLE = 3;
    public final static int TYPE_CUSTOM_SEPERATE = 4;
    
    public ReadyToInstallPanel(InstallClientWizardDialog wizard, boolean isSMB) {
		super(wizard, isSMB);
	}
    
    protected void initialize() {
        super.initialize();
        
        // These starting texts stay until setChoice or updateUIForSepCommunicationUpdater replaces
        // them.
        jLbChoice = new JLabel(MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblCustomSeperate"));
        jLbClickFinish = new JLabel(MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblClickFinishEmail"));
        topPanel = new JPanel(new BorderLayout());
        descTop = new DescriptionTextArea();
        featureTop = new JEditorPane();
        descBottom = new DescriptionTextArea();
        jsp = new JScrollPane(descBottom);
        // The default border is kept so setChoice can put it back after removing it.
        border = jsp.getBorder();
        
    }

    protected String getTitleDescription() {
        return "";
    }

    protected String getTitle() {
        return title;
    }
    
    protected JPanel getCenterPanel() {
        //top panel
        Insets insets = new Insets(0, 5, 0, 5);
        featureTop.setMargin(insets);
        featureTop.setEditable(false);
        
        featureTop.setOpaque(false);
        descTop.setMargin(insets);
        
        //bottom panel
        descBottom.setMargin(insets);
        jsp.getViewport().setBackground(UIUtilities.DIALOG_CONTENT_PANE_BACKGROUND);

        JPanel centerPanel =  new JPanel();
        centerPanel.setLayout(new GridBagLayout());
        // The weights give the top panel 0.3 of any extra height, and the list and finish label
        // 0.7 each. insertToLogo is inherited from the base page.
        centerPanel.add(topPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.3, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insertToLogo, 0, 0));
        jLbChoice.setFont(jLbChoice.getFont().deriveFont(Font.BOLD));
        // While AjaxSwing is running, the choice label and entry list are never added, so their
        // setters change components that are not shown.
        if(!AjaxSwingManager.isAjaxSwingRunning()) {
        	centerPanel.add(jLbChoice, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insertToLogo, 0, 0));
        	centerPanel.add(jsp, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.7, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 25, 5, 50), 0, 0));
        }
        jLbClickFinish.setFont(jLbClickFinish.getFont().deriveFont(Font.BOLD));
        centerPanel.add(jLbClickFinish, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.7, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 25, 10, 50), 0, 0));
        setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
        
        return centerPanel;
    }
    
    /**
     * Each String becomes a bullet, and each non-empty List becomes a nested list of its strings.
     * Empty lists and other types are skipped. For example, ["A", ["a1","a2"], "B"] gives
     * <UL><LI>A</LI><UL><LI>a1</LI><LI>a2</LI></UL><LI>B</LI></UL>. A null list throws
     * NullPointerException at the loop.
     */
    public void setTopDesc(String strGroupName, List<Object> listProtectionNames){
    	descTop.setText(MessageFormat.format(strTop, strGroupName));
    	StringBuilder strBuilder = new StringBuilder();
    	strBuilder.append("<HTML><BODY><DIV "+ HTMLUtilities.WIZARD_CONTENT_STYLE_STD+ "\">");
    	strBuilder.append("<UL>");
    	for (Object objFeature: listProtectionNames) {
    		if (objFeature instanceof List) {
    			List<String> lstSubFeatures = (List<String>)objFeature;
    			if (lstSubFeatures.size() > 0) {
    				strBuilder.append("<UL>");
		    		for (String strSubFeature: lstSubFeatures) {
		    			strBuilder.append("<LI >" + strSubFeature + "</LI>");
		    		}
		    		strBuilder.append("</UL>");
    			}
    		}
    		if (objFeature instanceof String) {
    			strBuilder.append("<LI >" + (String)objFeature + "</LI>");
    		}
    	}
    	strBuilder.append("</UL>");
    	strBuilder.append("</DIV></BODY></HTML>");
    	
    	// The content type is set before the text so the markup is parsed as HTML.
    	featureTop.setContentType("text/html");
    	featureTop.setText(strBuilder.toString());
    	featureTop.putClientProperty("cssStyle", HTMLUtilities.WIZARD_CONTENT_FONT);
    	
    	// The components are attached here rather than in getCenterPanel, so the top panel stays
    	// empty until this method runs. BorderLayout replaces whatever already sits in the same
    	// position.
    	topPanel.add(descTop, BorderLayout.NORTH);
    	topPanel.add(featureTop, BorderLayout.CENTER);
    	
    }
    
	/**
	 * Any other value reaches the empty default, which leaves the label texts unchanged.
	 */
	public void setChoice(int choice) {
		
		switch(choice) {
		case TYPE_CUSTOM_SINGLE:
			jLbChoice.setText(MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblCustomSingle"));
	        jLbClickFinish.setText(MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblClickFinishSingle"));
			break;
		case TYPE_CUSTOM_SEPERATE:
			jLbChoice.setText(MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblCustomSeperate"));
	        jLbClickFinish.setText(MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblClickFinishSeperate"));
			break;
		default:
			
		}
		
		// Both custom types show the entry list without a border; every other value restores the
		// saved border.
		if(choice == TYPE_CUSTOM_SEPERATE || choice == TYPE_CUSTOM_SINGLE){
			jsp.setBorder(null);
		} else {
			jsp.setBorder(border);
		}
	}
    
    /**
     * Each entry goes on its own line, followed by a newline. An empty list clears the area.
     */
    public void setBottomDesc(List<String> listEntries) {
    	StringBuilder strBuilder = new StringBuilder();
    	
    	for (String strEntry: listEntries) {
    		strBuilder.append(strEntry + "\n");
    	}
    	
    	descBottom.setText(strBuilder.toString());
    }
    
    private void setWizardFont(Font font) {
        jLbChoice.setFont(font);
        descTop.setFont(font);
        descBottom.setFont(font);
        jLbClickFinish.setFont(font);
    }

	//Update UI element for sep computer for communication updater
    
	public void updateUIForSepCommunicationUpdater(String strGroupName) {
		// Adding descTop again puts it in the top panel even if setTopDesc never ran. The border
		// is dropped, as it is for the custom types.
		descTop.setText(MessageFormat.format(strTopSepCommunicationUpdater, strGroupName));
		topPanel.add(descTop, BorderLayout.NORTH);
		jLbChoice.setText(MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblSepCommunicationUpdater"));
        jLbClickFinish.setText(MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblClickFinishSepCommunicationUpdater"));
		jsp.setBorder(null);
	}
}
