/*
 * Loads the existing policies from the configuration database into per-type name lists and a
 * name-to-policy map. It then shows the wizard's groups as a tree, with one AssignPoliciesPanel
 * card per group, and on Next writes each group's choices back into its SemGroupWrapper. loadData
 * must succeed first, because it fills the lists and creates groupsTree; outside mode it also
 * schedules setupGroupTree on the event thread. panelShown rebuilds the tree and cards, and
 * addPolicies appends each group's current policies to the lists, newObjs and the shared
 * GroupSettings. panelHiddenOnNext walks the groups and turns the chosen names back into policy
 * objects through defPolicies, and configure runs these three steps in order with no user input.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibraryPool;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.GroupSettings;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.LuHIContentHelper;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DefaultPoliciesPanel extends DMWizardPanel
{
private static final long serialVersionUID = 1L;
//store all policies by name
private Map<String,TopLevelObject> defPolicies;
//store all top level objects
private List<TopLevelObject> newObjs;
/**
 * Policy names per type, each filled by loadPolicies with the localized "none" entry first;
 * hddList holds OpAppProtectionPolicy names. hiList stays null when the installation type is 1,
 * the pool is absent or canApplyHIPolicy is false.
 */
private Vector<String> avList;
private Vector<String> fwList;
private Vector<String> hddList;
private Vector<String> luList;
private Vector<String> hiList;
private Vector<String> poList;
private Vector<String> idsList;
/**
 * Created in loadData; panelShown replaces its model each time, so it needs loadData to have run
 * first.
 */
private JTree groupsTree = null;
/**
 * Keyed by group GUID and recreated on every panelShown, so panels from an earlier visit are
 * discarded.
 */
private Map<String,AssignPoliciesPanel> groupPanelsMap=null;
//displays an AssignPoliciesPanel depending on the selected tree node
private CardLayout cl;
/**
 * Card container; each card's name is the group GUID, the same key showCard uses.
 */
private JPanel assignPanel = new JPanel();

public DefaultPoliciesPanel(DMWizard wizard)
{
  super(wizard);
  defPolicies = new HashMap<String,TopLevelObject>();
  newObjs = new ArrayList<TopLevelObject>();
}

public List<TopLevelObject> getNewObjs()
{
  // Read-only view of the live list, so it reflects later clears and additions made by panelShown
  // and addPolicies.
  return Collections.unmodifiableList(newObjs);
}

public int getNextIndex()
{
  return 9;
}

public int getPrevIndex()
{
  int wizardType = getWizard().getWizardType();
  switch(wizardType)
  {
    case 0: return 4;
    case 1: return 3;
    default: return 5;
  }
}

/**
 * An inheriting group takes whatever features object its parent wrapper holds at the moment of the
 * call, so the parent's features must be set before the child's. A null parent value is only
 * logged and is still assigned.
 */
protected void setInstallFeatures(SemGroupWrapper sgw, AssignPoliciesPanel app)
{
  if(sgw.getInherit())
  {
    if(sgw.getParent().getFeatures()==null)
      System.out.println("parent features are null");
   
    System.out.println(sgw.getGroup().getName()+" inheriting features from "+sgw.getParent().getGroup().getName());
    sgw.setFeatures(sgw.getParent().getFeatures());	  
  }  
  else
    sgw.setFeatures(app.getInstallFeatures());
}

/**
 * Update all group's policies, if necessary.
 */
public boolean panelHiddenOnNext()
{
  // Every group the walk visits must already have a panel registered under its GUID by panelShown,
  // otherwise the map lookup below yields null.
  SemGroupWrapper root = getWizard().getRoot();
  getWizard().walkGroupTree(root, new SemGroupTreeCB()
  {
    public boolean performAction(SemGroupWrapper sgw)
    {
      SemClientGroup group = sgw.getGroup();
      //list of assigned policies specified for this group
      List<TopLevelObject> policies = new ArrayList<TopLevelObject>();
      //pull up the Assign Policies Panel for this group
      AssignPoliciesPanel app = groupPanelsMap.get(sgw.getGUID());
      // The inherit flag is copied from the panel first so the check below and setInstallFeatures
      // both see the user's current choice.
      sgw.setInherit(app.getInherit());
      System.out.println("Processing group "+ group.getName()+". Inheritance flag= "+app.getInherit()+"...");
      //if group doesn't inherit policies, get list of policies user assigned to the group
      if (!sgw.getInherit())
      {
        List<String> nl = app.getPolicyNames();//get set of assigned policies
        for (String polName : nl)
        { //find policy corresponding to the name
          // Names with no map entry are dropped. The "none" placeholder added by loadPolicies
          // normally falls in this case, so choosing it assigns nothing.
          TopLevelObject pol = defPolicies.get(polName);
          if (pol != null )
            policies.add(pol);
        }
        //reset policies and reset to ones assigned by user.
        sgw.clearPolicies();
        sgw.addAllPolicies(policies);
      }
      setInstallFeatures(sgw,app);
      System.out.println("Finished processing group " + group.getName());
      System.out.println("======================\n");
      return true;
    }
  });
  return true;
}

