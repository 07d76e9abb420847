/*
 * Wizard page offering two choices: create a new client group under the wizard's root, or point at
 * a folder holding a client install package. The two radio buttons drive the rest of the page.
 * validateControls decides which inputs are editable and how the wizard's Next button is labelled,
 * and valuesValid checks only the inputs of the selected choice. getNextIndex picks the following
 * page, and panelHiddenOnNext uses that index to decide whether to build a group. For the package
 * choice, valuesValid may read a database flag and copy or unzip the package's setup.ini into a
 * scratch folder, then asks the user to confirm before storing the package path on the wizard.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.Sepm;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * NewGroupPanel contains controls for indicating the name of a new
 * group to be added to the SEPM database.
 */
public class NewGroupPanel extends DMWizardPanel
{
	private static final long serialVersionUID = 1L;
	private JRadioButton newDeployOption;
    private JRadioButton clientDeployOption;
    private JTextField groupNameField;
    private JLabel groupFolderLabel;
    private JTextField groupFolderField;
    private JButton browser;
    /**
     * Reused on every call of panelHiddenOnNext, which gives it a fresh GUID and name each time
     * before wrapping it.
     */
    private SemClientGroup semClientGroup;
    
    /**
     * Characters accepted in the package folder path, both by the folder field's document and by
     * the check on a path picked with Browse; a path holding anything else, such as an accented
     * letter, is refused.
     */
    private static final String VALID_PATH = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&()-_+={}[]\\/:;,. ";

    public NewGroupPanel(DMWizard wizard)
    {
        super(wizard);
        newDeployOption = new JRadioButton(ConfigUtil.getRes("newGroup"));
        clientDeployOption = new JRadioButton(ConfigUtil.getRes("clientDeployOption"));
        groupNameField = new JTextField(20);
        groupFolderLabel = new JLabel(ConfigUtil.getRes("clientDeployGroupFolder"));
        groupFolderField = new JTextField(30);
        browser = new JButton(ConfigUtil.getRes("browse"));
        semClientGroup = new SemClientGroup();
        
        // Grouping makes the two options mutually exclusive, so later code tests one of them with
        // isSelected and treats the other as its opposite.
        ButtonGroup bg = new ButtonGroup();
        bg.add(newDeployOption);
        bg.add(clientDeployOption);
        
        newDeployOption.setSelected(true);
 
        setupPanel();
    }
    
    public void panelShown()
    {
    	// Focus moves to the name field only when the new-group option is selected; for the
    	// package choice focus is left where it was.
    	if(newDeployOption.isSelected())
    		groupNameField.requestFocus();
    }
    //This gets called when the panel is really shown
    public void panelReallyShown()
    {
    	if(newDeployOption.isSelected())
    		groupNameField.requestFocus();
    }
    /**
     * Checks run in order and stop at the first failure, each showing an error dialog before
     * returning false. For the new-group choice the check is a blank name after trim. For the
     * package choice it is a blank folder after trim, then the setup.ini check.
     */
    public boolean valuesValid()
    {
        //check this is creating a new group
        // and if so that some name has been specified
        if(newDeployOption.isSelected() && groupNameField.getText().trim().length() == 0)
        {
            JOptionPane.showMessageDialog(
                getWizard(),
                ConfigUtil.getRes("enterGroupName"),
                ConfigUtil.getRes("error"),
                JOptionPane.ERROR_MESSAGE
                );
            return false;
        }
        //check this is a group deploy and that some path has been specified
        if (clientDeployOption.isSelected()&& groupFolderField.getText().trim().length() == 0) 
        {
            JOptionPane.showMessageDialog(
                    getWizard(),
                    ConfigUtil.getRes("packageOutput"),
                    ConfigUtil.getRes("error"),
                    JOptionPane.ERROR_MESSAGE
                    );
                return false;
        }
        //check setup.ini
        if(clientDeployOption.isSelected() && !getWizard().getMode())
        {
        	// Reached only for the package choice when getMode() is false, so in the other mode
        	// this method never stores a package path. checkIdcSetting returns true only when
        	// setup.ini needed a change, which brings up the warning.
        	if(checkIdcSetting())
        	{
	        	// The warning sits in a read-only, word-wrapping text area of 40 columns with the
	        	// panel's background, so long text wraps inside the dialog.
	        	JTextArea area =new JTextArea(ConfigUtil.getRes("idcError"));
	        	area.setColumns(40);
	            area.setOpaque(false);
	            area.setEditable(false);
	            area.setLineWrap(true);
	            area.setWrapStyleWord(true);
	            area.setAlignmentX(Component.LEFT_ALIGNMENT);
	            area.setBackground(getBackground());
	            area.setSize(getPreferredSize());
	            int res = JOptionPane.showConfirmDialog(
		                    getWizard(),
		                    area,
		                    ConfigUtil.getRes("warning"),
		                    JOptionPane.OK_CANCEL_OPTION
		                    );
	            // Only Cancel keeps the user on the page; OK and closing the dialog
	            // (CLOSED_OPTION) both go on to store the path.
	            if(res == JOptionPane.CANCEL_OPTION)
	            	return false;
        	}
	           	     
	        getWizard().setPackagePath( groupFolderField.getText().trim());
        }
        
        return true;
    }
    
