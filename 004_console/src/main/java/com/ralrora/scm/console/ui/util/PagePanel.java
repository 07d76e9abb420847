/*
 * A base page that puts a scrollable SideBar on the left and a swappable task panel on the right,
 * with optional toggle buttons above the side bar for switching sub-views. A subclass fills
 * outlookButtonItemList, may call setOutlookButtonPanel to preselect a key, and then calls
 * initialize. initialize builds one OutlookButton per item in a ButtonGroup and hands that panel
 * to the SideBar. Clicking a button stores its key and calls the resetSideBar hook, one of several
 * empty methods that subclasses override. setCurrentTaskPanel replaces the right-hand content, and
 * the side-bar setters forward to sideBar, so they need initialize to have run first.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.util.ServerSystemLogMonitor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;
import javax.swing.tree.TreePath;

/**
 * Base page with a side bar on the left and the current task panel on the right
 */

public abstract class PagePanel extends JPanel implements ListSelectionListener {

	private static final long serialVersionUID = -7705347285675470374L;
	/**
	 * Null until initialize runs; valueChanged and refreshTaskBarViews check for this, but the
	 * other side-bar setters do not.
	 */
	protected SideBar sideBar;
	private Component currentTaskPanel;
	/**
	 * Holds the current task panel in its center; setCurrentTaskPanel empties and refills it.
	 */
	protected JPanel rightComponent = new JPanel( new BorderLayout() );
	/**
	 * Items are kept in display order, and once the panel is built their positions match
	 * outlookButtonList; selectOutlookButton relies on that match.
	 */
	protected List<OutlookButtonObject> outlookButtonItemList = new ArrayList<OutlookButtonObject>();
	protected List<OutlookButton> outlookButtonList = new ArrayList<OutlookButton>();
	/**
	 * Set while the buttons are built, on each click, and by setOutlookButtonPanel; it stays null
	 * if the item list is empty.
	 */
	protected String currentOutlookButtonKey;
	/**
	 * Position of the button selected when getOutlookButtonPanel builds the buttons; 0 selects the
	 * first.
	 */
	protected int currentOutlookButtonIndex = 0;
	/**
	 * Read here only through hasInitialized; while it is false, setOutlookButtonPanel records a
	 * choice instead of selecting a button.
	 */
	protected boolean isInitialized;

	private static final String PAGE_NAME = "admintab";

	/**
	 * The ListSelectionListener Default Implementation
	 * 
	 * @param e
	 *            ListSelectionEvent
	 */

	public void valueChanged( ListSelectionEvent e) {
		// Any selection change in a component this page listens to refreshes the side bar's tasks;
		// before initialize it does nothing.
		if (sideBar != null)
			sideBar.updateTasks();
	}

	/**
	 * The PagePanel 'Call Back' Method
	 * 
	 * @param item
	 *            TreeItem
	 */
	public void setCurrentTaskPanel( TreeItem item) {
	}

	/**
	 * The Getter For current_task_panel
	 * 
	 * 
	 * @return Component
	 */
	public Component getCurrentTaskPanel() {
		return currentTaskPanel;
	}

	public void selectItemIndex(int index) {
	}

	/**
	 * Runs on every switch away from the page, so a subclass that overrides it must call super to
	 * keep the monitor turned off.
	 */
	public void switchOut() {
		// Clean up server monitor to be turned off
		ServerSystemLogMonitor.getServerMonitor().setMonitoring(false, null);
	}

	public void switchIn() {
	}

	public int getItemIndex(int id) {
		return 0;
	}

	public void refreshTaskBarViews() {
		if (sideBar != null)
			sideBar.updateViews();
	}

