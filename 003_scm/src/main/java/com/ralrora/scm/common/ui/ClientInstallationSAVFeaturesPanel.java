/*
 * Swing panel of check boxes for choosing which client install features are on, backed by a
 * ClientInstallationFeatures model. setObject loads the box states from the model's entry for the
 * current version, and the user or setFeaturePackage, setAllSelected and setClientFeatureEnabled
 * then change them. save writes the states back as OPT flags into the same model, which getObject
 * returns. The boxes form a tree: SAV gates E-mail, Download and TruScan, and E-mail gates
 * Outlook, POP3 and Notes; savChkBoxChanged and emailChkBoxChanged enforce this after each change.
 * The SB flag, set before the layout is built, hides several rows and narrows what save writes.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;

/**
 * This panel defines the UI for the SAVE|SBE Client FeatureSet
 */
public class ClientInstallationSAVFeaturesPanel extends JPanel
{
   private static final long serialVersionUID = 1L;  

   /**
    * Package codes accepted by setFeaturePackage; any other value leaves the selections alone and
    * only re-applies the dependency rules.
    */
   public static final int TYPE_ALL = 1;
   public static final int TYPE_AV_ONLY = 2;
   public static final int TYPE_AV_PT = 3;
   public static final int TYPE_FW_ONLY = 4;
   public static final int TYPE_FW_DC = 5;
   public static final int TYPE_SB = 6;

   /**
    * Each control is created on the first call of its getter and kept for the panel's lifetime, so
    * boxes that setupPanel leaves out still exist once a getter has run.
    */
   private JTextArea descArea;
   private GenericCheckBox SAVChkBox;
   private GenericCheckBox emailChkBox;
   private GenericCheckBox outlookChkBox;
   private GenericCheckBox notesChkBox;
   private GenericCheckBox pop3ChkBox;
   private GenericCheckBox deviceChkBox;
   private JCheckBox downloadChkBox;
   private JCheckBox ntpChkBox;
   private JCheckBox truscanChkBox;
   private JCheckBox ITPChkBox;
   /**
    * The model that save writes into and getObject returns; setObject replaces it with the
    * caller's object.
    */
   private ClientInstallationFeatures features;
   /**
    * Applied to the boxes by setReadOnly() at construction and again at the end of each setObject.
    */
   private boolean readOnly;
   private boolean showDesc;
   /**
    * When true, setupPanel shows only the SAV, E-mail and NTP rows, and save writes Core plus four
    * features instead of the full set.
    */
   private boolean isSBProduct = false;
   private boolean showSeperator = true;
   /**
    * Version handed to findFeatureVersionFromFeatureSet on every lookup; set it before setObject
    * or save so both work on the intended version entry.
    */
   private String currentVersion = "12.1.2000.0";

   /**
    * Constructor.
    */
   public ClientInstallationSAVFeaturesPanel()
   {
      // Goes through the one-argument form with the description shown, ending in a non-SB,
      // editable panel with separators.
      this(true);
   }

   /**
    * Constructor.
    */
   public ClientInstallationSAVFeaturesPanel(boolean isSBE, boolean showDesc, boolean showSeperator)
   {
      // The four-argument constructor has already stored isSBE before building the layout, so this
      // assignment does not change which rows appear.
      this(isSBE,showDesc,showSeperator,false);
      this.isSBProduct = isSBE;
   }
   
   public ClientInstallationSAVFeaturesPanel(boolean isSBE, boolean showDesc, boolean showSeperator, boolean readOnly)
   {
      this.isSBProduct = isSBE;
      this.readOnly = readOnly;
      this.showDesc = showDesc;
      this.showSeperator = showSeperator;
      // The fields are assigned first because setupPanel and setReadOnly read isSBProduct,
      // showDesc, showSeperator and readOnly; a fresh model here means getObject has something to
      // return even if setObject is never called.
      features = createNewFeatures();
      setupPanel();
      setReadOnly();
   }

   /**
    * Constructor. 
    * 
    * @param showDesc whether the description text area should be
    * shown.
    */
   public ClientInstallationSAVFeaturesPanel(boolean showDesc)
   {
      this(showDesc,true);
   }