    /**
     * Copies or extracts the setup.ini found in the "group folder" path
     * into a temp folder and checks it against the IDC setting.
     * Returns true if the setup.ini had to be modified.
     */
    private boolean checkIdcSetting()
    {
    	boolean idcEnabled = false;
    	try
    	{
    		// Reads the telemetry client install data flag from the configuration root. Any
    		// failure, including opening the database, is printed and ends the check with false,
    		// so no warning appears when the database cannot be reached.
    		Sepm.initDB();
			idcEnabled = ConfigManager.getConfigManager().getSemConfigRootObject().getOptTelemetryClientInstallData().getOptEnabled();
    	}
    	catch (Throwable e)
        {
			System.err.println("Can't get connection to db.");
			e.printStackTrace();
			return false;
		}
		finally
        {
	        // Runs on the success path and also after the early return in the catch block.
	        Sepm.closeDB();
		
	    }//end of try-catch-finally block
    	
    	String packageFolderName = groupFolderField.getText().trim();
    	String setupIni = packageFolderName + File.separator + "setup.ini";
    	String setupExe = packageFolderName + File.separator + "setup.exe";
    	// createTempFolder clears and recreates the same folder on every call, so no copy from an
    	// earlier check can take part in this one.
    	String tempFolder = createTempFolder();
    	String tmpSetupIni = tempFolder + File.separator + "setup.ini";
    	// A loose setup.ini in the folder wins, and setup.exe is read as a zip archive only when
    	// no setup.ini exists. If neither exists, nothing is written to the temp folder and the
    	// method returns false.
    	if(new File(setupIni).exists())
    		Utility.copyFile(setupIni, tmpSetupIni);
    	else if(new File(setupExe).exists())
    	{
    		 extractSetupIni(setupExe, tmpSetupIni);
    	}
	    boolean isModified = false;
	    if(new File(tmpSetupIni).exists())
	    {
	    	// Only a package that PackageUtil reports as eligible for the setting is changed, and
	    	// modifySetupIni's result becomes the return value.
	    	if(PackageUtil.isPackageAvailForIdcSetting(tmpSetupIni))
	    	{
	    		isModified = PackageUtil.modifySetupIni(tmpSetupIni, idcEnabled);
	    	}
	    }
	    	
	     
		 //delete the temp folder
		 Utility.deleteDir(tempFolder);
		 // The change is made on the temp copy only, and the temp folder is deleted before
		 // returning. The package folder is left as it was, and only the boolean reports the
		 // outcome.
		 return isModified;

    	
    }
    
