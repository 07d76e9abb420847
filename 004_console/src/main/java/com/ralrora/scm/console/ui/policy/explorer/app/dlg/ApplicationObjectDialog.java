/*
 * Modal dialog that creates an application record in an AppTableModel or edits the one at a given
 * row. The constructor has jbInit build the fields with restricted documents, then initDialog
 * copies the edited row's values in. OK checks, in order, that not every field is empty, the file
 * name, the last-modified date and the fingerprint length. The first failure shows a message,
 * focuses the field and keeps the dialog open. When all pass, setAppObject copies the fields into
 * the row's existing object or a new one, the model is updated and the dialog closes; Cancel
 * closes without touching the model.
 */
package com.ralrora.scm.console.ui.policy.explorer.app.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.ApplicationObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.explorer.app.data.AppTableModel;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * New/Edit application dialog It is Modal dialog, so JDialog cannot make sure
 * who called it. So pass the appTableModel as a parameter to it.
 */
public class ApplicationObjectDialog extends JDialog {
   
    private static final long serialVersionUID = 1L;

    JPanel contentPanel = new JPanel();

    BorderLayout borderLayout1 = new BorderLayout();

    JPanel bottomPanel = new JPanel();

    JPanel mainPanel = new JPanel();

    JTextField fileNameTextField = new JTextField();

    JLabel nameLbl = new JLabel();

    JLabel dscrLbl = new JLabel();

    JLabel sizeLbl = new JLabel();

    JLabel lastModLbl = new JLabel();

    JLabel chkSumLbl = new JLabel();

    JTextField dscrTextField = new JTextField();

    JTextField szTextField = new JTextField();

    JTextField lastModTextField = new JTextField();

    JTextField chkSumTextField = new JTextField();

    JButton cancelButton = new JButton();

    JButton okButton = new JButton();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    Border border1;

    GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * Model that the dialog reads from in edit mode and writes to on OK; the no-argument
     * constructor leaves it null.
     */
    private AppTableModel appTableModel = null;

    //used to judge whether it is edit of table or 
    // popup is used for "new"
    boolean isEditAction = false;
    /**
     * Row to edit. Edit mode needs isEditAction true and this row at 0 or more; otherwise OK adds
     * a new object, so a call with true and -1 still behaves as new.
     */
    int editRowIndex = -1;

