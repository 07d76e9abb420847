/*
 * Builds a Swing panel that lets the installer pick a disaster recovery data archive, then checks
 * it and loads it into the shared recovery data held by MainFrame. The constructor creates the
 * widgets in initUI and only then wires their listeners in initAction. The checkbox decides
 * whether recovery is used. Ticking it fills the path field from the newest matching file in
 * MainFrame.RECOVERY_FILE_PATH, unticking clears both the field and MainFrame's recovery data, and
 * each toggle is broadcast through the main frame's recovery data monitor.
 * validateRecoveryDataContent is the public step that checks the chosen path, loads the file, and
 * keeps or discards the loaded data depending on its validation result.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.util.StringUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The layout differs by product type. Only the non-SB layout shows the path field and browse
 * button, and the SB layout adds components only when a default recovery file was found.
 */
public class DisasterRecoveryPanel  extends JPanel
{
	private static final long serialVersionUID = -5915203884075630240L;
	
	/**
	 * Heading text, chosen in initUI by whether the main frame reports a new server and by product
	 * type.
	 */
	private ReadOnlyTextArea jTextRecoveryDescription;
	private JCheckBox jCheckBoxRecovery;
	/**
	 * HTML description shown under the checkbox; clicking its link opens documentation through an
	 * external command.
	 */
	private JTextPane jTextRecovery;
	private JButton jBtnBrowse;
	