private void addToTree(SemGroupWrapper sgw, DefaultMutableTreeNode parentNode)
{
  // Depth first: the node is attached, its card is created and registered, and only then are its
  // children added, so every card exists before the tree can be selected.
  DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode(sgw);
  parentNode.add(dmtn);
  //create the group settings panel upon policy info.
  updateAssignPanel(sgw);

  for(Iterator<SemGroupWrapper> i = sgw.getChildren().iterator(); i.hasNext();)
  {
    SemGroupWrapper sg = i.next();
    addToTree(sg, dmtn);
  }
}

/**
 * When panel is displayed,
 * the group tree and the assign policies panels are rebuilt.
 */
public void panelShown()
{
  //store AssignPoliciesPanels indexed by GUID
  groupPanelsMap=new HashMap<String,AssignPoliciesPanel>();
  //clean up previous groups since we could have backed up from previous screens
  newObjs.clear();
  //cardlayout to manage AssignPoliciesPanels
  cl = new CardLayout();
  // panelShown can run again after the user steps back, and without this the old cards would stay
  // next to the new ones.
  assignPanel.removeAll();
  assignPanel.setLayout(cl);

  // This root is hidden by setupGroupTree, so the wizard's root group never appears and its
  // children form the top level.
  DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Global");
  for(Iterator<SemGroupWrapper> i = getWizard().getRoot().getChildren().iterator(); i.hasNext();)
    addToTree(i.next(), rootNode);

  DefaultTreeModel model = new DefaultTreeModel(rootNode);
  groupsTree.setModel(model);

  // getRowCount grows as rows expand, so the loop also reaches rows uncovered by earlier
  // expansions and leaves the whole tree open.
  for(int i=0; i<groupsTree.getRowCount(); i++)
    groupsTree.expandRow(i);

  // With the root hidden, row 0 is the first top-level group; once setupGroupTree's listener is
  // installed, this selection shows that group's card.
  groupsTree.setSelectionRow(0);
  if (!getWizard().getMode())
  {
    updateTreeUI();
  }
}

public void updateTreeUI()
{
  // The icon is loaded from group.png, looked up next to the Main class, and used for leaf, open
  // and closed nodes alike.
  ImageIcon groupImage=new ImageIcon(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("group.png")));
  if (groupImage!=null)
  {
    DefaultTreeCellRenderer renderer=new DefaultTreeCellRenderer();
    renderer.setLeafIcon(groupImage);
    renderer.setOpenIcon(groupImage);
    renderer.setClosedIcon(groupImage);
    groupsTree.setCellRenderer(renderer);
  }
}

/**
 * Add policies from the selected AV group.
 * @param group
 * @param app
 */
private void addPolicies(SemGroupWrapper group, AssignPoliciesPanel app)
{
  // Every policy of the group goes into newObjs whatever its type, but only the four listed types
  // reach defPolicies, the name lists and the panel. With two AV policies the panel keeps the last
  // name, and a repeated name overwrites the map entry and appears twice in the list.
  GroupSettings settings=getWizard().getPolicySettings();
  boolean added = false;
  for(Iterator<TopLevelObject> i = group.getPolicies().iterator(); i.hasNext();)
  {
    TopLevelObject tlo = i.next();
    System.out.println("Reading policy type "+tlo.getObjectTypeName()+" id="+tlo.getId()+" from SAV Group "+group.getGroup().getName());
    newObjs.add(tlo);
    added = true;
    // object type ids: 574 AvPolicy, 675 PolicyOverride, 694 IdsPolicy, 703 LuPolicy
    switch(tlo.getObjectType())
    {
      case 574:
      {
        AvPolicy avp = (AvPolicy)tlo;
        defPolicies.put(avp.getName(), avp);
        avList.add(avp.getName());
        app.setAVName(avp.getName()); 
        System.out.println("AvPolicy = "+avp.getName());
        break;
      }
      case 675:
      {
    	PolicyOverride po = (PolicyOverride)tlo;
    	defPolicies.put(po.getName(),po);
    	poList.add(po.getName());
    	app.setPOName(po.getName());
    	System.out.println("PoPolicy = "+po.getName());
    	break;
      }
      case 694:
      {
    	IdsPolicy idsp = (IdsPolicy)tlo;
    	defPolicies.put(idsp.getName(),idsp);
    	idsList.add(idsp.getName());
    	app.setIDSName(idsp.getName());
    	System.out.println("IdsPolicy = "+idsp.getName());
    	break;
      }
      case 703:
      {
        LuPolicy lup = (LuPolicy)tlo;
        defPolicies.put(lup.getName(),lup);
        luList.add(lup.getName());
        app.setLUName(lup.getName());
        System.out.println("LuPolicy = "+lup.getName());
        break;
      }
      default:;
    }
  }

  // Settings are updated only when the group had at least one policy; they receive these same
  // lists and the same map.
  if (added)
  { // update settings
    settings.setAVList(avList);
    settings.setIDSList(idsList);
    settings.setLUList(luList);
    settings.setPOList(poList);
    settings.setPolicyObjects(newObjs);
    settings.setPoliciesMap(defPolicies);
  }
}