	/**
	 * Must run after outlookButtonItemList is filled; with an empty list the side bar is built
	 * without a button panel.
	 */
	protected void initialize() {
		JSplitPane splitPane = new JSplitPane();
		splitPane.setOneTouchExpandable( true );
		// 203 pixels by default; subclasses change it through getDefaultDividerLocation.
		splitPane.setDividerLocation( getDefaultDividerLocation() );

		// With horizontal scrolling disabled, the side bar's width follows the divider.
		JScrollPane scrollPane = new JScrollPane( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		scrollPane.setBorder( null );

		// side bar and tasks
		if (outlookButtonItemList.size() > 0){
			JPanel serverPanel =  (JPanel) getOutlookButtonPanel();
			sideBar = createSideBar( serverPanel );
		}
		else{

			sideBar = createSideBar();
		}
		sideBar.setBorder( null );
		scrollPane.setViewportView( sideBar );

		splitPane.setLeftComponent( scrollPane );

		// current page
		splitPane.setRightComponent( rightComponent );
		// A 15-pixel border in the content-pane background color pads the task panel on all four
		// sides.
		rightComponent.setBorder( BorderFactory.createMatteBorder( 15, 15, 15, 15, UIColorUtilities.CONTENT_PANE_BACKGROUND ));
		// A minimum width of 0 on both sides lets the one-touch arrows collapse either side
		// completely.
		splitPane.getLeftComponent().setMinimumSize( new Dimension( 0, 30 ) );
		splitPane.getRightComponent().setMinimumSize( new Dimension( 0, 30 ) );

		setLayout( new BorderLayout() );

		add( splitPane, BorderLayout.CENTER );
	}

	protected int getDefaultDividerLocation() {
		return 203;
	}

	/**
	 * Stacks one toggle button per item in a single column, and the ButtonGroup keeps exactly one
	 * selected. The button grid itself is returned and becomes the SideBar's panel.
	 */
	private Component getOutlookButtonPanel() {
		JPanel outpanel = new JPanel();
		outpanel.putClientProperty("cssClass", "pagePaneloutPanel"); // skin

		outpanel.setLayout( new BorderLayout() );

		JPanel bottomPanel = new JPanel();

		bottomPanel.putClientProperty("cssClass", "pagePanelbottomPanel"); // skin

		bottomPanel.setLayout( new GridBagLayout() );

		ButtonGroup bg = new ButtonGroup();
		Iterator<OutlookButtonObject> it = outlookButtonItemList.iterator();
		int i = 0;

		OutlookButton tb = null;

		while ( it.hasNext() ) {
           OutlookButtonObject oObj = it.next();
			tb = new OutlookButton(oObj.description );
			UIUtilities.setName(tb, PAGE_NAME, UIUtilities.ComponentType.BUTTON, oObj.description +"subtab");
			// The action command carries the item key, which outlookButtonChanged and
			// setOutlookButtonPanel read back.
			tb.setActionCommand( oObj.key );

			tb.addActionListener( new AbstractAction()
					{
				private static final long serialVersionUID = 1L;

						public void actionPerformed( ActionEvent event) {
							outlookButtonChanged( event );
					}
			});

			bg.add( tb );
			outlookButtonList.add( tb );

			// Column 0, row i, stretched to the full width; the -1 top and bottom insets overlap
			// neighboring buttons by one pixel.
			bottomPanel.add(tb, new GridBagConstraints(0, i, 1,  1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets( -1, 0, -1, 0 ), 0, 0));
			if (i == currentOutlookButtonIndex) {
				// setSelected fires no action event, so building the panel does not call
				// resetSideBar.
				tb.setSelected( true );
				currentOutlookButtonKey = oObj.key;
			}
			i++;
		}

		// a single button is not worth showing
		if(i == 1 && tb!= null)
			tb.setVisible( false);

		outpanel.add( bottomPanel, BorderLayout.NORTH );

         return bottomPanel;
	}

	protected void outlookButtonChanged( ActionEvent event ) {
		// The clicked button's action command becomes the current key, and the subclass then
		// rebuilds the side bar for it.
		currentOutlookButtonKey = event.getActionCommand();
		resetSideBar( currentOutlookButtonKey );
	}

	protected String getCurrentOutlookButtonKey() {
		return currentOutlookButtonKey;
	}

	protected void resetSideBar(String actionCommand){
	}

	protected SideBar createSideBar(){
		return new SideBar(this, getSideBarViewPaneTitle(), getSideBarTaskPaneTitle ());
	}

	protected SideBar createSideBar( JPanel serverPanel ) {
		return new SideBar(this, getSideBarViewPaneTitle(), getSideBarTaskPaneTitle (), serverPanel);
	}

	protected String getSideBarViewPaneTitle() {
		String key;
        if (LicenseObject.getInstance().isSBProduct())
            key = "PagePanel.title.view.sbe";
        else
            key = "PagePanel.title.view.ee";

		return MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", key );
	}

	protected String getSideBarTaskPaneTitle(){
		return MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "PagePanel.title.tasks" );
	}

	protected void setSideBarViews( JComponent component ){
		sideBar.updateViews( component );
	}

	protected void setSideBarTasks( List<List<TaskObject>> task ) {
		// A null list falls back to the default task list, which getDefaultTaskList builds afresh
		// on each call.
		if ( task == null )
			task = getDefaultTaskList();
		sideBar.updateTasks( task );
	}

	protected void setSideBarTasks(String pageName,  List<List<TaskObject>> task ) {
		if ( task == null )
			task = getDefaultTaskList();
		sideBar.updateTasks( pageName, task );
	}

	protected void setImageButton(JButton[] buttons)
	{
	}

	/**
	 * Replaces all of the right-hand content. updateUI reinstalls the panel's delegate, and
	 * through setUI this also revalidates and repaints the panel, so the new component is shown.
	 */
	protected void setCurrentTaskPanel( Component c ) {
		currentTaskPanel = c;
		rightComponent.removeAll();
		rightComponent.add( c, BorderLayout.CENTER );
		rightComponent.updateUI();
	}