    //extract setup.ini from package file "setup.exe" to the input params: tmpFile
    private void extractSetupIni(String setupExe, String tempFile)
    {
    	// Copies the archive entry named exactly setup.ini at the archive root to tempFile in
    	// 1024-byte chunks. A missing entry writes nothing. Any exception is printed and
    	// swallowed, so the caller learns the outcome only from whether tempFile exists, and a
    	// failure part-way can leave a partial file.
    	int bufferSize  = 1024;
    	BufferedOutputStream bos = null;
    	byte[] buff = new byte[bufferSize];
    	InputStream is = null;
    	ZipFile zip = null;
    	try
    	{
    		 zip = new ZipFile(setupExe);
    		 ZipEntry entry= zip.getEntry("setup.ini");
             if (entry != null)
             {
                 is = zip.getInputStream(entry);
                 bos = new BufferedOutputStream(new FileOutputStream (tempFile), bufferSize);
                 int len;

                 while ((len = is.read(buff, 0, bufferSize)) > 0)
                 {
                     // Writes exactly the count read on each pass, so a short last chunk carries
                     // no leftover bytes from the previous read.
                     bos.write(buff, 0, len);
                 }
                 bos.flush();
             }
    		
    	}
    	catch (Exception e)
    	{
	        e.printStackTrace();
        }
    	finally
		{
    		// Both streams are closed whether or not the copy worked; ZipFile.close has its own
    		// try so its IOException stays inside this method.
    		IOUtilities.closeInputStream(is);
			IOUtilities.closeOutputStream(bos);			
			if(zip != null)
			{
				try
                {
	                zip.close();
                }
                catch (IOException e)
                {
	                e.printStackTrace();
                }
			}					
        }
    }
    
    /*create a new temp folder to extract the files from "setup.exe" */
	private String createTempFolder()
	{
		// Always the same path, sepmTemp under java.io.tmpdir; whatever is already there is
		// deleted before the folder is made again.
		File temp = new File(System.getProperty("java.io.tmpdir")+ File.separator +"sepmTemp");
		Utility.delete(temp);
		// A failed mkdirs is only logged, and the path is returned anyway.
		if(!temp.mkdirs())
		{				
			System.out.println("in createTempFolder(): fail to creat the folder");
		}
		return temp.getAbsolutePath();
	}
    public int getPrevIndex()
    {
        return 1;
    }
    
    public int getNextIndex()
    {
        // The index also tells panelHiddenOnNext whether to create a group: 6 for the new-group
        // choice, 4 for the package choice.
        if (newDeployOption.isSelected())
        {
            return 6;
        }
        else
        {
            return 4;
        }
    }
    