/**
 * Creates the assign policies panel for the given group
 * and registers it by the group's GUID.
 * @param group
 */
private AssignPoliciesPanel addOnePanel(SemGroupWrapper group)
{
  // Each panel starts from the group's current name and inherit flag.
  AssignPoliciesPanel app = new AssignPoliciesPanel(group.getGroup().getName(), group.getInherit());
  //don't allow inheritance of policies from root group
  app.setInheritEnabled(group.getParent()!=getWizard().getRoot());
  // Called after setInheritEnabled so the panel's controls reflect whether inheriting is allowed.
  app.enableAppropriate();
  //get policies referenced by the given group node
  addPolicies(group, app);
  groupPanelsMap.put(group.getGUID(), app);
  if (getWizard().getMode())
  {
    addOneEntry(group);
  }	
  return app;
}

private void addOneEntry(SemGroupWrapper group)
{
}

/**
 * Show existing assign policies panel for the group or create a new one,
 * and add it to the card panel.
 * @param sgw
 */
private void updateAssignPanel(SemGroupWrapper sgw)
{
  AssignPoliciesPanel app = groupPanelsMap.get(sgw.getGUID());
  if (app==null)
    app = addOnePanel(sgw);

  // Cards are added in tree order, and CardLayout shows the first card added until showCard
  // switches it.
  assignPanel.add(sgw.getGUID(),app);
  assignPanel.repaint();
}

/**
 * Show an AssignPoliciesPanel for the given group
 * @param sgw SemGroupwWrapper object for a group
 */
private void showCard(SemGroupWrapper sgw)
{
  cl.show(assignPanel,sgw.getGUID());
  assignPanel.revalidate();
}

/**
 * Fetch set of policies from database.  This function fetches any policy by its ID.
 * @param manager ConfigManager object to use to fetch policies
 * @param objList vector of object references
 * @param objType the schema name of objects to fetch
 * @return names of fetched policies
 */
private Vector<String> loadPolicies(ConfigManager manager, Vector<ObjReference> objList, String objType) throws ServerException
{
  // Index 0 is always the localized "none" entry, so a null reference list yields a one-element
  // list. References whose object is not found are skipped, and each reference waits 50 ms, so 20
  // references add about one second.
  Vector<String> pList = new Vector<String>();

  pList.add(ConfigUtil.getRes("none"));

  if(objList==null)
    return pList;
   
  for(ObjReference ref : objList)
  {
    // Found objects are cast to NamedObject so they can be stored by name; a later policy with an
    // existing name replaces it in defPolicies.
    TopLevelObject policy = manager.getTopLevelObject(new GUID(ref.getTargetId()),objType,null,null, false, false);
    if(policy != null)
    {
      NamedObject no = (NamedObject)policy;
      defPolicies.put(no.getName(),policy);
      pList.add(no.getName());
    }
    try
    {
      Thread.sleep(50);
    }
    catch(InterruptedException e)
    {
      // The interrupt is only printed, and the loop continues with the next reference.
      e.printStackTrace();
    }
  }
  return pList;
}

