/*
 * Wizard page that always creates a new group and also asks for an export folder. valuesValid
 * checks the name and folder and opens the database to set the wizard's domain. It also limits the
 * length of the path that will be built under the folder and offers to create the folder when it
 * is missing. panelHiddenOnNext then builds the group and attaches it to the wizard's root, while
 * getExportPathMac gives the trimmed folder text to its caller.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.Sepm;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * NewGroupPanelMac contains controls for indicating the name of a new
 * groups to be added to the SEPM database.
 */
public class NewGroupPanelMac extends DMWizardPanel
{
	private static final long serialVersionUID = 1L;
    private JLabel groupLabel;
    private JTextField groupNameField;
    private SemClientGroup semClientGroup;
    /**
     * Used by the path field's document and by the Browse check; a chosen path with any other
     * character is refused.
     */
    private static final String VALID_PATH = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&()-_+={}[]\\/:;,. ";
    /**
     * Looked up once when the class is initialized, not on each error.
     */
    private static final String DESTINATION_LOC_OVERLIMIT_ERROR = ConfigUtil.getRes("msgDestLocOverlimitError1");

    private JTextField pathField;
    private JButton browseButton;

    public NewGroupPanelMac(DMWizard wizard)
    {
        super(wizard);
        groupLabel = new JLabel(ConfigUtil.getRes("newGroup"));
        groupNameField = new JTextField(20);
        semClientGroup = new SemClientGroup();
        
        setupPanel();
        // Must come after setupPanel, because pathField and browseButton are created only in
        // initComponents, which setupPanel calls.
        enableAppropriate();
    }

	public String getExportPathMac()
	{
		return pathField.getText().trim();
	}