   /**
    * Constructor.
    * 
    * @param showDesc whether the description text area should be
    * shown.
    * @param showSeperator whether the Seperator should be shown.
    */
   public ClientInstallationSAVFeaturesPanel(boolean showDesc, boolean showSeperator)
   {
      this(false,showDesc, showSeperator,false);
   }

   private ClientInstallationFeatures createNewFeatures()
   {
      ClientInstallationFeatures result = ClientInstallFeatureSetUtility.createNewFeatureSet();
      return (result);
   }

   /**
    * Returns the model object itself; it reflects the boxes only after save has run.
    */
   public ClientInstallationFeatures getObject()
   {  return(features);
   }

   /**
    * Conveinence method for adding a new client feature to the current
    * enabled client features.
    */
   private void addFeature(ClientFeature feature)
   {  EnabledClientFeatures enabledFeature = (EnabledClientFeatures)features.getEnabledClientFeatures().get(0);
      // Features are added to the first EnabledClientFeatures entry, so the set must hold at least
      // one entry.
      enabledFeature.addClientFeature(feature);
   }

   /**
    * Conveinence method for adding an OPT feature to the set
    * of OPT feature attributes.
    */
   private void setFeature(String type, boolean enabled)
   {  ClientFeature feature = getClientFeature(type);
      // Looking up before creating keeps one ClientFeature per name: when getClientFeature finds
      // it, a second save updates its flag instead of adding a duplicate.
      if (feature == null)
      {  feature = new ClientFeature();
         feature.setFeatureName(type);
         addFeature(feature);
      }
      // Only the OPT flag is written; an existing entry's default flag is kept, and
      // isFeatureEnabled prefers the OPT flag when reading back.
      feature.setOptEnabled(enabled ? Boolean.TRUE : Boolean.FALSE);
   }

   /**
    * ALL checks everything; AV_ONLY and AV_PT check everything except NTP, ITP and, for non-SB,
    * Device; FW_ONLY clears everything, then checks NTP and ITP; FW_DC also checks Device for
    * non-SB; SB sets seven boxes without clearing the rest first.
    */
   public void setFeaturePackage(int type)
   {  switch (type)
      {
      case TYPE_ALL:
         setAllSelected();
         break;
      case TYPE_AV_ONLY:
      case TYPE_AV_PT:
         setAllSelected();
         getNTPChkBox().setSelected(false);
         getITPChkBox().setSelected(false);
         if(!isSBProduct()){
            getDeviceChkBox().setSelected(false);
         }
         break;
      case TYPE_FW_ONLY:
         setAllSelected(false);
         getNTPChkBox().setSelected(true);
         getITPChkBox().setSelected(true);
         break;
      case TYPE_FW_DC:
         setAllSelected(false);
         if(!isSBProduct()){
             getDeviceChkBox().setSelected(true);
         }
         getNTPChkBox().setSelected(true);
         getITPChkBox().setSelected(true);
         break;
      case TYPE_SB:
         getSAVChkBox().setSelected(true);
         getNTPChkBox().setSelected(true);
         getITPChkBox().setSelected(true);
         getTruScanChkBox().setSelected(true);
         getEmailChkBox().setSelected(false);
         getPop3ChkBox().setSelected(false);
         getOutlookChkBox().setSelected(false);
         break;
      default:
         break;
      }
      // The dependency rules are applied here whatever the preset did: TYPE_SB leaves E-mail off,
      // so Outlook and POP3 end up cleared and disabled.
      savChkBoxChanged();
      emailChkBoxChanged();
   }

