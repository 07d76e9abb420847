/*
 * Runs a modal dialog in which the user builds a list of file extensions to exclude and picks a
 * scan category, and returns them as a comma-joined string plus the category's value in an
 * ExtensionExclusionUIObject. Each constructor first sets gehExtension and scanCatObj, then calls
 * initialize to build the widgets, then calls updateData to split the string into the list model
 * and select the category in the combo. The user types an extension, adds it to the top of the
 * list, or removes the selected rows. isValidate joins the list back into gehExtension, so
 * getExtension and getExtensionExclusionUIObject reflect the list's current contents only after
 * isValidate has run.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.override.logicobject.ExtensionExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.SecurityRiskScanCategoryUIObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ExtensionExclusionDialog extends DialogBase
{

    private static final long serialVersionUID = 3688389337742222405L;
    
    /**
     * Upper bound for the joined string checked in isValidate; the input field's document is
     * limited to one character less.
     */
    private static final int MAX_LENGTH = 4000;
    
    /**
     * Characters handed to the input field's document validator in initialize; the comma among
     * them is also the separator used to join and split the stored string.
     */
    private static final String EXCLUDE = " <>,:/|.*\"\\";
    
    private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";
    
    private static final String EXTENSION_SEPERATOR = ",";
    
    private static final MessageResources MSGRES = MessageResources.getInstance();
    
    JTextField gehExtensionTextBox;
    
    /**
     * Comma-joined extensions; set by the edit constructor and overwritten on every isValidate
     * call, and still unset in a new dialog until then.
     */
    String gehExtension;
    
    /**
     * The platform-aware constructors assign this only after the delegated constructor has built
     * and filled the dialog, so nothing run during construction sees the passed value.
     */
    private String platformType = "Windows";
    

    private JPanel extPanel;
    private JButton addExtButton;
    private JButton removeExtButton;

    private DefaultListModel<String> listModel;
    private JList<String> extList;

    /**
     * Eight columns wide at first; getExtensionPanel later sets its preferred width to match the
     * list's scroll pane.
     */
    private JTextField extField = new JTextField(8);

    JLabel riskScanCatLabel = new JLabel(MSGRES.getString(GEH,
            "ExtensionExclusionDialog.label.ScanCat"));
    
    JComboBox<SecurityRiskScanCategoryUIObject> gehScanCatComboBox = new JComboBox<SecurityRiskScanCategoryUIObject>(
            SecurityRiskScanCategoryUIObject.values());
    /**
     * The edit constructor replaces this before updateData copies it into the combo selection.
     */
    private SecurityRiskScanCategoryUIObject scanCatObj = SecurityRiskScanCategoryUIObject.DEFAULT_CATEGORY_UI_OBJECT;
    
    /**
     * Creates a new dialog with an empty extension list and the default scan category.
     */
    public ExtensionExclusionDialog()
    {
        super(Manager.getFrame(),MSGRES.getString(GEH, "ExtensionExclusionDialog.title"), true);
        
        // Must come before updateData, because listModel exists only after initialize has reached
        // getExtensionList through getExtensionPanel.
        initialize(false);

        updateData();
        pack();
        UiUtilities.centerComponent(this);
    
    }
    
    /**
     * Creates a new dialog with an empty extension list for the given platform.
     * 
     * @param platformType
     *            The platform type of the dialog
     */
    public ExtensionExclusionDialog(String platformType)
    {
        this();
        // Runs after this() has finished building and filling the dialog.
        this.platformType = platformType;
    }

    
    /**
     * Creates a new dialog filled from the given exclusion. Used for editing a row in the parent.
     * 
     * @param extUO
     * @param isReadonly
     */
    public ExtensionExclusionDialog(ExtensionExclusionUIObject extUO, boolean isReadonly )
    {
        super(Manager.getFrame(),MSGRES.getString(GEH, "ExtensionExclusionDialog.titleEdit"), true);
        // The exclusion's values are stored before initialize and updateData, so updateData loads
        // them into the list and combo.
        gehExtension=extUO.getExtensionExclusion();
        scanCatObj=SecurityRiskScanCategoryUIObject.fromInteger(extUO.getGehScanCategories());
        initialize( isReadonly );

        updateData();
        pack();
        UiUtilities.centerComponent(this);
    }

    
    /**
     * Creates a new dialog filled from the given exclusion for the given platform. Used for editing a row in the parent.
     * 
     * @param extUO
     * @param isReadonly
     * @param platformType
     */
    public ExtensionExclusionDialog(ExtensionExclusionUIObject extUO, boolean isReadonly , String platformType)
    {
        this(extUO, isReadonly);
        this.platformType = platformType;
    }

    public void updateControls() 
    {
        // Called from the list's selection listener, so Remove is enabled only while at least one
        // row is selected.
        removeExtButton.setEnabled(extList.getSelectedValuesList().toArray().length > 0);
    }

    /**
     * Appends each entry followed by a comma, then cuts off the last character when the list is
     * not empty; for ["exe","dll"] it builds "exe,dll," and returns "exe,dll", and for an empty
     * list it returns "".
     */
    public String generateExtensionString(List<String> list) {
        StringBuffer extString = new StringBuffer();
        int count = list.size();
        for(int i=0; i < count; i++){
            extString.append(list.get(i).toString()).append(EXTENSION_SEPERATOR);
        }
        String appendedString = extString.toString();
        if(count > 0)
            appendedString = extString.substring(0,extString.length()-1);
        return appendedString;
    }
    
    /**
     * Returns the help topic for the dialog.
     */
    @Override
    protected String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_geh_override_add_sro_ext";
    }
    
    /**
     * Returns true if the extension list is not empty and its joined form is at most MAX_LENGTH characters. Otherwise it displays a warning message and returns false.
     */
    @Override
    protected boolean isValidate()
    {
        // The result is stored even when a check below fails, so getExtension returns whatever was
        // last joined.
        gehExtension = generateExtensionString(getSelectedExtensionList());
        if( gehExtension.length() ==0)
        {
            JOptionPane.showMessageDialog(this, MSGRES.getString(GEH, "ExtensionExclusionDialog.error.noActiveSelection"), MSGRES.getString(GEH, "OverridePolicySelectDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (gehExtension.length() > MAX_LENGTH) {
            JOptionPane.showMessageDialog(this, MSGRES.getString(GEH, "ExtensionExclusionDialog.error.maxLength"), MSGRES.getString(GEH, "OverridePolicySelectDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        return true;
        

    }
    
    /**
     * Initialize the dialog, set up the layout and add components.
     */
    private void initialize( boolean isReadonly)
    {
        Container cont = getContentPane();
        cont.setLayout(new BorderLayout());
        // Limits typed text to MAX_LENGTH - 1 characters per entry; the joined total is checked
        // separately in isValidate.
        RestrictedPlainDocument doc = new RestrictedPlainDocument( MAX_LENGTH - 1);
        doc.setValidator(EXCLUDE,false);
        extField.setDocument(doc);
        // The listener enables or disables Add on each key release, depending on whether the field
        // holds any text.
        extField.addKeyListener(new extensionTextKeyListener());
        JPanel newPanel = new JPanel(new GridBagLayout());
        newPanel.add(new AvTemplatePane(MSGRES.getString(GEH,
                "ExtensionExclusionDialog.heading.label"), MSGRES.getString(GEH,
                "ExtensionExclusionDialog.heading.desc")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        newPanel.add(getExtensionPanel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        newPanel.add(riskScanCatLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                           GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
               
        newPanel.add(gehScanCatComboBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                           GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        cont.add(newPanel , BorderLayout.CENTER);
        cont.add( getButtonPanel(), BorderLayout.SOUTH );
        
        // Read-only mode disables every control in the main panel, including the list, field,
        // buttons and combo, and also the OK button.
        if( isReadonly )
        {   // disable everything
            UIUtilities.setContainerStatus(newPanel, false);            
             resetOKButton(false);
        }
    }
    
    private void updateData()
    {
        // Clearing first means the list always matches gehExtension exactly instead of adding to
        // entries already present.
        listModel.removeAllElements();
        List<String> activeList = convertExtStringToList(gehExtension);
        for (int i = 0; i < activeList.size(); i++) 
        {
            if (activeList.get(i) != null)
                listModel.addElement(activeList.get(i));
        }
        gehScanCatComboBox.setSelectedItem(scanCatObj);
    }
    
    /**
     * Splits on commas and trims each piece; StringTokenizer skips empty pieces between adjacent
     * commas, so " exe ,,dll" gives ["exe","dll"].
     */
    private static List<String> convertExtStringToList(String extString)
    {
        List<String> extList = new ArrayList<String>();
        if (!StringUtilities.isEmpty(extString)) 
        {
            StringTokenizer st = new StringTokenizer(extString, EXTENSION_SEPERATOR);
            while (st.hasMoreTokens()) 
            {
                String ext = st.nextToken();
                extList.add(ext.trim());
            }
        }
        return extList;
    }

  private JList<String> getExtensionList() 
  {
      // Created lazily on first call, which also creates listModel; updateData and both button
      // handlers depend on this having happened.
      if (extList == null) 
      {
          listModel = new DefaultListModel<String>();
          extList = new JList<String>(listModel);
          extList.addListSelectionListener(new ListSelectionListener() {
              public void valueChanged(ListSelectionEvent e) 
              {
                  updateControls();
              }
          });
      }
      return extList;
  }
    
  private JButton getAddButton() 
  {
      if (addExtButton == null) 
      {
          addExtButton = new JButton(MSGRES.getString(GEH, "ExtensionExclusionDialog.addButton"));
          addExtButton.addActionListener(new ActionListener() 
          {
              public void actionPerformed(ActionEvent e)
              {
                  // Text is trimmed before the checks, so input that is blank or only spaces adds
                  // nothing.
                  String newExt = extField.getText().trim();
                  if (newExt.length() > 0) 
                  {
                      // The exact-match test is followed by a case-insensitive scan, so "EXE" is
                      // rejected when "exe" is already listed; both paths show the same duplicate
                      // error.
                      if (!listModel.contains(newExt)) 
                      {
                          boolean found = false;
                          String[] arExt = new String[listModel.size()];
                          listModel.copyInto(arExt);
                          for (int index = 0; index < arExt.length; index++) 
                          {
                              if (newExt.equalsIgnoreCase(arExt[index])) 
                              {
                                  JOptionPane.showMessageDialog(null, MSGRES.getString(GEH, "ExtensionExclusionDialog.error.nodupext"), MSGRES.getString(GEH, "ExtensionExclusionDialog.error.dupext"),
                                          JOptionPane.ERROR_MESSAGE);
                                  found = true;
                                  break;   
                              } 
                          }
                          if (!found) 
                          {
                              // New entries go to index 0, so the list and the joined string show
                              // the newest extension first.
                              listModel.add(0, newExt);
                              extField.setText("");
                              // Outside AjaxSwing, Add is disabled until the next key release puts
                              // text back in the field; under AjaxSwing, the cleared field is
                              // instead marked dirty on the current page.
                              if(!AjaxSwingManager.isAjaxSwingRunning()){
                                  addExtButton.setEnabled(false);
                              } else {
                                  ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(extField, true);
                              }  
                          }
                      } 
                      else 
                      {
                          JOptionPane.showMessageDialog(null, MSGRES.getString(GEH, "ExtensionExclusionDialog.error.nodupext"), MSGRES.getString(GEH, "ExtensionExclusionDialog.error.dupext"),
                                  JOptionPane.ERROR_MESSAGE);
                      }
                  }
              }
          });
      }
      return addExtButton;
  }

  private JButton getRemoveExtButton() 
  {
      if (removeExtButton == null) 
      {
          removeExtButton = new JButton(MSGRES.getString(GEH, "ExtensionExclusionDialog.removeButton"));
          removeExtButton.addActionListener(new ActionListener() 
          {
              public void actionPerformed(ActionEvent e) 
              {
                  // Takes a snapshot of the selected values before removing, then removes each one
                  // by equality from the model; with nothing selected it returns early.
                  Object[] selected = extList.getSelectedValuesList().toArray();
                  if (selected.length < 1)
                      return;
                  for (int i = 0; i < selected.length; i++)
                      listModel.removeElement(selected[i]);
              }
          });
      }
      return removeExtButton;
  }

  /**
   * This method initializes extPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getExtensionPanel() 
  {
	  // The panel and its children are built only once, but the button states below are reset on
	  // every call.
	  if (extPanel == null) 
	  {
		  extPanel = new JPanel(new GridBagLayout());
		  extPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(MSGRES.getString(GEH, "ExtensionExclusionDialog.extPanel.title"))));
		  JPanel contentPanel = new JPanel(new GridBagLayout());
		  contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 10));
		  JScrollPane jsp = new JScrollPane(getExtensionList());
		  jsp.setMinimumSize(new Dimension(250, 150));
		  jsp.setPreferredSize(new Dimension(250, 150));
		  contentPanel.add(jsp, new GridBagConstraints(0, 0, 1, 2, 0.5, 1.0, GridBagConstraints.WEST, 
		          GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
		  contentPanel.add(getRemoveExtButton(), new GridBagConstraints(1, 0, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, 
		          GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		  // Gives the input field the scroll pane's preferred width, which is 250 pixels, so the
		  // two line up.
		  extField.setPreferredSize(new Dimension((int)jsp.getPreferredSize().getWidth(), (int)extField.getPreferredSize().getHeight()));
		  contentPanel.add(extField, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		  contentPanel.add(getAddButton(), new GridBagConstraints(1, 2, 1, 1, 0.25, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		  extPanel.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
          UIUtilities.fitJComponent(new JButton[] { getRemoveExtButton(),getAddButton() }); 
	}
	// Remove starts disabled because nothing is selected yet; Add starts disabled only outside
	// AjaxSwing, where the key listener enables it later.
	getRemoveExtButton().setEnabled(false);
    if(!AjaxSwingManager.isAjaxSwingRunning()){
        getAddButton().setEnabled(false);
    }
	return extPanel;
  }

  
  /**
   * Returns every entry in list order and skips exact (case-sensitive) repeats, whatever the
   * selection; isValidate joins this result.
   */
  private List<String> getSelectedExtensionList() 
  {
      List<String> extList = new ArrayList<String>();
      for (int i = 0; i < listModel.size(); i++) 
      {
          Object o = listModel.getElementAt(i);
          if (!extList.contains(o))
          {
              extList.add(listModel.getElementAt(i)); 
          }
      }
      return extList;
  } 
  
    /** Returns the comma-separated extension string */
    public String getExtension()
    {
        
        // Returns the edit constructor's value or the result of the last isValidate call, and is
        // unset in a new dialog until isValidate runs.
        return gehExtension;
    }
    
    
    
    public  ExtensionExclusionUIObject getExtensionExclusionUIObject()
    {
        // Pairs the stored string with the category value of the item currently selected in the
        // combo, which updateData has set to scanCatObj.
        return new ExtensionExclusionUIObject( gehExtension, ((SecurityRiskScanCategoryUIObject) gehScanCatComboBox.getSelectedItem()).getGehScanCategories() );
    
    }
    
 
  private class extensionTextKeyListener extends KeyAdapter 
  {
      public void keyReleased(KeyEvent e) 
      {
          if (e.getSource() == extField) 
          {
              // Any text enables Add, even spaces only; the add handler then trims it and adds
              // nothing.
              if (extField.getText().length() > 0) 
              {
            	  addExtButton.setEnabled(true);
            	  
              } 
              else 
              {
            	  addExtButton.setEnabled(false);
              }
          }

      }
  }
    
    
    
}