    public void panelShown()
    {
    	groupNameField.requestFocus();
    }
    //This gets called when the panel is really shown
    public void panelReallyShown()
    {
    	groupNameField.requestFocus();
    }
    /**
     * Checks stop at the first failure, each returning false. The order is: blank name, blank
     * path, raw path text over 240 characters, database or domain failure, the built path over the
     * limit below, then the folder state. Only a full pass leaves the domain set on the wizard and
     * the folder existing.
     */
    public boolean valuesValid()
    {
        //check that some group name has been specified
    	String groupName = groupNameField.getText().trim();
        if(groupName.length() == 0)
        {
            JOptionPane.showMessageDialog(
                getWizard(),
                ConfigUtil.getRes("enterGroupName"),
                ConfigUtil.getRes("error"),
                JOptionPane.ERROR_MESSAGE
                );
            return false;
        }
        String pathName =pathField.getText().trim();
        if(pathName.length() == 0)
        {
        	JOptionPane.showMessageDialog(
                    getWizard(),
                    ConfigUtil.getRes("packageOutput"),
                    ConfigUtil.getRes("error"),
                    JOptionPane.ERROR_MESSAGE
                    );
                return false;
        }
        else if(pathField.getText().length() > 240)
        {
            JOptionPane.showMessageDialog(
                getWizard(),
                MessageFormat.format(ConfigUtil.getRes("packageOutputTooLong"),
                        240),
                ConfigUtil.getRes("error"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Connect to the database and get the domain
        try
        {
        	// A nonzero initDB result ends validation with no dialog; any exception is printed and
        	// also returns false.
        	if(Sepm.initDB() != 0)
        		return false;
            Sepm.initDomain();
            getWizard().setDomain(Sepm.getDomain());
        }
        catch (Throwable e)
        {
            System.out.println("Error connecting to SEPM database");
            e.printStackTrace();
            return false;
        }

        //Create relative group folder path based on the root group name and group name
        String groupPath = File.separator + Sepm.getRootGroup().getName()
        + "_" + groupName + File.separator + "temp" + File.separator;
        
        String fullExportPath = pathName + groupPath;
        
    	// Refuses when the full path length plus 122 exceeds 260. The message gives the longest
    	// folder allowed: with the 17-character groupPath above, maxPath = 260 - (122 + 17) = 121.
    	if (fullExportPath.length() + 122 > 260) 
    	{
    		int maxPath = 260 - (122 + groupPath.length());
    		Object[] msgTab = {Integer.valueOf(maxPath)};
    		String fm = MessageFormat.format(DESTINATION_LOC_OVERLIMIT_ERROR, msgTab);
    		JOptionPane.showMessageDialog(getWizard(), fm, ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
    		return false;

    	}
    	
		String exportPath = pathField.getText().trim();
		// Checks the trimmed text again. A missing folder is created, with its parents, only after
		// the user answers Yes. A failed mkdirs, or any result other than 0 or 1, is shown as an
		// invalid path.
		int iResult = IOUtilities.isValidDir(exportPath, null);
		switch (iResult) 
		{
			case 0:
		
				//path is a valid directory
				break;
			case 1: 
			    {
				//path does not exist, show a dialog to create it.
				Object[] obj = new Object[] 
				{exportPath};
				String str = ConfigUtil.getRes("0DoesnotExistCreateItMsg");
				String fm = MessageFormat.format(str, obj);
				if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(getWizard(), fm, ConfigUtil.getRes("confirmation"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
					return false;
				}
				if (!new File(exportPath).mkdirs()) 
				{
					JOptionPane.showMessageDialog(getWizard(), ConfigUtil.getRes("invalidPath"), ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
		
				break;
			    }
			default: //All other errors
			{
			    JOptionPane.showMessageDialog(getWizard(), ConfigUtil.getRes("invalidPath"), ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
			    return false;
			}
	
		}
        
        return true;
    }
    
    public int getPrevIndex()
    {
        return 1;
    }
    
    public int getNextIndex()
    {
        return 121;
    }

	public boolean panelHiddenOnNext()
    {
        // add a new group under the wizard's root
        getWizard().resetRoot();
        // Unlike the other page, this always adds a group. resetRoot runs first, then a new GUID
        // is set. The name is the untrimmed field text when getMode() is false, otherwise the new
        // group name from the configuration's deploy settings.
        semClientGroup.setId(GUIDGenerator.getInstance().getGUIDString());
        if(getWizard().getMode()==false)
        	semClientGroup.setName(groupNameField.getText());
        else
        	semClientGroup.setName(getWizard().getConfiguration().getDeploySettings().getNewGroupName());
        SemGroupWrapper sgw =
            new SemGroupWrapper(semClientGroup, getWizard().getRoot());

        sgw.setInherit(true);
        getWizard().getRoot().addChild(sgw);
        return true;
    }
    
    private void initComponents()
    {
    	pathField = new JTextField(20);
    	
	    // Caps typed paths at 240 characters checked against VALID_PATH, the same 240 that
	    // valuesValid tests.
	    RestrictedPlainDocument doc = new RestrictedPlainDocument(240);	
	    doc.setValidator(VALID_PATH, true);
	    pathField.setDocument(doc);

		
		browseButton = new JButton(ConfigUtil.getRes("browse"));
		// Hot key comes from the FirstUseWizard.browse resource.
		browseButton.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install", "FirstUseWizard.browse", KeyEvent.VK_R));
		//Browse
		browseButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e)
            {
                // Folder chooser with a directories-only filter, whose name box is pre-filled with
                // the current directory through the BasicFileChooserUI cast.
                JFileChooser fc = new JFileChooser();
                fc.setAcceptAllFileFilterUsed(false);
                fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                ((BasicFileChooserUI)fc.getUI()).setFileName(
                        fc.getCurrentDirectory().getAbsolutePath());
                fc.setFileFilter(
                    new FileFilter(){

                        public boolean accept(File f)
                        {
                            if(f.isDirectory())
                                return true;
                            else
                                return false;
                        }
                        public String getDescription()
                        {
                            return ConfigUtil.getRes("browseDlgFilter");
                        }
                    });
                // narrow the text field margins while the chooser is open
                UIManager.getDefaults().put("TextField.margin", new InsetsUIResource(0,1,0,1));
                // showOpenDialog blocks until the chooser closes, so the narrow margin applies
                // only while it is open. Putting null afterwards removes the key from the defaults
                // table.
                int ret = fc.showOpenDialog(getWizard());
                UIManager.getDefaults().put("TextField.margin", null);
                if(ret != JFileChooser.APPROVE_OPTION)
                    return;
                else if(fc.getSelectedFile()==null)
                    return;
                else
                {
                    String path = fc.getSelectedFile().getAbsolutePath();
                    if(path==null || path.trim().length() == 0)
                        return;
                    
                    // The first character outside VALID_PATH shows the ASCII-only error and leaves
                    // the path field unchanged.
                    char[] cpath = path.toCharArray();
                    for(int i = 0; i < cpath.length; i++)
                    {
                        if(VALID_PATH.indexOf(cpath[i]) == -1)
                        {
                            JOptionPane.showMessageDialog(
                                    getWizard(),
                                    ConfigUtil.getRes("asciiOnly"),
                                    ConfigUtil.getRes("error"),
                                    JOptionPane.ERROR_MESSAGE
                                    );
                            return;
                        }
                    }
                    pathField.setText(path);
                }
            }
        });
		
    }
    
	private void enableAppropriate()
	{
		// Fixed at true, so both controls always end up enabled.
		boolean enable = true;
		pathField.setEnabled(enable);
		browseButton.setEnabled(enable);
	}	
    
    private void setupPanel()
    {
    	
    	// Creates pathField and browseButton before the grid places them.
    	initComponents();
    	
        setLayout(new BorderLayout());
        
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        // y moves down one row per control. Row 0 holds the label and row 1 the name field. Row 2
        // holds the export label spanning two columns, and row 3 the path field, which stretches
        // with weightx 1, beside Browse in column 1 at its preferred size.
        int y = 0;
        c.insets = new Insets(50,10,0,0);
        c.gridx=0;
        c.gridy=y++;
        p.add(groupLabel,c);
        c.insets = new Insets(5, 10, 0, 0);
        c.gridx = 0;
        c.gridy = y++;
        p.add(groupNameField,c);
        
    	// Installed after the field is placed: at most 64 characters with the validator built from
    	// this list, and setText("") starts the field empty through it.
    	RestrictedPlainDocument doc = 
        	new RestrictedPlainDocument(64);
    	doc.setValidator("\\\"/*?<>|:", false);
    	groupNameField.setDocument(doc);
        groupNameField.setText("");
        
        //pathLabel
        c.insets = new Insets(20, 10, 0, 0);
        c.gridx = 0;
        c.gridy = y++;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 2;
        p.add(new JLabel(ConfigUtil.getRes("exportFolderLabelText")), c);
               
        
        //pathField
        c.insets = new Insets(5, 10, 0, 0);
        c.gridx = 0;
        c.gridy = y++;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        p.add(pathField, c);

        
        //browse button
        c.insets = new Insets(5, 10, 0, 0);
        c.gridx++;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        p.add(browseButton, c);
               
        JPanel result = new JPanel(new BorderLayout());
        result.add(p,BorderLayout.NORTH);

        setBorder(BorderFactory.createEmptyBorder(10,20,0,20));
        add(ConfigUtil.getBigLabel(ConfigUtil.getRes("newGroupTitle")),BorderLayout.NORTH);
        add(result,BorderLayout.WEST);
    }

    public boolean configure()
    {
    	boolean done;
    	// Same step as leaving with Next, so it always adds the group and returns true.
    	done = panelHiddenOnNext();
    	return done;
    }
}