	// path of the recovery data file to apply
	private JTextField appliedFilePathField = null;
	
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
		"com.ralrora.scm.install.install");

	/**
	 * Resolved once when the class loads, and used only as the heading for a new server.
	 */
	private static String RECOVERY_DESCRIPTION = MSG_RES
			.getString("WelcomePanel.recovery.SectionTitle");
		
	/**
	 * Used as the dialog parent, the source of the recovery data monitor and the new-server check;
	 * the validation code still guards against it being null.
	 */
	private final MainFrame mainFrame;
	
	public DisasterRecoveryPanel(MainFrame mainFrame){
		this.mainFrame = mainFrame;
		// initUI must run first, because initAction attaches listeners to the checkbox and button
		// that initUI creates.
		initUI();
		initAction();
	}
	
	 private void initUI() {
	       
	        setLayout(new GridBagLayout());
	        setBackground(MainFrame.CONFIG_BG_COLOR);

	        jTextRecoveryDescription = new ReadOnlyTextArea(this);
			// Product type is read once here and decides both the texts and which layout is built
			// below.
			boolean isSBE = MainFrame.isSBProduct();
			if (mainFrame.isNewServer()) {
				jTextRecoveryDescription.setText(RECOVERY_DESCRIPTION);
			} else if (isSBE) {
				jTextRecoveryDescription.setText(MSG_RES
						.getString("WelcomePanel.recovery.smb.SectionTitleForReconfig"));

			} else {
				jTextRecoveryDescription.setText(MSG_RES
						.getString("WelcomePanel.recovery.SectionTitleForReconfig"));
			}
			

	        jBtnBrowse = new JButton(MSG_RES
					.getString("WelcomePanel.recovery.browseBtnText"));
			
	        String recoveryDescription = null;
	        // Single argument that MessageFormat substitutes into any {0} placeholder of the
	        // chosen description message.
	        Object[] obj = { "\"http://docs.example/recovery\""};

	        if(!isSBE){
	        	jCheckBoxRecovery = new JCheckBox(MSG_RES
						.getString("WelcomePanel.recovery.CheckBoxDescription"));
		        recoveryDescription = "<html>" + WelcomePanel.getLinkableCss() + MessageFormat.format(MSG_RES
				.getString("WelcomePanel.recovery.description"),obj) + "</html>";
		    } else {
		    	jCheckBoxRecovery = new JCheckBox(MSG_RES
						.getString("WelcomePanel.recovery.smb.reconfig.recoveryCheckBox"));
		    	 recoveryDescription = "<html>" + WelcomePanel.getLinkableCss() + MessageFormat.format(MSG_RES
							.getString("SMBPasswordPanel.recovery.DetailsHTML"),obj) + "</html>";
		    }
	        
	        // Shown as read-only HTML that borrows the checkbox's font and background, so the text
	        // blends in with it.
	        jTextRecovery = new JTextPane();
	        jTextRecovery.setContentType("text/html");
	        jTextRecovery.setEditable(false);
	        jTextRecovery.setFont(jCheckBoxRecovery.getFont());
	        jTextRecovery.setBackground(jCheckBoxRecovery.getBackground());
	        jTextRecovery.setText(recoveryDescription);
	        jTextRecovery.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent e) {
                    // Only a click (ACTIVATED) opens the address, and hover enter or exit events
                    // are ignored. The command hands the address to the Windows URL handler
                    // through rundll32, and any failure is only printed.
                    if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
                        try {
                            String[] cmd = new String[] {"rundll32", "url.dll,FileProtocolHandler", "\"http://docs.example/recovery\""};
                            Runtime.getRuntime().exec(cmd);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
	                   
	        // disaster recovery
	        File recoveryFile = getDefaultRecoveryDataFile();
	        // A default file counts as detected only if the recovery directory exists and holds at
	        // least one matching name; the checkbox starts ticked in that case.
	        boolean detected = recoveryFile != null;
	        
            jCheckBoxRecovery.setSelected(detected);
           
            // Starts disabled and read-only. The non-SB branch below enables it to match the
            // checkbox, while in the SB layout it stays disabled and is never added to the panel.
            appliedFilePathField = new JTextField();

            appliedFilePathField.setEditable(false);
            appliedFilePathField.setEnabled(false);
            appliedFilePathField.setColumns(30);
            
            FilePathDocument pathDoc = new FilePathDocument();
            // Passing false makes the listed characters forbidden rather than the only ones
            // allowed, so any inserted text containing one of them is refused whole.
            pathDoc.setValidator("\"<>*?|", false);
            appliedFilePathField.setDocument(pathDoc);

            // set default recovery data file
            appliedFilePathField.setText(getFilePath(recoveryFile));
            
	        // GridBag rows start at 1 and increase by one for each added line of components.
	        int row = 1;
			if (!MainFrame.isSBProduct()) {
				// The browse button and path field follow the checkbox's initial state, the same
				// rule setRecoveryCheckBoxState reapplies on each toggle.
				jBtnBrowse.setEnabled(jCheckBoxRecovery.isSelected());
				appliedFilePathField.setEnabled(jCheckBoxRecovery.isSelected());
				appliedFilePathField
						.setEditable(jCheckBoxRecovery.isSelected());
				// add a small margin, shouldn't look crammed together
	        	add(jTextRecoveryDescription, new GridBagConstraints(0, row,
                        3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10),
                        0, 0));
                row++;
	        	add(jCheckBoxRecovery, new GridBagConstraints(0, row,
                        3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10),
                        0, 0));
                row++;
	        	// The path field is sized to 80 percent of the checkbox's preferred width and to
	        	// the button's height, e.g. a 300-pixel checkbox gives a 240-pixel field. Its
	        	// two-column span leaves column 2 for the button.
	        	Dimension filePathFieldDS = new Dimension((int)(jCheckBoxRecovery.getPreferredSize().getWidth()*.8),
	        			(int)jBtnBrowse.getPreferredSize().getHeight());
	        	appliedFilePathField.setPreferredSize(filePathFieldDS);

	            add(appliedFilePathField, new GridBagConstraints(0, row,
                        2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 14, 0, 0),
                        0, 0));
	            add(jBtnBrowse, new GridBagConstraints(2, row,
                        1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 15),
                        0, 0));
	            row++;
	            JScrollPane jscrollRecovery = new JScrollPane(jTextRecovery);
				jscrollRecovery.setPreferredSize(new Dimension(50, 60));
				jscrollRecovery.setBorder(null);
				jscrollRecovery.setAutoscrolls(false);
				add(jscrollRecovery, new GridBagConstraints(0, row, 3, 1, 1.0,
				        0.0, GridBagConstraints.NORTHWEST,
				        GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 10),
				        0, 0));
			} else {
				// In the SB layout nothing is added when no default file exists, which leaves the
				// panel empty.
				if(detected){
					add(jTextRecoveryDescription, new GridBagConstraints(0, row,
						2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10),
						0, 0));
					row++;
					add(jCheckBoxRecovery, new GridBagConstraints(0, row,
						1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10),
						0, 0));
					row++;
					JScrollPane jscrollRecovery = new JScrollPane(jTextRecovery);
					jscrollRecovery.setPreferredSize(new Dimension(50, 30));
					jscrollRecovery.setBorder(null);
					jscrollRecovery.setAutoscrolls(false);
					add(jscrollRecovery, new GridBagConstraints(0, row, 
							1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 10),
							0, 0));
				}
			}	
	 }
	 
	 /**
	  * Reads the live checkbox state. Both validation methods return success immediately when it
	  * is unticked.
	  */
	 public boolean isRecoveryFileCheckBoxSelected(){
		 return jCheckBoxRecovery.isSelected();
	 }
	 
	 private void initAction() {

		 // Every checkbox click, tick or untick, goes through setRecoveryCheckBoxState, which
		 // updates the field, the button and the shared recovery data.
		 jCheckBoxRecovery.addActionListener(new AbstractAction() {
		        private static final long serialVersionUID = 1L;

		        public void actionPerformed(ActionEvent e) {
		        	setRecoveryCheckBoxState(false);
		        }
		    });
		 
		  jBtnBrowse.addActionListener(new ActionListener() {
			  public void actionPerformed(ActionEvent e) {
			     
			      JFileChooser fc = new JFileChooser();
			      fc.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "RecoveryData.titleSelectBackupFile"));
			      // Opens the chooser on the path currently in the field, but only when that path
			      // still exists on disk.
			      File recoveryFile = getCurrentChosenRecoveryFile();
			      if (recoveryFile != null && recoveryFile.exists())
			          fc.setSelectedFile(recoveryFile);

			      fc.setFileFilter(new FileFilter() {
			          public boolean accept(File f) {
			              // Directories stay visible for navigation, and files must end with
			              // ".zip" in lower case because endsWith is case-sensitive.
			              return f.isDirectory() || f.getPath().endsWith(".zip");
			          }
			          public String getDescription() {
			              return MessageResources.getInstance().getString("com.ralrora.scm.install.install", "RecoveryData.filterDescription");
			          }
			      });

			      // The margin override applies only while the modal dialog is open. Putting null
			      // afterwards removes the entry from the UI defaults.
			      UIManager.getDefaults().put("TextField.margin", new InsetsUIResource(0, 1, 0, 1));
			      int ret = fc.showOpenDialog(mainFrame);
			      UIManager.getDefaults().put("TextField.margin", null);


			      if (ret != JFileChooser.APPROVE_OPTION)
			          return;
			      File selectedRecoveryFile = fc.getSelectedFile();
			      if (selectedRecoveryFile == null)
			          return;
			      // getFilePath returns an empty string for a file that does not exist, so typing
			      // a missing name into the chooser leaves the field unchanged.
			      String path = getFilePath(selectedRecoveryFile);
			      
			      if(StringUtilities.isEmpty(path))
			    	  return;
			      
			      appliedFilePathField.setText(path);
			  }
		      
		  });

	 }
	 
	/**
	 * Turns the trimmed field text into a File, or null when the field is empty; the file need not
	 * exist.
	 */
	private File getCurrentChosenRecoveryFile() {
		File recoveryFile = null;
		String recoveryFilePath = appliedFilePathField.getText()
				.trim();
		if (!StringUtilities.isEmpty(recoveryFilePath)) {
			recoveryFile = new File(recoveryFilePath.trim());
		}
		return recoveryFile;
	}
	/**
	 * Unticking drops MainFrame's recovery data and clears the path. Ticking keeps any path
	 * already entered and only fills an empty field with the default file, or leaves it empty if
	 * there is none.
	 */
	private void setRecoveryCheckBoxState(boolean isBackground){
		        	
    	if(!isRecoveryFileCheckBoxSelected()){
    		MainFrame.setRecoveryData(null);  
    		appliedFilePathField.setText("");
    	}
    	else
    	{
    		String recoverFilePath = appliedFilePathField.getText().trim();
    		
    		if(StringUtilities.isEmpty(recoverFilePath)){
    			File recoveryFile = getDefaultRecoveryDataFile();
    			if(recoveryFile!=null){
    				recoverFilePath = getFilePath(recoveryFile);
    				appliedFilePathField.setText(recoverFilePath);
    			}else{
    				appliedFilePathField.setText("");
    			}
    		}
    	}
    	        	
    	// The enabled state is kept in step only in the non-SB layout, where these controls are
    	// shown.
    	if (!MainFrame.isSBProduct()) {
    		jBtnBrowse.setEnabled(jCheckBoxRecovery.isSelected());
    		appliedFilePathField.setEnabled(jCheckBoxRecovery.isSelected());
    		appliedFilePathField.setEditable(jCheckBoxRecovery.isSelected());
		}
    	
    	// Listeners get the current shared data, which is null right after an untick.
    	mainFrame.getRecoveryDataMonitor().fireRecoveryDataChanged(MainFrame.getRecoveryData());
	}
	
	
	
	 /**
	  * Picks the last name in plain string order among the files the recovery filename filter
	  * accepts. For example, names b-2 and b-10 sort as b-10, b-2, so b-2 is chosen. Returns null
	  * when the directory is missing or has no match.
	  */
	 private File getDefaultRecoveryDataFile() {
	    	
	    	File recoveryDir = new File(MainFrame.RECOVERY_FILE_PATH);
	        File recoveryFile = null;
	        if (recoveryDir.exists() && recoveryDir.isDirectory()) {
	            String files[] = recoveryDir.list(RecoveryData.getRecoveryFilenameFilter());
	            if (files.length > 0) {
	                System.out.println("Found disaster recovery file(s).");		           
	                Arrays.sort(files);
	                recoveryFile = new File(recoveryDir, files[files.length - 1]);	                
	            }
	        }
	        return recoveryFile;
	    }
	
	/**
	 * Returns true without any checks when the checkbox is unticked. Otherwise the path goes to
	 * MainFrame.validRecoveryFile when it does not exist, when it names a file ending in .zip in
	 * any case, when running in background, or when there is no main frame. An existing directory
	 * or any other file instead gets a choose-file error dialog.
	 */
	private boolean validateRecoveryFile(String recoveryFilePath,boolean isBackground){
		boolean ret = true;
		try{
			if(!isRecoveryFileCheckBoxSelected())
				return ret;
			
			File recoveryFile = new File(recoveryFilePath);
		    if(recoveryFile==null || !recoveryFile.exists() || 
		    		(recoveryFile.isFile()&&recoveryFile.getName().toLowerCase().matches(".*\\.zip")) || 
		    		isBackground || mainFrame == null){	
		    	if (!MainFrame.validRecoveryFile(recoveryFile)){
		    		if (!isBackground && mainFrame != null){
		    			JOptionPane.showMessageDialog(mainFrame, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "WelcomePanel.recovery.errorFileMsg"), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "WelcomePanel.recovery.title"), JOptionPane.ERROR_MESSAGE);
		    		}
		    		return false;
		    	}
	    	}
		    else
		    {
		    	JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "WelcomePanel.recovery.chooseRecoveryFile"), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "WelcomePanel.recovery.chooseRecoveryFile.Title"), JOptionPane.ERROR_MESSAGE);
		    	return false;
		    }			
		  }
	      catch (IOException e)
    	  {
		      // I/O failures and any other failures are both logged, reported to the user only in
		      // interactive mode with a main frame, and turned into false.
		      System.out.println("Error validating recovery data: " + e.getMessage());
		      e.printStackTrace();
		      if (mainFrame != null && !isBackground) {
                  JOptionPane.showMessageDialog(mainFrame, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "WelcomePanel.recovery.errorMsg"), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "WelcomePanel.recovery.title"), JOptionPane.ERROR_MESSAGE);
              }
		     return false;
	      
    	  }
	      catch(Exception ex)
    	  {
    		  System.out.println("Error validating recovery data: " + ex.getMessage());
		      ex.printStackTrace();
		      if (mainFrame != null && !isBackground) {
                  JOptionPane.showMessageDialog(mainFrame, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "WelcomePanel.recovery.errorMsg"), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "WelcomePanel.recovery.title"), JOptionPane.ERROR_MESSAGE);
              }
		      return false;
    	  }
       
		return ret;
	} 
	/**
	 * The canonical form resolves relative parts and links; if that fails, the absolute path is
	 * used. A null or missing file gives an empty string.
	 */
	private String getFilePath(File file) {
		String filePath = "";
		if (file != null && file.exists()) {
			try {
				filePath = file.getCanonicalPath();
			} catch (IOException e) {
				filePath = file.getAbsolutePath();
			}
		}
		return filePath;
	}	
	
	/**
	 * Unticked means recovery is not requested, so the method succeeds at once. Ticked requires a
	 * non-empty path that passes validateRecoveryFile and loads through
	 * MainFrame.loadRecoveryFile; only then is the loaded data validated.
	 */
	public boolean validateRecoveryDataContent(){
		
		if(isRecoveryFileCheckBoxSelected()){
			String recoveryFilePath = appliedFilePathField.getText()
					.trim();
			
			if(StringUtilities.isEmpty(recoveryFilePath)){
				if(mainFrame != null){
					
					JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "WelcomePanel.recovery.chooseRecoveryFile"), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "WelcomePanel.recovery.chooseRecoveryFile.Title"), JOptionPane.ERROR_MESSAGE);				
				}
				return false;
			}
		
			if(!validateRecoveryFile(recoveryFilePath,false))
			    	return false;
		
			File recoveryFile = new File(recoveryFilePath);
	
			// load recovery data
			if (MainFrame.loadRecoveryFile(mainFrame,recoveryFile,false)) {
			    
				// Result codes other than 1 and 2 count as success. Codes 1 and 2 only fail or
				// prompt when a main frame exists.
				int result = MainFrame.getRecoveryData().validateRecoveryData();
				boolean success = true;
				// 1: invalid data, 2: default data will be used
				if (result == 1 && mainFrame != null) {
				    success = false;
					JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "WelcomePanel.recovery.errorDataMsg"), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "WelcomePanel.recovery.title"), JOptionPane.ERROR_MESSAGE);
				}
				else if (result == 2 && mainFrame != null)
                {
				    int option = JOptionPane.showConfirmDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "WelcomePanel.recovery.usingDefaultData"), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "WelcomePanel.recovery.title"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
				    // In JOptionPane, Yes has the same value as OK_OPTION, so answering Yes keeps
				    // the data, while No or closing the dialog discards it.
				    if (option != JOptionPane.OK_OPTION)
                        success = false;
                }
				
				if(success){
					mainFrame.getRecoveryDataMonitor().fireRecoveryDataChanged(MainFrame.getRecoveryData());
					return true;
				}
				else
				{
					// Rejected data is cleared from MainFrame so that later steps see no recovery
					// data.
					MainFrame.setRecoveryData(null);
					return false;
				}
				
			}else{
				// A failed load also clears any data held from before.
				MainFrame.setRecoveryData(null);
				return false;
			}
		}
		return true;
	}

	
	 /** Document that limits the length and rejects or restricts to a set of characters. **/
    private static class FilePathDocument extends PlainDocument {
        
        private static final long serialVersionUID = 1L;
        /**
         * Upper bound used by the no-argument constructor, and the fallback for non-positive
         * limits.
         */
        private static final int MAX_CHAR = 255;
        private int maxCharacters = 0;
        private boolean allowChar = false; //If true only the given chars are allowed, if false the given chars are rejected
        /**
         * Characters to reject or require; null turns off the character check entirely.
         */
        private String validator = null;
        
        public FilePathDocument() {
            this(MAX_CHAR);
        }

        /**
         * A limit of 0 or less falls back to 255.
         */
        public FilePathDocument(int maxChars) {
            if(maxChars > 0) maxCharacters = maxChars;
            else maxCharacters = MAX_CHAR;
        }
        
        public void setValidator(String validator,boolean allowChar) {
            this.validator = validator;
            this.allowChar = allowChar;
        }
        
        /** Overridden insertString which validates the text to insert in the document. **/
        public void insertString(int offset, String text, AttributeSet attributes)
                throws BadLocationException {
            // Null text skips both checks and goes straight to the superclass.
            if(text == null) {
                super.insertString(offset, null, attributes);
                return;
            }
            
            //check for validation
            if(validator != null) {
                // Allow mode: every inserted character must appear in validator, or the whole
                // insert is refused with a beep and a BadLocationException.
                if(allowChar) {
                    char[] chars = text.toCharArray();
                    for (int i = 0; i < chars.length; i ++) {
                        if (validator.indexOf(chars[i]) == -1) {
                            Toolkit.getDefaultToolkit().beep();
                            throw new BadLocationException(text,offset);
                        }
                    }
                }
                else {
                    // Reject mode: the insert fails if it contains any validator character.
                    char[] chars = validator.toCharArray();
                    for(int i = 0 ; i < chars.length ;i++) {
                        if(text.indexOf(chars[i]) != -1) {
                            Toolkit.getDefaultToolkit().beep();
                            throw new BadLocationException(text,offset);
                        }
                    }
                }
            }
            //check if the max number of characters has been reached.  If so, don't allow any more characters
            if ((getLength() + text.length()) <= maxCharacters)
            	super.insertString(offset, text, attributes);
            else {
            	// An over-long insert is dropped whole with only a beep and no exception. For
            	// example, 250 existing characters plus a 6-character paste gives 256, which is
            	// more than 255, so nothing is inserted.
            	Toolkit.getDefaultToolkit().beep();
            }
        }
    }
    
}