    public boolean panelHiddenOnNext()
    {
        // Adds a group and returns true only for the new-group choice; for the package choice
        // nothing changes and it returns false. resetRoot runs before the wrapper is attached as a
        // child of the root. The name is the untrimmed field text when getMode() is false,
        // otherwise the new group name from the configuration's deploy settings.
        if (getNextIndex() == 6)
        {
            // add a new group under the wizard's root
            getWizard().resetRoot();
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
        return false;
    }
    
    
    private void setupPanel()
    {
        setLayout(new BorderLayout());
        
        // Single-column grid. Row 0 holds the new-group option and row 1 its name field. Row 2
        // holds the package option, row 3 the folder label and row 4 the folder field with Browse.
        // Options have a left inset of 10 and their inputs 30, so each input sits indented under
        // its option.
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(50,10,0,0);
        c.gridx=0;
        c.gridy=0;
        p.add(newDeployOption,c);
        
        // Both option listeners call validateControls, so editability and the Next button label
        // follow the selection.
        newDeployOption.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                validateControls();
            }
        });
        
        // Name field document: at most 64 characters, with a validator built from the character
        // list below.
        RestrictedPlainDocument doc = 
        	new RestrictedPlainDocument(64);
    	doc.setValidator("\\\"/*?<>|:", false);
    	groupNameField.setDocument(doc);
        
        groupNameField.setText("");
        groupNameField.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent e)
            {
                // Enter in the name field clicks the wizard's Next button, the same as pressing it
                // with the mouse.
                if(e.getKeyCode() == KeyEvent.VK_ENTER)
                    getWizard().getNextButton().doClick();
            }
        });
        c.insets = new Insets(0,30,0,0);
        c.gridx = 0;
        c.gridy = 1;
        p.add(groupNameField,c);
        
        c.insets = new Insets(20,10,0,0);
        c.gridx = 0;
        c.gridy = 2;
        p.add(clientDeployOption, c);
        clientDeployOption.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                validateControls();
            }
            
        });
        c.insets = new Insets(0,30,0,0);
        c.gridy = 3;
        p.add(groupFolderLabel,c);
        
        c.gridy=4;
        p.add(getClientDeployPanel(),c);        
              
        JPanel result = new JPanel(new BorderLayout());
        result.add(p,BorderLayout.NORTH);

        setBorder(BorderFactory.createEmptyBorder(10,20,0,20));
        add(ConfigUtil.getBigLabel(ConfigUtil.getRes("newGroupTitle")),BorderLayout.NORTH);
        add(result,BorderLayout.WEST);
    }
    //returns the panel containing the deploy to folder setup controls
    private JPanel getClientDeployPanel()
    {
    	// The folder field takes up to 512 characters checked against VALID_PATH; Browse applies
    	// the same character check to a chosen path.
    	RestrictedPlainDocument doc = 
        	new RestrictedPlainDocument(512);
	    doc.setValidator(VALID_PATH, true);
	    groupFolderField.setDocument(doc);
        
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEADING,5,10));
        p.add(groupFolderField);
        p.add(browser);
        browser.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // FILES_AND_DIRECTORIES mode with a directories-only filter lets the user land on
                // a folder. The cast to BasicFileChooserUI pre-fills the name box with the current
                // directory, and it needs the active look and feel's chooser UI to extend that
                // class.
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
                
                int ret = fc.showOpenDialog(getWizard());
                
                // Cancel, no selection or a blank path leave the folder field unchanged.
                if(ret != JFileChooser.APPROVE_OPTION)
                    return;
                else if(fc.getSelectedFile()==null)
                    return;
                else
                {
                    String path = fc.getSelectedFile().getAbsolutePath();
                    if(path==null || path.trim().length() == 0)
                        return;
                    
                    char[] cpath = path.toCharArray();
                    // Stops at the first character not in VALID_PATH, shows the ASCII-only error
                    // and leaves the folder field as it was.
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
                    groupFolderField.setText(path);
                }
            }
        });
        
        return p;
    }
    
    public void validateControls()
    {
        // New-group choice: the name field is editable and the folder label, field and Browse are
        // off, and Next keeps its Next label and FirstUseWizard.nextButton hot key. Package
        // choice: the reverse, with Next relabelled Finish and given the
        // FirstUseWizard.finishButton hot key.
        boolean isNewDeploy = newDeployOption.isSelected();
        groupNameField.setEditable(isNewDeploy);
        groupFolderLabel.setEnabled(!isNewDeploy);
        groupFolderField.setEditable(!isNewDeploy);
        browser.setEnabled(!isNewDeploy);
        if(isNewDeploy)
        {
            getWizard().updateNextButtonText(ConfigUtil.getRes("nextButton"));
            getWizard().updateNextButtonHotKey(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install", "FirstUseWizard.nextButton", KeyEvent.VK_N));
        }
        else
        {
            getWizard().updateNextButtonText(ConfigUtil.getRes("finishButton"));
            getWizard().updateNextButtonHotKey(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install", "FirstUseWizard.finishButton", KeyEvent.VK_F));
        }
    }
    
    /**return 0 if "Create new group" is chosen.
     * return 1 if "Deploy to client group folder" is chosen.
     */
    public int getDeploymentOption()
    {
    	return newDeployOption.isSelected() ? 0 : 1;
    }
    
    public boolean configure()
    {
    	// Runs the same step as leaving the page with Next, so it returns true only for the
    	// new-group choice.
    	boolean done;
    	done = panelHiddenOnNext();
    	return done;
    }
}