   /**
    * This method writes the GUI model to the mapped object, which can be later
    * retrieved by getObject().
    */
   public void save()
   {  boolean enabled;
      /*
       * Save the key features attributes.
       */
      setFeature("Core",true);
      // Core is written as enabled on every save regardless of the boxes; SAVMain follows the SAV
      // box in both product modes.
      enabled = getSAVChkBox().isSelected();
      setFeature("SAVMain",  enabled);
      // For non-SB every box is written. For SB, NotesSnapin, OutlookSnapin, Pop3Smtp, Download,
      // ITPMain and DCMain are not written, so any such entries already in the model keep their
      // previous flags.
      if (!isSBProduct()){
          enabled = getTruScanChkBox().isSelected();
          setFeature("TruScan", enabled);
          enabled = getDownloadChkBox().isSelected();
          setFeature("Download", enabled);
          enabled = getEmailChkBox().isSelected();
          setFeature("EMailTools", enabled);
          enabled = getOutlookChkBox().isSelected();
          setFeature("OutlookSnapin", enabled);
          enabled = getNotesChkBox().isSelected();
          setFeature("NotesSnapin", enabled);
          enabled = getPop3ChkBox().isSelected();
          setFeature("Pop3Smtp", enabled);
          enabled = getNTPChkBox().isSelected();
          setFeature("NTPMain", enabled);
          enabled = getITPChkBox().isSelected();
          setFeature("ITPMain", enabled);
          enabled = getDeviceChkBox().isSelected();
          setFeature("DCMain", enabled);
      }
      else{
          enabled = getEmailChkBox().isSelected();
          setFeature("EMailTools", enabled);
          // The TruScan box is not shown for SB, so TruScan follows SAV.
          enabled = getSAVChkBox().isSelected();
          setFeature("TruScan", enabled);
          enabled = getNTPChkBox().isSelected();
          setFeature("NTPMain", enabled);
      }
   }
   
   /**
    * State methods call these getters rather than reading the fields, so they work for boxes that
    * were never added to the layout.
    */
   private JCheckBox getNTPChkBox(){
       if (ntpChkBox == null){
           ntpChkBox = new JCheckBox(getString("ClientInstallationSAVFeatureDlg.NTPMain"));
           ntpChkBox.setToolTipText(getString("ClientInstallationSAVFeatureDlg.NTPMain"));
       }
       return ntpChkBox;
   }
   
   private JCheckBox getDownloadChkBox(){
       if (downloadChkBox == null){
           downloadChkBox = new JCheckBox(getString("ClientInstallationSAVFeatureDlg.DownloadChkBox"));
           downloadChkBox.setToolTipText(getString("ClientInstallationSAVFeatureDlg.DownloadChkBox"));
       }
       return downloadChkBox;
   }
   
   private JCheckBox getTruScanChkBox(){
       if (truscanChkBox == null){
           truscanChkBox =  new JCheckBox(getString("ClientInstallationSAVFeatureDlg.TruScanChkBox"));
           truscanChkBox.setToolTipText(getString("ClientInstallationSAVFeatureDlg.TruScanChkBox"));
       }
       return truscanChkBox;
   }
   
   private JCheckBox getITPChkBox(){
       if (ITPChkBox == null){
           ITPChkBox =  new JCheckBox(getString("ClientInstallationSAVFeatureDlg.IPSChkBox"));
           ITPChkBox.setToolTipText(getString("ClientInstallationSAVFeatureDlg.IPSChkBox"));
       }
       return ITPChkBox;
   }
   
   
   /**
    * Sets NTP and ITP together; neither box appears in savChkBoxChanged or emailChkBoxChanged, so
    * no refresh follows.
    */
   public void setEnableFW(boolean enable){
       getNTPChkBox().setSelected(enable);
       getITPChkBox().setSelected(enable);
   }
   
   public void setAllSelected(){
       setAllSelected(true);
   }

   /**
    * Notes, Download and Device are touched only for non-SB. The closing refresh means that
    * passing false also disables the boxes that SAV and E-mail gate, not just clears them.
    */
   public void setAllSelected(boolean selected){
       getSAVChkBox().setSelected(selected);
       getEmailChkBox().setSelected(selected);
       getOutlookChkBox().setSelected(selected);
       getTruScanChkBox().setSelected(selected);
       getNTPChkBox().setSelected(selected);
       getITPChkBox().setSelected(selected);
       if(!isSBProduct()){
       getNotesChkBox().setSelected(selected);
       }
       getPop3ChkBox().setSelected(selected);
       if (!isSBProduct()){
           getDownloadChkBox().setSelected(selected);
           getDeviceChkBox().setSelected(selected);
       }
       savChkBoxChanged();
       emailChkBoxChanged();
   }
   
   