public boolean loadData()
{
  String serverHome = getWizard().getServerHome();

  // avList doubles as the loaded flag: once set, later calls return true without touching the
  // database.
  if(avList!=null)
    return true;

  if(!DatabaseUtilities.initDataSource(serverHome, new Properties()))
    return false;
   
  ConfigManager manager = ConfigManager.getConfigManager();
  try
  {
    SemConfigRoot root = manager.getSemConfigRootObject();
    SemDomainArray domainArray = root.getSemDomainArray();
    // Only the first domain reference is used; with no domain the method fails.
    if(domainArray.getObjReferenceCount() == 0)
      return false;
    ObjReference reference = domainArray.getObjReference(0);
    if(reference == null)
      return false;
    SemDomain domain = manager.getSemDomainObject(new GUID(reference.getTargetId()));
    if (domain == null)
      return false;
    getWizard().setDomain(domain);
    ObjectPool op = domain.getObjectPool();

    // A duplicate group name stops loading with an error dialog that names the group.
    String dupeName =  ConfigUtil.dbHasDuplicateServerGroupNames(this);
    if(dupeName != null)
    {
      JOptionPane.showMessageDialog(getWizard(), MessageFormat.format(ConfigUtil.getRes("dupeGroupName"),dupeName),
                                    ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    
    // Reset to null before each pool so that a missing pool yields only "none" instead of reusing
    // the previous pool's references.
    Vector<ObjReference> policyObjs = null;
    //load antivirus policies
    AvPolicyPool app = op.getOptAvPolicyPool();
    if(app != null)
    {
      policyObjs = app.getObjReference();
    }
    avList = loadPolicies(manager,policyObjs,"AvPolicy");
    policyObjs = null;

    //load firewall policies
    FwFirewallPolicyPool fpp = op.getOptFwFirewallPolicyPool();
    if(fpp != null){
      policyObjs = fpp.getObjReference();
    }
    fwList = loadPolicies(manager,policyObjs,"FwFirewallPolicy");
    policyObjs = null;
   
    //load host integrity policies
    if(getWizard().getInstallationType()!=1)
    {
      HiHostIntegrityPolicyPool hpp = op.getOptHiHostIntegrityPolicyPool();
      if(hpp != null)
      {
        policyObjs = hpp.getObjReference();
        if (canApplyHIPolicy(manager, new GUID(domain.getId())))
        {
          hiList = loadPolicies(manager,policyObjs,"HiHostIntegrityPolicy");
        }
      }
    }

    policyObjs = null;
    
    OpAppProtectionPolicyPool opp = op.getOptOpAppProtectionPolicyPool();
    if(opp != null)
    {
      policyObjs = opp.getObjReference();
    }
    hddList = loadPolicies(manager,policyObjs,"OpAppProtectionPolicy");

    policyObjs = null;
    
    //Live Update policies
    LuPolicyPool lpp=op.getOptLuPolicyPool();
    if (lpp!=null)
    {
      policyObjs = lpp.getObjReference();
    }

    luList = loadPolicies(manager, policyObjs,"LuPolicy");
    policyObjs = null;

    //Ids policies
    FwIdsLibraryPool fipp = op.getOptFwIdsLibraryPool();
    if(fipp!=null)
    {
      policyObjs = fipp.getObjReference();
    }
    idsList = loadPolicies(manager, policyObjs, "IdsPolicy");
    policyObjs = null;
    //PO policies
    PolicyOverridePool pop=op.getOptPolicyOverridePool();
    if(pop!=null)
    {
      policyObjs = pop.getObjReference();
    }
    poList = loadPolicies(manager, policyObjs, "PolicyOverride");
    // The shared GroupSettings receives every list, hiList included even when it is null, together
    // with the name-to-policy map.
    getWizard().getPolicySettings().addAVList(avList);
    getWizard().getPolicySettings().addFWList(fwList);
    getWizard().getPolicySettings().addIDSList(idsList);
    getWizard().getPolicySettings().addHIList(hiList);
    getWizard().getPolicySettings().addHDDList(hddList);
    getWizard().getPolicySettings().addLUList(luList);
    getWizard().getPolicySettings().addPOList(poList);
    getWizard().getPolicySettings().setPoliciesMap(defPolicies);
    // Created here, so panelShown and setupGroupTree depend on loadData having reached this point.
    groupsTree = new JTree();
   
    //DM wizard
    if (!getWizard().getMode())
    {
      setupGroupTree();
    }
    return true;
  }
  catch(ServerException se){ se.printStackTrace(); }
  return false;
}

/**
 * Returns true if the downloaded content holds the latest HI library for WIN32BIT or Mac, or the
 * first template library in the global pool is 11x content. hiLib stays null when the pool is
 * missing or empty.
 */
private boolean canApplyHIPolicy(ConfigManager manager, GUID domainGUID) throws ServerException
{
	LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray(manager, null);
    GlobalObjectPool globalPool = manager.getSemConfigRootObject().getOptGlobalObjectPool();
    HiReqTemplateLibrary hiLib = null;
    if (globalPool != null)
    {
      HiReqTemplateLibraryPool hiPool = globalPool.getOptHiReqTemplateLibraryPool();
      if (hiPool != null && hiPool.getObjReferenceCount() > 0)
      {
        ObjReference ref = hiPool.getObjReference(0);
        if (ref != null)
		{
          hiLib = manager.getHiReqTemplateLibraryObject(new GUID(ref.getTargetId()), domainGUID);
		}
      }
    }
    
    return LuHIContentHelper.isLatestHIContentLibrayExisted("WIN32BIT", contentArray)
           || LuHIContentHelper.is11xHIContentExisted(hiLib)
           || LuHIContentHelper.isLatestHIContentLibrayExisted("Mac", contentArray);
}

public void setupGroupTree()
{  
  // The work runs later on the Swing event thread, so this method returns before the listener and
  // the layout exist. Each call adds another selection listener.
  Runnable doSetup = new Runnable()
  {
    public void run()
    {
      groupsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      groupsTree.setRootVisible(false);
     
      groupsTree.addTreeSelectionListener(new TreeSelectionListener()
      {
        public void valueChanged(TreeSelectionEvent e)
        {
          TreePath tp = groupsTree.getSelectionPath();          
          if(tp != null)
          {
            DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)tp.getLastPathComponent();
            // Every visible node holds a SemGroupWrapper, because only the hidden root holds a
            // String.
            SemGroupWrapper oneNode = (SemGroupWrapper)dmtn.getUserObject();
            showCard(oneNode);
          }
        }
      });
      setupPanel();
    }
  };
 
  SwingUtilities.invokeLater(doSetup);
}

protected void setupPanel()
{
  // Gridwidth 0 means "remainder", so the description and the label span the full row, and row 2
  // splits into the tree on the left (weightx 0.6) and the cards on the right (weightx 1.0).
  setLayout(new BorderLayout());
	 
  JPanel p = new JPanel(new GridBagLayout());
 
  JTextArea desc = new JTextArea(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FirstUseWizard.groupDetailsDesc"));
  desc.setFont(p.getFont());
  desc.setFocusable(false);
  desc.setWrapStyleWord(true);
  desc.setLineWrap(true);
  desc.setOpaque(false);
  desc.setEditable(false);
  p.add(desc,new GridBagConstraints(0,0,0,1,1.0,0.0,GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
          
  p.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install",
            "FirstUseWizard.policyGroups")),new GridBagConstraints(0,1,0,1,1.0,0.0,GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,new Insets(15,0,0,0),0,0));

  JPanel treePane = new JPanel();
  treePane.setLayout(new BorderLayout());

  //put tree in scrollpane
  treePane.add(groupsTree, BorderLayout.CENTER);
  JScrollPane jsp = new JScrollPane(treePane);
  treePane.setBorder(BorderFactory.createTitledBorder(""));
  jsp.setBorder(BorderFactory.createEmptyBorder(2,0,1,0));
  p.add(jsp,new GridBagConstraints(0,2,1,1,0.6,1.0,GridBagConstraints.NORTH,
            GridBagConstraints.BOTH,new Insets(0,0,2,0),0,0));      

  assignPanel.setBorder(BorderFactory.createTitledBorder(ConfigUtil.getRes("groupSettingsTitle")));
  JScrollPane jsp2 = new JScrollPane(assignPanel);
  jsp2.setBorder(BorderFactory.createEmptyBorder(2,0,1,0));
  p.add(jsp2,new GridBagConstraints(1,2,0,1,1.0,1.0,GridBagConstraints.NORTH,
            GridBagConstraints.BOTH,new Insets(-7,5,0,0),0,0));

  p.revalidate();
 
  JPanel result = new JPanel(new BorderLayout());
  result.add(p,BorderLayout.CENTER);

  result.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
 
  setBorder(BorderFactory.createEmptyBorder(10,10,0,10));
  add(ConfigUtil.getBigLabel(ConfigUtil.getRes("groupDetailsTitle")), BorderLayout.NORTH);
  add(result, BorderLayout.CENTER);  
}

  /**
   * Headless path: load the data, build the tree and the panels, then commit each group's current
   * choices. Any exception is logged, and the method returns false.
   */
  public boolean configure()
  {
    boolean done=false;
	try
	{
      done=loadData();
      if (!done)
      {
        return false;
      }
      panelShown();
      panelHiddenOnNext();
    }
    catch(Exception ex)
    {
      done=false;
      System.out.println("Default Policies Panel configuration failed.");
    }
    return done;
  }
}