	protected int getRowIndex( JTree tree, String prefix, int startingRow ) {
		int index = -1;
		// JTree.getNextMatch searches forward from startingRow for a row whose text starts with
		// prefix, ignoring case. The matched path is expanded before its row is read; without a
		// match the result is -1.
		TreePath path = tree.getNextMatch( prefix, startingRow, Position.Bias.Forward );
		if ( path != null ) {
			tree.expandPath( path );
			index = tree.getRowForPath( path );
		}
		return index;
	}

	/**
	 * Twelve tasks, all with id -1 and the same action icon, wrapped as a single group.
	 */
	private List<List<TaskObject>> getDefaultTaskList() {
		Icon action = new ImageIcon(
				Toolkit.getDefaultToolkit().getImage( ConsoleMain.actionURL ));

		List<TaskObject> tasks = new ArrayList<TaskObject>();
		tasks.add( new TaskObject(
				MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "PagePanel.label.addGroup" ), -1, action
				));
		tasks.add( new TaskObject(
				MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "PagePanel.label.addComputer" ), -1, action
				));
		tasks.add( new TaskObject(
				MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "PagePanel.label.addUser" ), -1, action
				));
		tasks.add( new TaskObject(
				MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "PagePanel.label.importActiveDirectoryOr" ), -1, action
				));
		tasks.add( new TaskObject(
				MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "PagePanel.lable.deleteComputerOr" ), -1, action
				));
		tasks.add( new TaskObject(
				MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "PagePanel.label.moveComputerOr" ), -1, action
				));
		tasks.add( new TaskObject(
				MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "PagePanel.label.enableLANSensor" ), -1, action
				));
		tasks.add( new TaskObject(
				MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "PagePanel.label.disableLANSensor" ), -1, action
				));
		tasks.add( new TaskObject(
				MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "PagePanel.label.configureLANSensor" ), -1, action
				));
		tasks.add( new TaskObject(
				MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "PagePanel.label.searchComputerOr" ), -1, action
				));
		tasks.add( new TaskObject(
				MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "PagePanel.label.setDisplayFilter" ), -1, action
				));
		tasks.add( new TaskObject(
				MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "PagePanel.label.editProperties" ), -1, action
				));

		List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
		list.add( tasks );

		return list;
	}

	protected void setViewPaneTitle(String title){
		sideBar.updateViewsPaneTitle(title );
	}

	protected void setTaskPaneTitle(String title){
		sideBar.updateTasksPaneTitle(title);
	}

	public static class OutlookButtonObject {
		String description;
		String key;

		public OutlookButtonObject(String desc, String key) {
			this.description = desc;
			this.key = key;
		}
	}

	public void setCurrentSelection( TreeItem buttonContainer) {

	}

	public void selectOutlookButton(String key){
		// Clicks every button whose key matches, located by position, so the buttons must already
		// be built. doClick fires the action, so, unlike setOutlookButtonPanel, this calls
		// resetSideBar.
		Iterator<OutlookButtonObject> it = outlookButtonItemList.iterator();
	      int index = 0;
	      OutlookButton button = null;
		  while(it.hasNext()){
			OutlookButtonObject buttonObj = it.next();
		    if (buttonObj.key.equals(key)){
			   button = outlookButtonList.get(index);
			   button.doClick();
		   }
		   index++;
	     }
	}

	public void initPanel(){
	}

	public synchronized boolean hasInitialized(){
		return isInitialized;
	}

	public void refresh(){

	}

	public void setOutlookButtonPanel(String key){

		// Reset first, so before initialization an unknown key leaves index 0 and the first button
		// is selected when the panel is built.
		currentOutlookButtonIndex = 0;
		if(!hasInitialized()){

			// buttons not built yet: remember the selection for getOutlookButtonPanel
			Iterator<OutlookButtonObject> it1 = outlookButtonItemList.iterator();
			int index1 = 0;
			while ( it1.hasNext() ) {

				OutlookButtonObject oObj = it1.next();
				if(oObj.key.equals( key )){

					currentOutlookButtonKey = oObj.key;
					currentOutlookButtonIndex = index1;
					break;
				}
				index1 ++;
			}

			return ;
		}

		// After initialization this only marks the matching button selected and fires no action,
		// so the side bar is not reset. An unknown key leaves the current key as it was but the
		// index at 0.
		Iterator<OutlookButton> it = outlookButtonList.iterator();
		int i = 0;
		while ( it.hasNext() ) {

			OutlookButton tb = it.next();
			String commandKey = tb.getActionCommand();
			if(commandKey.equals( key )){
				tb.setSelected( true );
				currentOutlookButtonKey = tb.getActionCommand();
				currentOutlookButtonIndex = i;
				return;
			}
			i++;
		}

	}
}