   /**
    * Later save calls write into this same object, so the caller's set is changed in place.
    */
   public void setObject(ClientInstallationFeatures featureSet)
   {  
      features = featureSet;
      
      // Each box reads its flag from the entry for getCurrentVersion(); a feature missing from
      // that entry reads as off.
      getSAVChkBox().setSelected(isFeatureEnabled("SAVMain"));
      getEmailChkBox().setSelected(isFeatureEnabled("EMailTools"));
      getOutlookChkBox().setSelected(isFeatureEnabled("OutlookSnapin"));
      getTruScanChkBox().setSelected(isFeatureEnabled("TruScan"));
      if(!isSBProduct()){
          getNotesChkBox().setSelected(isFeatureEnabled("NotesSnapin"));
      }
      getPop3ChkBox().setSelected(isFeatureEnabled("Pop3Smtp"));
      getNTPChkBox().setSelected(isFeatureEnabled("NTPMain"));
      getITPChkBox().setSelected(isFeatureEnabled("ITPMain"));
      if (!isSBProduct()){
          getDownloadChkBox().setSelected(isFeatureEnabled("Download"));
          getDeviceChkBox().setSelected(isFeatureEnabled("DCMain"));
      }
      // The refresh runs after loading, so a stored combination that breaks the tree is corrected
      // on screen: SAVMain off with EMailTools on ends with E-mail cleared and disabled, and that
      // reaches the model on the next save.
      savChkBoxChanged();
      emailChkBoxChanged();
      // Re-applies the constructor's readOnly flag after the boxes change.
      setReadOnly();
   }

   /**
    * Method to set the value of the client feature check box
    * when NOT using the ClientInstallationFeatures object.
    * Note that there is no check to make sure the for <code>True</code>,
    * the dependencies of the specified feature are also set.
    */
   public void setClientFeatureEnabled(String type, boolean isEnabled) {
       // type must not be null. Unknown names, Core, and NotesSnapin, DCMain and Download on an SB
       // panel are ignored, and no dependency refresh is run here.
       if (type.equals("SAVMain")){
           getSAVChkBox().setSelected(isEnabled);
       }
       else if (type.equals("EMailTools")){
           getEmailChkBox().setSelected(isEnabled);
       }
       else if (type.equals("OutlookSnapin")) {
           getOutlookChkBox().setSelected(isEnabled);
       }
       else if (type.equals("NotesSnapin")&&!isSBProduct()) {
           getNotesChkBox().setSelected(isEnabled);
       }
       else if (type.equals("Pop3Smtp")) {
           getPop3ChkBox().setSelected(isEnabled);
       }
       else if (type.equals("DCMain")&&!isSBProduct()) {
           getDeviceChkBox().setSelected(isEnabled);
       }
       else if (type.equals("NTPMain")) {
           getNTPChkBox().setSelected(isEnabled);
       }
       else if (type.equals("ITPMain")) {
           getITPChkBox().setSelected(isEnabled);
       }
       else if (type.equals("Download")&&!isSBProduct()){
           getDownloadChkBox().setSelected(isEnabled);
       }
       else if(type.equals("TruScan")){
           getTruScanChkBox().setSelected(isEnabled);
       }
   }

   private ClientFeature getClientFeature(String type)
   {  
      // The entry for getCurrentVersion() is scanned in list order; the first ClientFeature whose
      // name equals type is returned, and null means no feature of that name.
      EnabledClientFeatures eFeature = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(getCurrentVersion(), features);
   	   
      List<?> allFeature = eFeature.getClientFeature();
      Iterator<?> it = allFeature.iterator();
      while(it.hasNext()){
         ClientFeature cFeature = (ClientFeature)it.next();
         if (type.equals(cFeature.getFeatureName())){
            return (cFeature);
         }
      }
      return (null);
   }

