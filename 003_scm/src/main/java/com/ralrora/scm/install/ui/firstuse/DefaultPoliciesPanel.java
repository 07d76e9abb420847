/*
 * Builds the wizard page where each client group gets its policies and install features, and
 * writes those choices back into the group wrappers. loadData reads the first domain's policy
 * pools once, fills a name-to-object map and one name list per policy type, and hands the lists to
 * the wizard's GroupSettings. panelShown then builds a tree of the wizard's groups, with one
 * AssignPoliciesPanel per group stored as a CardLayout card under the group GUID, and preselects
 * the policies each group already holds. panelHiddenOnNext turns each panel's selections back into
 * policy objects through the same map. configure runs these three steps in order when the getMode
 * flag is set, which the code calls configure rather than create.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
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
import com.ralrora.scm.install.autoconfig.SAVPolicyEntry;
import com.ralrora.scm.install.ui.MainFrame;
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
	
	/**
	 * Policy name to object, filled by loadPolicies and addPolicies; a later object with the same
	 * name replaces the earlier one, and panelHiddenOnNext resolves selected names only through
	 * this map.
	 */
	private Map<String, TopLevelObject> defPolicies = new HashMap<String, TopLevelObject>();
	// policy objects read from the groups
	private List<TopLevelObject> newObjs = new ArrayList<TopLevelObject>(); 
	/**
	 * Name lists, one per policy type; each starts with the localized "none" entry from
	 * loadPolicies, and a non-null avList tells loadData the data is already loaded.
	 */
	private Vector<String> avList;
	private Vector<String> fwList;
	private Vector<String> hddList;
	private Vector<String> luList;
	private Vector<String> hiList;
	private Vector<String> poList;
	private Vector<String> idsList;
	private JTree groupsTree = null;
	/**
	 * Keyed by group GUID, the same string used as each group's card name in assignPanel;
	 * recreated on every panelShown.
	 */
	private Map<String, AssignPoliciesPanel> groupPanelsMap = null;	
	private CardLayout cl;
	private JPanel assignPanel = new JPanel();
	
	
	public DefaultPoliciesPanel( DMWizard wizard ) 
	{
		super( wizard );
	}
	
	public List<TopLevelObject> getNewObjs()
	{
		return Collections.unmodifiableList( newObjs );
	}
	
	public int getNextIndex() 
	{
		return 9;
	}

	public int getPrevIndex()
	{
		int wizardType = (( DMWizard ) getWizard()).getWizardType();
		switch( wizardType )
		{
			case 0:
				return 4;
			case 1:
				return 3;
			default:
				return 5;
		}
	}


	protected void setInstallFeatures( SemGroupWrapper sgw, AssignPoliciesPanel app )
	{
		// An inheriting group copies its parent's features as they stand at this call, so the
		// parent must be processed before the child for the child to pick up the parent's new
		// choice.
		if ( sgw.getInherit() == true )
		{
			// A null parent value is only logged; it is still copied, leaving the child with null
			// features.
			if ( sgw.getParent().getFeatures() == null )
				System.out.println("parent features are null");
			System.out.println( sgw.getGroup().getName() + " inheriting features from " 
					+ sgw.getParent().getGroup().getName() );
			sgw.setFeatures( sgw.getParent().getFeatures() );
		}
		else
		{
			sgw.setFeatures( app.getInstallFeatures() );
		}
	}


	public boolean panelHiddenOnNext() 
	{
		// Commits every group's panel state back into its wrapper, walking the group tree from the
		// wizard root, and always returns true.
		SemGroupWrapper root = ( ( DMWizard ) getWizard() ).getRoot();
		
		( ( DMWizard ) getWizard() ).walkGroupTree( root, new SemGroupTreeCB(){
			public boolean performAction(SemGroupWrapper sgw)
			{
				SemClientGroup group = sgw.getGroup();
				List<TopLevelObject> policies = new ArrayList<TopLevelObject>();
				// Panels exist only for groups added by panelShown, looked up by the same GUID
				// used when they were stored.
				AssignPoliciesPanel app = groupPanelsMap.get( sgw.getGUID() );
				
				sgw.setInherit( app.getInherit());
				System.out.println("Processing group " + group.getName() + ". Inheritance flag= " + app.getInherit() + "...");
				
				if ( sgw.getInherit() == false )
				{	
					List<String> nl = app.getPolicyNames(); // list of policy names selected by this group
					
					// eventually, we need a list of selected objects:
					for( String polName : nl ) 
					{
						// Selected names with no loaded object are skipped, so only policies found
						// in defPolicies are assigned.
						TopLevelObject pol = defPolicies.get( polName );
						if ( pol != null )
						{
							policies.add( pol );
						}
					}
					// The group's policy list is replaced, not extended, so policies the group
					// held before but no longer selects are dropped.
					sgw.clearPolicies();
					sgw.addAllPolicies( policies );
				}

				// Features are set whether or not the group inherits; only the source differs.
				setInstallFeatures( sgw, app );
				System.out.println("Finished processing group " + group.getName() );
				System.out.println("======================\n");
				return true;
			}			
		});
		return true;
	}

	/**
	 * Loads all configuration information recursively into the tree
	 */
	private void addToTree( SemGroupWrapper sgw, DefaultMutableTreeNode parentNode )
	{
		// The node's user object is the wrapper itself, which the selection listener casts back to
		// show that group's card.
		DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode( sgw );
		parentNode.add( dmtn );
		// The group's panel is registered before its children are visited, so parent cards are
		// added ahead of child cards.
		updateAssignPanel( sgw );
		Iterator<SemGroupWrapper> i = sgw.getChildren().iterator();
		while( i.hasNext() )
		{
			SemGroupWrapper sg = i.next();	
			addToTree( sg, dmtn );
		}
	}
	
	/**
	 * Called when panel is shown
	 *
	 */
	public void panelShown() 
	{	
		// A fresh map means every group gets a newly built panel each time the page is shown, and
		// addPolicies runs again for each.
		groupPanelsMap = new HashMap<String, AssignPoliciesPanel>();
		newObjs.clear();
		// A new CardLayout plus removeAll drops the cards from any earlier showing before new ones
		// are added.
		cl = new CardLayout();		
		assignPanel.removeAll();
		assignPanel.setLayout( cl );
		
		// Start with a root node to contain all groups at the top level
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode( "Global" );	
		Iterator< SemGroupWrapper > i = ( ( DMWizard ) getWizard() ).getRoot().getChildren().iterator();
		while( i.hasNext() )
			addToTree( i.next(), rootNode );
		
		DefaultTreeModel model = new DefaultTreeModel( rootNode );
		groupsTree.setModel( model );
		
		// getRowCount is re-read on every pass, so rows revealed by expanding earlier rows are
		// expanded too, opening the whole tree.
		for ( int i1 = 0; i1 < groupsTree.getRowCount(); i1++ )
			groupsTree.expandRow( i1 );	
		
		// With the root hidden this is the first top-level group, and selecting it fires the
		// listener that shows its card.
		groupsTree.setSelectionRow(0); // currently selected group

		// Icons are set only in create mode, the same mode in which setupGroupTree builds the
		// visible tree.
		if ( !( ( DMWizard ) getWizard() ).getMode() )
		{
			updateTreeUI();
		}	
	}
	
	/**
	 * Refreshes the group icons representing all the groups
	 */
	public void updateTreeUI()
	{
		ImageIcon groupImage = new ImageIcon( Toolkit.getDefaultToolkit().getImage( 
			Main.class.getResource( "group.png" ) ) );

		if( groupImage != null )
		{
			DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
			renderer.setLeafIcon( groupImage );
			renderer.setOpenIcon( groupImage );
			renderer.setClosedIcon( groupImage );
			groupsTree.setCellRenderer( renderer );
		}
	}	

  	/**
  	 * Adds policies read from config. objects
  	 */
    private void addPolicies( SemGroupWrapper group, AssignPoliciesPanel app )
    {				
		// Lists and maps are written into this shared settings object once the loop has read the
		// group's policies.
		GroupSettings settings = (( DMWizard )getWizard()).getPolicySettings();	
		TopLevelObject tlo;	
		boolean added = false;
		Iterator< TopLevelObject > i = group.getPolicies().iterator();
		while ( i.hasNext() )
		{	
			tlo = i.next();
			System.out.println("Reading policy type " + tlo.getObjectTypeName() + " id=" + tlo.getId() 
					+" from SAV Group " + group.getGroup().getName() );			
			// put new object on our list
			newObjs.add( tlo );
			added = true;
			// Type codes are matched as the case comments name them; any other type takes no
			// branch and adds no list entry.
			switch( tlo.getObjectType() )
			{
				case 540: // AvPolicy
				{
					AvPolicy avp = ( AvPolicy ) tlo;
					// Each case registers the name, appends it to that type's list and makes it
					// the panel's current choice for that type.
					defPolicies.put( avp.getName() , avp );
					avList.add( avp.getName() );
					// put name first so it is chosen by default
					app.setAVName( avp.getName() );
					System.out.println("AvPolicy = " + avp.getName() );
				}
				break;
				
				case 664: // LuPolicy
				{
					LuPolicy lup = ( LuPolicy ) tlo;
					defPolicies.put( lup.getName() , lup );
					luList.add( lup.getName() );
					// put name first so it is chosen by default
					app.setLUName( lup.getName() );
					System.out.println("LuPolicy = " + lup.getName() );
				}
				break;
				
				case 656: // IdsPolicy
				{
					IdsPolicy idsp = ( IdsPolicy ) tlo;
					defPolicies.put( idsp.getName() , idsp );
					idsList.add( idsp.getName() );
					// put name first so it is chosen by default
					app.setIDSName( idsp.getName() );
					System.out.println("IdsPolicy = " + idsp.getName() );
				}
				break;
					
				case 639: // PolicyOverride
				{
					PolicyOverride po = ( PolicyOverride ) tlo;
					defPolicies.put( po.getName() , po );
					poList.add( po.getName() );
					// put name first so it is chosen by default
					app.setPOName( po.getName() );
					System.out.println("PoPolicy = " + po.getName() );
				}
				break;
			}	
		}
		// Settings are only rewritten when the group held at least one policy, passing the same
		// list fields loadData handed over with the add methods.
		if ( added == true )
		{
			settings.setAVList( avList );
			settings.setIDSList( idsList );
			settings.setLUList( luList );
			settings.setPOList( poList );
			settings.setPolicyObjects( newObjs );
			settings.setPoliciesMap( defPolicies );
		}
    }
   
    /**
     * Adds one panel to this installation feature panel
     */
    private AssignPoliciesPanel addOnePanel( SemGroupWrapper group )
    {
    	AssignPoliciesPanel app;
    	// The panel starts from the wrapper's stored inherit flag.
    	app = new AssignPoliciesPanel( group.getGroup().getName(), group.getInherit() );
    	// top-level group (parent is the root), so disable inherit checkbox
    	app.setInheritEnabled( group.getParent() != ((DMWizard)getWizard()).getRoot() );					
		app.enableAppropriate();
		// Runs after enableAppropriate so the group's own policies are preselected in the prepared
		// panel.
		addPolicies( group, app );
		// Must be stored before addOneEntry, which reads this panel back from the map by GUID.
		groupPanelsMap.put( group.getGUID(), app );
		
		if ( ( ( DMWizard ) getWizard() ).getMode() )
		{
			addOneEntry( group );
		}
		
    	return app;
    }
    
    /**
     * Builds a policy-assignment entry for the group
     */
    private void addOneEntry( SemGroupWrapper group )
    {
    	// Built from the panel's current features, inherit flag and name map; the entry stays
    	// local to this method.
    	SAVPolicyEntry entry = new SAVPolicyEntry( group.getGroup().getName(), group.getInherit() );
    	AssignPoliciesPanel app = groupPanelsMap.get( group.getGUID() );
    	ClientInstallationFeatures ci = app.getInstallFeatures();
    	entry.setClientInstallFeatures( ci );
    	entry.setInherited( app.getInherit() );
    	entry.setPolicyList( app.getPolicyNamesMap() );
    }
    
    private void updateAssignPanel( SemGroupWrapper group )
    {	
    	// Since panelShown resets the map, this normally creates a new panel.
    	AssignPoliciesPanel app = groupPanelsMap.get( group.getGUID() );
    	if ( app == null )
    		app = addOnePanel( group );
    
		// The GUID doubles as the card name, which showCard uses to bring this panel forward.
		assignPanel.add( group.getGUID(), app );
		assignPanel.repaint();
    }
  
    private void showCard( SemGroupWrapper sgw )
    {
    	cl.show( assignPanel, sgw.getGUID() );
    	assignPanel.revalidate();
    }
	  
  	private Vector< String> loadPolicies( ConfigManager manager, Vector< ObjReference > objList, String objType )  throws ServerException
  	{
  		// The first entry is always the localized "none" text, so the list is never empty; two
  		// references with one object not found give ["none", thatName].
  		Vector< String > pList = new Vector < String >();
  		pList.add( ConfigUtil.getRes( "none" ) );
	  	TopLevelObject policy;
	  	if ( objList == null )
	  		return pList;
	  	for ( ObjReference ref : objList )
	  	{
	  		// Each reference is resolved by target GUID and type name; references that return no
	  		// object add nothing.
	  		policy = manager.getTopLevelObject( new GUID( ref.getTargetId() ), objType, null, null, false, false );
	  		if ( policy != null )
	  		{
	  			NamedObject no = ( NamedObject ) policy;
	  			defPolicies.put( no.getName(), policy );
	  			pList.add( no.getName() );
	  		}	
	  		// sleep for some time
	  		try 
	  		{
	  			// Pauses 50 ms after every reference, found or not, so twenty references add about
	  			// one second.
	  			Thread.sleep( 50 );
			} 
	  		catch (InterruptedException e ) 
	  		{
				// An interrupt is only printed; the loop goes on with the next reference.
				e.printStackTrace();
			}   		
	  	}
	  	return pList;
  	}
  	
  	/**
  	 * Loads data from the configuration and creates the Group tree
  	 */
  	public boolean loadData()  
  	{
  		String serverHome = ((DMWizard)getWizard()).getServerHome();
  		// config data is read only once
  		if ( avList != null )
  			return true;
  		
  		if ( !DatabaseUtilities.initDataSource( serverHome, new Properties() ) )
  		{
  			return false;
  		}
  		
  		ConfigManager manager = ConfigManager.getConfigManager();
  		
  		try 
  		{
  			SemConfigRoot root = manager.getSemConfigRootObject();
  			SemDomainArray domainArray = root.getSemDomainArray();

  			// Only the first domain reference is used; with none the load fails.
  			if ( domainArray.getObjReferenceCount() == 0 )
  				return false; // error
  			
  			ObjReference reference = domainArray.getObjReference( 0 );
  			if ( reference == null )
  				return false; // error
  			
  			SemDomain domain = manager.getSemDomainObject( new GUID( reference
  					.getTargetId() ) );
  			
  			if ( domain == null )
  				return false;   // error
  			( ( DMWizard ) getWizard() ).setDomain( domain );

			ObjectPool op = domain.getObjectPool();
			// Duplicate group names abort the load with an error dialog that shows the offending
			// name.
			String dupeName = ConfigUtil.dbHasDuplicateServerGroupNames( this );
			if ( dupeName != null )
			{
				JOptionPane.showMessageDialog( (DMWizard)this.getWizard(),
						MessageFormat.format( ConfigUtil.getRes("dupeGroupName"), 
								dupeName ), 
					ConfigUtil.getRes( "error" ),
					JOptionPane.ERROR_MESSAGE );
				return false;
			}	
	  		// policyObjs is reset between pools so a missing pool yields just the "none" entry
	  		// instead of the previous pool's references.
	  		Vector< ObjReference > policyObjs = null;
	  		AvPolicyPool app = op.getOptAvPolicyPool();
			if ( app != null )
			{
			  	policyObjs = app.getObjReference();
			} 		
			avList = loadPolicies( manager, policyObjs, "AvPolicy" );
			policyObjs = null;
			
			FwFirewallPolicyPool fpp = op.getOptFwFirewallPolicyPool();
			if ( fpp != null )
			{
				policyObjs = fpp.getObjReference();
			}
			fwList = loadPolicies( manager, policyObjs, "FwFirewallPolicy" );
			policyObjs = null;		

			// Installation type 1 skips host integrity; hiList is only assigned when the pool
			// exists and canApplyHIPolicy passes, otherwise it keeps its prior value, null on the
			// first load.
			if ( ((DMWizard)getWizard()).getInstallationType() != 1 )
			{
				HiHostIntegrityPolicyPool hpp = op.getOptHiHostIntegrityPolicyPool();
				if ( hpp != null )
				{
					policyObjs = hpp.getObjReference();

					if ( canApplyHIPolicy(manager, new GUID(domain.getId())) )
						hiList = loadPolicies( manager, policyObjs, "HiHostIntegrityPolicy" );
				}
			}
			policyObjs = null;
			
			OpAppProtectionPolicyPool opp = op.getOptOpAppProtectionPolicyPool();
			if ( opp != null )
			{
				policyObjs = opp.getObjReference();
			}
			hddList = loadPolicies( manager, policyObjs, "OpAppProtectionPolicy" );
			policyObjs = null;

			LuPolicyPool lpp = op.getOptLuPolicyPool();
			if ( lpp != null ) 
			{
				policyObjs = lpp.getObjReference();
			}
			luList = loadPolicies( manager, policyObjs, "LuPolicy" );	
			policyObjs = null;

			FwIdsLibraryPool fipp = op.getOptFwIdsLibraryPool();
			if ( fipp != null )
			{
				policyObjs = fipp.getObjReference();
			}			
			idsList = loadPolicies( manager, policyObjs, "IdsPolicy" );		
			policyObjs = null;

			PolicyOverridePool pop = op.getOptPolicyOverridePool();
			if ( pop != null )
			{
				policyObjs = pop.getObjReference();
			}
			poList = loadPolicies( manager, policyObjs, "PolicyOverride" );
			
			// All lists and the name map go to the shared settings before any tree is built.
			getWizard().getPolicySettings().addAVList( avList );
			getWizard().getPolicySettings().addFWList( fwList );
			getWizard().getPolicySettings().addIDSList( idsList );
			getWizard().getPolicySettings().addHIList( hiList );
			getWizard().getPolicySettings().addHDDList( hddList );
			getWizard().getPolicySettings().addLUList( luList );
			getWizard().getPolicySettings().addPOList( poList );
			getWizard().getPolicySettings().setPoliciesMap( defPolicies );		
			
			// The tree is created in both modes because panelShown always sets its model.
			groupsTree = new JTree();
			if ( !((DMWizard)getWizard()).getMode() ) // create, not configure
			{
				setupGroupTree();
			}			
		} 
		catch ( ServerException se ) 
		{
			se.printStackTrace();
			return false;
		}
		return true;
    }  	
  	
	/**
	 * Checks whether host integrity content (Windows or Mac, or 11.x content
	 * in the template library) is available, so host integrity policies
	 * can be applied.
	 */
	private boolean canApplyHIPolicy(ConfigManager manager, GUID domainGUID)
		throws ServerException 
	{
		// Downloaded content is read with a null second argument and checked below for Windows and
		// Mac libraries.
		LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray(manager, null);
		GlobalObjectPool globalPool = manager.getSemConfigRootObject().getOptGlobalObjectPool();
		HiReqTemplateLibrary hiLib = null;

		if (globalPool != null) 
		{
			HiReqTemplateLibraryPool hiPool = globalPool.getOptHiReqTemplateLibraryPool();

			// Only the first template library reference is used; when any step is missing hiLib
			// stays null and is passed as null.
			if (hiPool != null && hiPool.getObjReferenceCount() > 0) 
			{
				ObjReference ref = hiPool.getObjReference(0);

				if (ref != null) 
					hiLib = manager.getHiReqTemplateLibraryObject(new GUID(ref.getTargetId()), domainGUID);
			}
		}

		// True as soon as any one of the three checks succeeds.
		return LuHIContentHelper.isLatestHIContentLibrayExisted("WIN32BIT", contentArray) ||
				LuHIContentHelper.is11xHIContentExisted(hiLib) || LuHIContentHelper.isLatestHIContentLibrayExisted("Mac", contentArray);
	}


  	public void setupGroupTree()
	{
		// Runs later on the Swing event thread, so the listener and layout are installed only
		// after loadData has returned.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run()
				{
					groupsTree.getSelectionModel().setSelectionMode(
						TreeSelectionModel
							.SINGLE_TREE_SELECTION );
					groupsTree.setRootVisible( false );
					groupsTree
							.addTreeSelectionListener( new TreeSelectionListener() {
								public void valueChanged( TreeSelectionEvent e )
								{
									TreePath tp = groupsTree
											.getSelectionPath();
									// Selection can be empty, for instance while the model is
									// replaced, so a null path is ignored.
									if ( tp != null )
									{
										DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp
												.getLastPathComponent();
										SemGroupWrapper oneNode = (SemGroupWrapper) dmtn
												.getUserObject();
										showCard(oneNode);
									}
								}
							} );

					// The layout is built in the same deferred task, after the listener is
					// attached.
					setupPanel();
				}
			} );

	}
	
	protected void setupPanel()
	{
		setLayout( new BorderLayout() );

		JPanel p = new JPanel( new GridBagLayout() );
		p.setBackground( MainFrame.CONFIG_BG_COLOR );

		JTextArea desc = new JTextArea( MessageResources.getInstance()
				.getString( "com.ralrora.scm.install.install",
						"FirstUseWizard.groupDetailsDesc" ) );
		desc.setFont( p.getFont() );
		desc.setFocusable( false );
		desc.setWrapStyleWord( true );
		desc.setLineWrap( true );
		desc.setOpaque( false );
		desc.setEditable( false );
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the description spans the whole
		// row.
		p.add( desc, new GridBagConstraints( 0, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets( 5, 0, 0, 0 ), 0, 0 ) );

		p.add( new JLabel( MessageResources.getInstance().getString(
				"com.ralrora.scm.install.install", "FirstUseWizard.policyGroups" ) ),
				new GridBagConstraints( 0, 1, 0, 1, 1.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets( 15, 0, 0, 0 ), 0, 0 ) );

		JPanel treePane = new JPanel();
		treePane.setLayout( new BorderLayout() );
		treePane.setBackground( MainFrame.CONFIG_BG_COLOR );
		treePane.add( groupsTree, BorderLayout.CENTER );

		JScrollPane jsp = new JScrollPane( treePane );
		treePane.setBorder( BorderFactory.createTitledBorder( "" ) );
		jsp.setBackground( MainFrame.CONFIG_BG_COLOR );
		jsp.setBorder( BorderFactory.createEmptyBorder( 2, 0, 1, 0 ) );
		// The tree sits in column 0 with a smaller horizontal weight than the assignment panel
		// beside it, so it gets less of any extra width.
		p.add( jsp, new GridBagConstraints( 0, 2, 1, 1, 0.6, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(
						0, 0, 2, 0 ), 0, 0 ) );	
	
		assignPanel.setBackground( MainFrame.CONFIG_BG_COLOR );
		assignPanel.setBorder( BorderFactory.createTitledBorder( ConfigUtil
				.getRes( "groupSettingsTitle" ) ) );
		JScrollPane jsp2 = new JScrollPane( assignPanel );
		jsp2.setBackground( MainFrame.CONFIG_BG_COLOR );
		jsp2.setBorder( BorderFactory.createEmptyBorder( 2, 0, 1, 0 ) );
		// The negative top inset pulls the settings panel up by seven pixels against the tree.
		p.add( jsp2, new GridBagConstraints( 1, 2, 0, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(
						-7, 5, 0, 0 ), 0, 0 ) );	
		
		p.revalidate();

		JPanel result = new JPanel( new BorderLayout() );
		result.add( p, BorderLayout.CENTER );
		result.setBorder( BorderFactory.createEmptyBorder( 0, 0, 10, 0 ) );
		result.setBackground( MainFrame.CONFIG_BG_COLOR );

		setBorder( BorderFactory.createEmptyBorder( 10, 10, 0, 10 ) );
		add( ConfigUtil.getBigLabel( ConfigUtil.getRes( "groupDetailsTitle" ) ), BorderLayout.NORTH );
		add( result, BorderLayout.CENTER );
	}
	
	public boolean configure()
	{
		// Runs the page without user input: load, build panels and entries, then commit
		// selections.
		boolean done = false;
		try  
		{
			done = loadData();
			
			if ( !done )
				return false;
			
			panelShown();
			panelHiddenOnNext();			
		} 
		catch ( Exception ex ) 
		{
			done = false;
			System.out.println("Default Policies Panel configuration failed.");
		}
		
  		return done;
  	}
  	
}