    public ApplicationObjectDialog(Frame frame, String title, boolean modal, AppTableModel model) {
    	// Delegates with editAction false and row -1, which selects new mode.
    	this(frame,title,modal,model,false,-1); 
    }	
    /**
     * @param frame
     * @param title
     * @param modal
     * @param model
     * @param editAction
     * @param whichRow
     */
    public ApplicationObjectDialog(Frame frame, String title, boolean modal, AppTableModel model,boolean editAction, int whichRow) {
        super(frame, title, modal);
        appTableModel = model;
        isEditAction = editAction;
        editRowIndex = whichRow;
        // jbInit must run before initDialog because it replaces each field's document, which would
        // discard any text set earlier. Any exception is logged and the constructor still returns,
        // possibly with a partly built dialog.
        try {
            jbInit();
            initDialog();
            pack();
            UiUtilities.setDefaultButton(this,okButton);               
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * Builds an untitled, non-modal dialog with no owner and no model.
     */
    public ApplicationObjectDialog() {
        this(null, "", false, null);
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        dispose();
    }

    void okButton_actionPerformed(ActionEvent e) {
        // Each failing check returns before the model is touched, so a rejected entry leaves the
        // table as it was.
        boolean isValid = validateInput();
        if (!isValid)
            return;
            
        if (!validateFileName(fileNameTextField.getText()))
            return;

        try {
          
         // Throws GUICheckException carrying the date field; the catch below uses that field to
         // set focus.
         checkLastModifyDate();
         
         // need to check checksum value if it is not 32 length or 0
         // ignore 0 length..
         int checksumLen = chkSumTextField.getText().trim().length(); 
         // The document already caps the field at 32 characters, so the only rejected lengths are
         // 1 to 31. For example, 30 hex digits fail, while an empty field or exactly 32 digits
         // pass.
         if (checksumLen > 0 && checksumLen != 32){
        	 throw new GUICheckException(
        			 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.fingerprintIsA128BitHexNumber"),
			chkSumTextField);
         }
            
		} catch (GUICheckException ex) {
			JOptionPane.showMessageDialog(
				this,
				ex.getMessage(),
				 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.error"),
				JOptionPane.ERROR_MESSAGE);
			// Focus goes to whichever field the exception names, date or fingerprint, and the
			// dialog stays open.
			ex.getErrorComponent().requestFocus();
			return;
        }

        ApplicationObject appObj = null;
       // Edit mode changes the model's own object in place and then calls
       // updateApplicationObjectAtRow for that row; new mode builds a fresh object and adds it.
       if (isEditAction && editRowIndex > -1){//edit action
	       	appObj = appTableModel.getApplicationObjectAt(editRowIndex);
			setAppObject(appObj);
			appTableModel.updateApplicationObjectAtRow(editRowIndex);
       }else{// NEW action
			appObj = new ApplicationObject();
			setAppObject(appObj);
			appTableModel.addAppObject(appObj);
       }

        dispose();
    }

    private void initDialog() {
			 	
		// Only edit mode prefills, reading the object at editRowIndex; new mode keeps the empty
		// fields that jbInit set.
		if(isEditAction && editRowIndex > -1){
			ApplicationObject appObj = appTableModel.getApplicationObjectAt(editRowIndex);				
			fileNameTextField.setText(appObj.getFileName());
			dscrTextField.setText(appObj.getFileDescription());
			szTextField.setText(Long.valueOf(appObj.getSize()).toString());
			chkSumTextField.setText(appObj.getMd5Checksum());
			lastModTextField.setText(appObj.getModifyDate());
		}
    }
    private void jbInit() throws Exception {
        // Sets a starting size that the constructor's later pack call replaces with the preferred
        // size.
        this.setSize(new Dimension(333, 300));
        border1 = new EtchedBorder(
            EtchedBorder.RAISED,
            UIColorUtilities.TITLED_BORDER_HIGHLIGHT,
            UIColorUtilities.TITLED_BORDER_SHADOW);
        contentPanel.setLayout(borderLayout1);
        mainPanel.setLayout(gridBagLayout2);
        nameLbl.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.label.fileName")); 
        dscrLbl.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.label.description")); 
        sizeLbl.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.label.size")); 
        lastModLbl.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.label.lastModified"));
        chkSumLbl.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.label.fingerprint")); 
        fileNameTextField.setText(""); 
		//limited to 260 chars max, the characters " ? < > | are rejected
        RestrictedPlainDocument fileNameDoc = new RestrictedPlainDocument(260);
        fileNameDoc.setValidator("\"?<>|",false);
        fileNameTextField.setDocument(fileNameDoc);      

        
        dscrTextField.setText("");
		//limited to 1024 chars max
        RestrictedPlainDocument dscrDoc = new RestrictedPlainDocument(1024);
        dscrTextField.setDocument(dscrDoc);
    
        //size may not exceed Long.MAX_VALUE
        NumberPlainDocument sizeDoc = new NumberPlainDocument( Long.MAX_VALUE);
        szTextField.setDocument(sizeDoc);
        szTextField.setText("");

        lastModTextField.setText(""); 
        // Caps the date at 10 characters, the length of a two-digit month, two-digit day and
        // four-digit year with two slashes; the format itself is checked on OK by
        // checkLastModifyDate.
        RestrictedPlainDocument lastModDoc = new RestrictedPlainDocument(10);
        lastModTextField.setDocument(lastModDoc);

        chkSumTextField.setText("");
        // At most 32 characters, the length the OK check requires for a non-empty fingerprint.
        RestrictedPlainDocument chkSumDoc = new RestrictedPlainDocument(32);
        fileNameTextField.setPreferredSize(new Dimension(240,20));
        // Unlike the file name validator, which passes false with its rejected characters, this
        // one passes true with the hex digits in both cases.
        chkSumDoc.setValidator("1234567890ABCDEFabcdef",true);
        chkSumTextField.setDocument(chkSumDoc);
        bottomPanel.setLayout(gridBagLayout1);
        // Each button's text and mnemonic come from UIText under the same key.
        cancelButton.setMnemonic(UIText.getHotKey(512));
        cancelButton.setText(UIText.get(512)); 
        cancelButton.addActionListener(new NewAppDialog_cancelButton_actionAdapter(this));
        okButton.setMnemonic(UIText.getHotKey(3584));
        okButton.setText(UIText.get(3584)); 
        okButton.addActionListener(new NewAppDialog_okButton_actionAdapter(this));
        bottomPanel.setBorder(border1);
        this.getContentPane().add(contentPanel);
        contentPanel.add(bottomPanel, BorderLayout.SOUTH);
        contentPanel.add(mainPanel, BorderLayout.CENTER);
        // Labels sit in column 0 and fields in column 1, on rows 0, 1, 3, 4 and 5 for name,
        // description, size, last modified and fingerprint; nothing uses row 2. Only the fields
        // have weightx 1.0 and fill HORIZONTAL, so extra width goes to them.
        mainPanel.add(
            sizeLbl,
            new GridBagConstraints(
                0,
                3,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 10, 5, 0),
                0,
                0));
        mainPanel.add(
            lastModLbl,
            new GridBagConstraints(
                0,
                4,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 10, 5, 0),
                0,
                0));
        mainPanel.add(
            chkSumLbl,
            new GridBagConstraints(
                0,
                5,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 10, 10, 0),
                0,
                0));
        mainPanel.add(
            nameLbl,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(10, 10, 5, 0),
                0,
                0));
        mainPanel.add(
            dscrLbl,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 10, 5, 0),
                0,
                0));
        mainPanel.add(
            fileNameTextField,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 5, 10),
                0,
                0));
        mainPanel.add(
            dscrTextField,
            new GridBagConstraints(
                1,
                1,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 5, 10),
                0,
                0));
        mainPanel.add(
            chkSumTextField,
            new GridBagConstraints(
                1,
                5,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 10, 10),
                0,
                0));
        mainPanel.add(
            lastModTextField,
            new GridBagConstraints(
                1,
                4,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 5, 10),
                0,
                0));
        mainPanel.add(
            szTextField,
            new GridBagConstraints(
                1,
                3,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 5, 10),
                0,
                0));
        bottomPanel.add(
            cancelButton,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(10, 5, 10, 10),
                0,
                0));
        // OK takes column 0 with weightx 1.0 and anchor EAST, so that cell takes up the spare
        // width and both buttons stay against the right edge, with OK to the left of Cancel.
        bottomPanel.add(
            okButton,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(10, 10, 10, 5),
                0,
                0));
    }

    private void setAppObject(ApplicationObject appObj) {
        appObj.setFileName(fileNameTextField.getText());
        appObj.setFileDescription(dscrTextField.getText());
        
        String szText = szTextField.getText();
        // An empty size field is stored as -1; any other text goes through Long.parseLong, so it
        // has to be a plain decimal long.
        long size = szText.equals("") ? -1 : Long.parseLong(szText);
        appObj.setSize(size);
        // The remaining fields are stored as typed, without the trimming that the checks apply.
        appObj.setMd5Checksum(chkSumTextField.getText());
        appObj.setModifyDate(lastModTextField.getText());

    }

    /**
     * check the fields of the dialog. If all of them are empty, show an error;
     * otherwise it is OK to create the application record.
     *  
     */
    private boolean validateInput() {
        String name = fileNameTextField.getText();
        String dscr = dscrTextField.getText();
        String sz = szTextField.getText();
        String lm = lastModTextField.getText();
        String chkSum = chkSumTextField.getText();

        // Raw, untrimmed text is compared, so a field holding only spaces counts as filled here;
        // the file name check that follows does trim.
        if (name.equals("") && dscr.equals("") && chkSum.equals("") && sz.equals("") && lm.equals("")) {
            JOptionPane.showMessageDialog(
                this,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.oneOrMoreFieldsMustBeEntered"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.application"),
                JOptionPane.ERROR_MESSAGE);
            fileNameTextField.requestFocus(true);
            return false;
        }
        return true;
    }

	private boolean validateFileName( String fileName){
		// A name that is blank after trimming is rejected; this message is parented to the main
		// frame rather than to this dialog.
		if(fileName.trim().length() ==0){
		        JOptionPane.showMessageDialog(Manager.getFrame(),
		        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.filenameFieldCannotBeEmpty")); 
		        fileNameTextField.requestFocus();

		        return false;
		      }
		    
				//only '*' ( length 1)  alone is valid, otherwise, '*'  not allowed
				if(fileName.indexOf("*") != -1 && fileName.length() >1) {
					JOptionPane.showMessageDialog(
					    		   this,
					    		  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.invalidFilename"),			    		  
					    		  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.error"),			    		 
					    		   JOptionPane.ERROR_MESSAGE);
				   fileNameTextField.requestFocus();
				   return false;
				}
				return true;
	}
	
	
    /**
     * Throw the first one if find any problem.
     * 
     * @throws GUICheckException
     *  
     */
    private void checkLastModifyDate() throws GUICheckException {
		String text = lastModTextField.getText();
		// An empty or blank date is optional and passes.
		if (text.trim().length() == 0)
			return;
        
		text = text.trim();	
		int col = 0; 
		final int MONTH = 0;
		final int DAY = 1;
		final int YEAR = 2;	
		
		// The date is split on "/" into month, day and year, and col counts the parts.
		// StringTokenizer skips empty tokens, so "1//2024" yields only two parts and fails the
		// count check below.
		StringTokenizer st = new StringTokenizer(text, "/");
		while(st.hasMoreTokens()){
			String part = st.nextToken();
			switch(col) 
			{
				case MONTH : {
					// The message is formatted with the part before parsing, so the same text can
					// be thrown from either the range check or the parse failure.
					Object []monthArgs = {part};							
			        String str =  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.monthShouldBe");
					String fm = java.text.MessageFormat.format(str, monthArgs);
					try {
						
						// month can be ignored by * char
						if( part.equals("*")){
							// This break leaves the switch, not the loop, so col still advances.
							break;
						}
						int month = Integer.parseInt(part);
						if (month < 1 || month > 12)
							throw new GUICheckException( fm, lastModTextField);

					} catch (NumberFormatException ex) {
						throw new GUICheckException(fm, lastModTextField);
					}

					break;
				}
				case DAY: {
					Object[] dayArgs = { part };
					String str =  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.dayShouldBe");
					String fm = java.text.MessageFormat.format(str, dayArgs);
					
					// day can be ignored by * char
					if( part.equals("*")){
						break;
					}
					try {
						int day = Integer.parseInt(part);
						if (day < 1 || day > 31)
							throw new GUICheckException(fm, lastModTextField);

					} catch (NumberFormatException ex) {
						throw new GUICheckException(fm, lastModTextField);
					}
					break;
				}
				case YEAR: {
					
						Object []yearArgs = {part};						
				    	String str =  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.yearShouldBe");							 								
						String fm = java.text.MessageFormat.format(str, yearArgs);
						
						// year can be ignored by * char
						if( part.equals("*")){
							break;
						}

					try {
						int year = Integer.parseInt(part);

						// The year must lie between 1000 and 9999, so 99 or 10000 is rejected.
						if (year < 1000 || year > 9999)
							throw new GUICheckException(fm, lastModTextField);

					} catch (NumberFormatException ex) {
						throw new GUICheckException(fm, lastModTextField);
					}
					break;
				}
				default : 
						  throw new GUICheckException( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.dataFormatShouldBe"), lastModTextField);		
			}
			col++;
		}
		if (col < 3) 
			throw new GUICheckException( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.dataFormatShouldBe"), lastModTextField);		
		
		if(text.endsWith("/"))
			throw new GUICheckException( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ApplicationObjectDialog.dataFormatShouldBe"), lastModTextField);		

    }

    /**
     * Both adapters hold the dialog and forward their button's event to the matching handler.
     */
    static class NewAppDialog_cancelButton_actionAdapter implements ActionListener {
        ApplicationObjectDialog adaptee;

        NewAppDialog_cancelButton_actionAdapter(ApplicationObjectDialog adaptee) {
            this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e) {
            adaptee.cancelButton_actionPerformed(e);
        }
    }

    static class NewAppDialog_okButton_actionAdapter implements ActionListener {
        ApplicationObjectDialog adaptee;

        NewAppDialog_okButton_actionAdapter(ApplicationObjectDialog adaptee) {
            this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e) {
            adaptee.okButton_actionPerformed(e);
        }
    }
}