   private boolean isFeatureEnabled(String type)
   {  ClientFeature feature = getClientFeature(type);
      if (feature != null)
      {  Boolean enabled = feature.getOptEnabled();
         // A null OPT flag falls back to the default flag; the result is unboxed on return, so a
         // feature that is present needs at least one of the two flags set.
         if (enabled == null)
         {  enabled = feature.getDefEnabled();
         }
         return (enabled);
      }
      return (false);
   }
   
   /**
    * Retrieves the i18n string matching the given key.  Looks only
    * in the "com.ralrora.scm.common.ui.ui" resource file.
    * 
    * @param key the key of the string to retrieve
    * @return the retrieved string.
    */
   private static String getString(String key)
   {
      return MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", key);
   }

   private void setupPanel()
   {  setLayout(new BorderLayout());

      // Rows stack in one GridBag column; y grows only when a row is added, so skipped rows leave
      // no empty grid rows.
      int y = 0;
      JPanel p = new JPanel(new GridBagLayout());
      if (showDesc)
      {  p.add(getDescArea(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,new Insets(12,10,2,10),0,0));
         p.add(new JSeparator(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(2,10,2,10),0,0));
      }
      // The left insets draw the dependency tree: 20 for top-level boxes, 40 for the boxes SAV
      // gates and 60 for the boxes E-mail gates.
      p.add(getSAVChkBox(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,20,0,10),0,0));
      if (!isSBProduct()){
          p.add(getTruScanChkBox(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,40,0,10),0,0));
          p.add(getDownloadChkBox(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,40,0,10),0,0));
      }
      p.add(getEmailChkBox(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,40,0,10),0,0));
      if (!isSBProduct()){
          p.add(getPop3ChkBox(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,60,0,10),0,0));
          p.add(getOutlookChkBox(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,60,0,10),0,0));
      }
      if(!isSBProduct()){
          p.add(getNotesChkBox(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,60,0,10),0,0));
      }
      // Separators between the groups appear only when showSeperator is set.
      if (showSeperator){
          p.add(new JSeparator(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(2,10,2,10),0,0));
      }
      p.add(getNTPChkBox(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,20,0,10),0,0));  
      if (showSeperator){
          p.add(new JSeparator(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(2,10,2,10),0,0));
      }
      if (!isSBProduct()){
          p.add(getITPChkBox(),new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,20,0,10),0,0));
      }
      if(showSeperator){
          p.add(new JSeparator(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.BOTH,new Insets(2,10,2,10),0,0));
      }
      if(!isSBProduct()){
          p.add(getDeviceChkBox(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,20,2,10),0,0));
      }
      // The empty label is the only cell with weighty 1, so it takes all spare height and keeps
      // the rows packed at the top.
      p.add(new JLabel(""),new GridBagConstraints(0,y++,1,1,1,1,GridBagConstraints.WEST, GridBagConstraints.BOTH,new Insets(2,30,2,10),0,0));
      add(p,BorderLayout.CENTER);
   }

   private JTextArea getDescArea()
   {  if (descArea == null)
      {  descArea = new JTextArea();
         // Made to look like a wrapped label: transparent, not editable or focusable, two rows
         // tall, with the panel background and the label colour and font installed from the look
         // and feel.
         descArea.setOpaque(false);
         descArea.setEditable(false);
         descArea.setLineWrap(true);
         descArea.setWrapStyleWord(true);
         descArea.setText(getString("ClientInstallationSAVFeatureDlg.descShort"));

         descArea.setFocusable(false);
         descArea.setRows(2);

         LookAndFeel.installColorsAndFont(descArea, "JPanel.background", "Label.foreground", "Label.font");
      }
      return (descArea);
   }

   private GenericCheckBox getSAVChkBox()
   {  if (SAVChkBox == null)
      {  SAVChkBox = new GenericCheckBox(getString("ClientInstallationSAVFeatureDlg.SAVMainChkBox"));
         SAVChkBox.setToolTipText(getString("ClientInstallationSAVFeatureDlg.SAVMainChkBoxTips"));
         // Runs the SAV rule when the box fires an action; code that sets the selection directly
         // calls savChkBoxChanged itself, as setObject and setFeaturePackage do.
         SAVChkBox.addActionListener(new AbstractAction()
            {  private static final long serialVersionUID = 1L;
               public void actionPerformed(ActionEvent e)
               {  savChkBoxChanged();
               }
            });
      }
      return (SAVChkBox);
   }

   private void savChkBoxChanged()
   {
        // The enabled state of E-mail, Download and TruScan follows SAV. Turning SAV off also
        // clears them and cascades into emailChkBoxChanged to clear E-mail's own children; turning
        // it on only enables them and leaves their selection as it was.
        boolean enabled = getSAVChkBox().isSelected();
        getEmailChkBox().setEnabled(enabled);
        getDownloadChkBox().setEnabled(enabled);
        getTruScanChkBox().setEnabled(enabled);
        if (!enabled)
        {
            getEmailChkBox().setSelected(false);
            getDownloadChkBox().setSelected(enabled);
            getTruScanChkBox().setSelected(enabled);
            emailChkBoxChanged();
        }
   }

   private GenericCheckBox getEmailChkBox()
   {  if (emailChkBox == null)
      {  emailChkBox = new GenericCheckBox(getString("ClientInstallationSAVFeatureDlg.EmailChkBox"));
         emailChkBox.setToolTipText(getString("ClientInstallationSAVFeatureDlg.EmailChkBoxTips"));
         emailChkBox.addActionListener(new AbstractAction()
            {  private static final long serialVersionUID = 1L;
               public void actionPerformed(ActionEvent e)
               {  emailChkBoxChanged();
               }
            });
      }
      return (emailChkBox);
   }

   private void emailChkBoxChanged()
   {  boolean enabled = getEmailChkBox().isSelected();
      // The same rule one level down: Outlook, POP3 and, for non-SB, Notes follow E-mail's state
      // and are cleared when it is off.
      getOutlookChkBox().setEnabled(enabled);
      getPop3ChkBox().setEnabled(enabled);
      if (!isSBProduct()){
          getNotesChkBox().setEnabled(enabled);
      }
      if (!enabled)
      {  getOutlookChkBox().setSelected(enabled);
         getPop3ChkBox().setSelected(enabled);
         if (!isSBProduct()){
             getNotesChkBox().setSelected(enabled);
         }
      }
   }

   private GenericCheckBox getOutlookChkBox()
   {  if (outlookChkBox == null)
      {  outlookChkBox = new GenericCheckBox(getString("ClientInstallationSAVFeatureDlg.OutlookChkBox"));
         outlookChkBox.setToolTipText(getString("ClientInstallationSAVFeatureDlg.OutlookChkBoxTips"));
         outlookChkBox.addActionListener(new AbstractAction()
            {  private static final long serialVersionUID = 1L;
               // Passes Outlook's new selection to the overridable hook.
               public void actionPerformed(ActionEvent e)
               {  onOutlookChkBoxChange(outlookChkBox.isSelected());
               }
            });
      }
      return (outlookChkBox);
   }

   /**
    * Hook for subclasses, called with Outlook's selection after the box fires an action; it does
    * nothing here.
    */
   protected void onOutlookChkBoxChange(boolean selected) 
   {}

   private GenericCheckBox getNotesChkBox()
   {  if (notesChkBox == null)
      {  notesChkBox = new GenericCheckBox(getString("ClientInstallationSAVFeatureDlg.NotesChkBox"));
         notesChkBox.setToolTipText(getString("ClientInstallationSAVFeatureDlg.NotesChkBoxTips"));
      }
      return (notesChkBox);
   }

   private GenericCheckBox getPop3ChkBox()
   {  if (pop3ChkBox == null)
      {  pop3ChkBox = new GenericCheckBox(getString("ClientInstallationSAVFeatureDlg.Pop3ChkBox"));
         pop3ChkBox.setToolTipText(getString("ClientInstallationSAVFeatureDlg.Pop3ChkBoxTips"));
      }
      return (pop3ChkBox);
   }

   private GenericCheckBox getDeviceChkBox()
   {  if (deviceChkBox == null)
      {  deviceChkBox = new GenericCheckBox(getString("ClientInstallationSAVFeatureDlg.DeviceChkBox"));
         deviceChkBox.setToolTipText(getString("ClientInstallationSAVFeatureDlg.DeviceChkBoxTips"));
      }
      return (deviceChkBox);
   }
   
   /**
    * True when at least one feature is chosen. Non-SB counts nine boxes, leaving out TruScan; SB
    * counts only SAV and NTP. The fields are read directly, and construction has created every box
    * that each branch reads.
    */
   public boolean isValidate(){
       boolean checked = false; 
       if(!isSBProduct()){
         if (SAVChkBox.isSelected()||emailChkBox.isSelected()||outlookChkBox.isSelected()||notesChkBox.isSelected()||pop3ChkBox.isSelected()||ntpChkBox.isSelected()
               ||deviceChkBox.isSelected()|| ITPChkBox.isSelected()||downloadChkBox.isSelected()){
            checked = true;
        }
       }
       else if(isSBProduct()){
          if (SAVChkBox.isSelected()||ntpChkBox.isSelected()){
             checked = true;
          }
       }
      return checked;
   }

   /**
    * The first matching case wins. SAV, NTP and ITP checked gives the allFeatureOption text; SAV
    * and NTP only gives the SAV label, a '+', and the NTP label; NTP with Device only gives the
    * NTP, ITP and Device labels joined by '+', with ITP's label included whether or not ITP is
    * checked; nothing checked gives an empty string.
    */
   public String getEnabledCategories(){
     String catString = "";
     if (SAVChkBox.isSelected()&&ntpChkBox.isSelected()&&(getITPChkBox().isSelected()||getDeviceChkBox().isSelected())){
         catString += getString("ClientInstallationSAVFeatureDlg.allFeatureOption");
     }
     else if(SAVChkBox.isSelected()&&ntpChkBox.isSelected()){
         catString = catString + SAVChkBox.getText() + "+"+ntpChkBox.getText();
     }
     else if(ntpChkBox.isSelected()&&(getITPChkBox().isSelected()||getDeviceChkBox().isSelected())){
         catString = catString + ntpChkBox.getText() + "+"+ITPChkBox.getText() + "+" +getDeviceChkBox().getText();
     }
     else if(SAVChkBox.isSelected()&&(getITPChkBox().isSelected()||getDeviceChkBox().isSelected())){
         catString = catString + SAVChkBox.getText() + "+"+ITPChkBox.getText() + "+" +getDeviceChkBox().getText();;
     }
     else if(SAVChkBox.isSelected()){
         catString += SAVChkBox.getText();
     }
     else if(ntpChkBox.isSelected()){
         catString += ntpChkBox.getText();
     }
     else if(getITPChkBox().isSelected()||getDeviceChkBox().isSelected()){
         catString = catString+ ITPChkBox.getText() + "+" + getDeviceChkBox().getText();
     }
     return catString;
     
   }
   
   /**
    * Changes only the flag: the rows built by setupPanel stay as they are, while later save,
    * setObject and refresh calls use the new value.
    */
   public void setSBProduct(boolean isSBProduct){
       this.isSBProduct = isSBProduct;
   }
   
   public boolean isSBProduct(){
       return isSBProduct;
   }
   
   /**
    * getClientFeature uses this on every call, so the version in effect when setObject or save
    * runs chooses the entry they work on.
    */
   public void setCurrentVersion(String currentVersion) {
      this.currentVersion = currentVersion;
   }
  
   public String getCurrentVersion() {   
      return this.currentVersion;
   }
   
   /**
    * Re-applies the readOnly flag given at construction.
    */
   public void setReadOnly(){
       setReadOnly(readOnly);
   }
   /**
    * Passes the flag to the six GenericCheckBox controls through their own setReadOnly.
    */
   public void setReadOnly(boolean readOnly){
       getSAVChkBox().setReadOnly(readOnly);
       getEmailChkBox().setReadOnly(readOnly);
       getOutlookChkBox().setReadOnly(readOnly);
       getNotesChkBox().setReadOnly(readOnly);
       getPop3ChkBox().setReadOnly(readOnly);
       getDeviceChkBox().setReadOnly(readOnly);
       getDescArea().setEditable(!this.readOnly);
   }
}
