/*
 * Builds a Swing panel with three stacked sections (an event filter list of checkboxes, a log age
 * setting with a lock, and an aggregation interval) and copies values between them and a
 * LogHandlingObject. setObject must run before save. It stores the object, makes one EventObject
 * checkbox per forwarded event, fills both the id map and the sorted set, then refreshes the
 * visible list and both spinners. The combo box filters the sorted set into the list model by
 * event type and platform. save writes checkbox states back as forward overrides and scales the
 * spinner values back to stored units.
 */
package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.ForwardedEvent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.LogHandlingObject;
import com.ralrora.scm.console.ui.util.AlwaysEnabledJComboBox;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.ChkListCellRenderer;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * 
 * This panel defines logs that are sent to the server based
 * on the type of event.
 */
public class LogHandlingPane extends JPanel implements ContentSensitiveHelpPage{
	
	private static final long serialVersionUID = -2109803496710308933L;
	/**
	 * Factor between the aggregation spinner's minutes and the stored interval: 5 in the spinner
	 * is saved as 300, and setObject divides with integer division, so a stored 299 shows as 4.
	 */
	private static final int ONE_MINUTE = 60;
	/**
	 * Minutes per day, linking the delete spinner's days to DeleteAfterMinutes: 2 days is saved as
	 * 2880, and a stored 2000 shows as 1 day.
	 */
	private static final int ONE_DAY = 1440;
	/**
	 * Type of the "all events" combo entry; updateListModel tests the same value as the literal -1
	 * to skip type filtering.
	 */
	private static final int ALL_EVENT_TYPE = -1;
	/**
	 * Sort rank per event type, read by EventObject.compareTo. Every EventObject put into
	 * eventsSorted needs a type present here, because compareTo unboxes the looked-up rank.
	 */
	private static final HashMap<Integer, Integer> orderByType = new HashMap<Integer, Integer>();
	/**
	 * Event id that updateListModel never lists, though it is still kept in events and its forward
	 * flag is still saved.
	 */
	public static final int FILE_FORWARDED_TO_QUARANTINE_SERVER_SETTING = 18;
	
	private JList<EventObject> logList = new JList<EventObject>();
	private DefaultListModel<EventObject> listModel = new DefaultListModel<EventObject>();
	private AlwaysEnabledJComboBox eventComboBox;
	private JSpinner aggregateSpinner;
	private JSpinner deleteSpinner;
	
	private LogHandlingObject logHandlingObj;
	/**
	 * events is keyed by id and serves save and the scan pairing; eventsSorted holds the same
	 * objects in display order for the list.
	 */
	private HashMap<Long, EventObject> events = new HashMap<Long, EventObject>();
	private TreeSet<EventObject> eventsSorted = new TreeSet<EventObject>();
	/**
	 * Ids left out of the list when platformType is 3; that platform also loses the CONFIG entry
	 * in the combo box.
	 */
	private static final HashSet<Long> eventsNonSupportedLinux = new HashSet<Long>();
	/**
	 * These two ids form a pair whose checkboxes checkBoxSelectionChanged keeps in the same state.
	 */
	private long SCAN_STARTED_ID = 3L;
	private long SCAN_STOPPED_ID = 2L;
	private JCheckBox lockLogAgeChk;
	/**
	 * The value 3 selects the reduced combo entries and hides the ids in eventsNonSupportedLinux.
	 */
	private int platformType = 1;
	
	static {
		orderByType.put(ForwardedEvent.SCAN_INFECTION, 1);
		orderByType.put(ForwardedEvent.VIRUS_DEF, 2);
		orderByType.put(ForwardedEvent.CONFIG, 3);
		orderByType.put(ForwardedEvent.STARTUP, 4);
		
		//events not supported on Linux
		eventsNonSupportedLinux.add(4L); 
		eventsNonSupportedLinux.add(22L); 
		eventsNonSupportedLinux.add(23L); 
		eventsNonSupportedLinux.add(24L);
		eventsNonSupportedLinux.add(71L);
		eventsNonSupportedLinux.add(76L);
		eventsNonSupportedLinux.add(77L);
		eventsNonSupportedLinux.add(55L);
		eventsNonSupportedLinux.add(12L);
		eventsNonSupportedLinux.add(57L);
		eventsNonSupportedLinux.add(58L);
		eventsNonSupportedLinux.add(18L);
		eventsNonSupportedLinux.add(20L);
		eventsNonSupportedLinux.add(19L);
		eventsNonSupportedLinux.add(47L);
		eventsNonSupportedLinux.add(48L);
		eventsNonSupportedLinux.add(49L);
		eventsNonSupportedLinux.add(50L);
		eventsNonSupportedLinux.add(40L);
 	}
	
	/**
	 * Only builds the empty sections; data arrives later through setObject, which also needs the
	 * spinners and lock box created here.
	 */
	public LogHandlingPane(int platformType) {
		this.platformType = platformType;
		initGUI();
	}
	
	public void save() {
		Vector<ForwardedEvent> forwardEvent = logHandlingObj.getForwardedEvent();
		for (int i=0; i<forwardEvent.size();i++) {
			ForwardedEvent event = forwardEvent.get(i);
			// Id 71 is never put into events, so eo is null for it and its entry is left
			// unchanged.
			EventObject eo = events.get(event.getEventID());
			if (eo != null) {
				boolean isForward = eo.isForward();
				Boolean optForward = event.getOptForward();
				// Writes only when no override exists or the checkbox differs from it; with
				// optForward null and the box ticked, true is written even if the default is
				// already true.
				if (optForward == null || isForward != optForward.booleanValue()) {
					event.setOptForward(isForward);
				}
			}
		}
		logHandlingObj.setTimeBaseAggregationInterval(((Integer)aggregateSpinner.getValue()).intValue()*ONE_MINUTE);
		logHandlingObj.setDeleteAfterMinutes(((Integer)deleteSpinner.getValue()).intValue()*ONE_DAY);
		logHandlingObj.setLockDeleteAfterMinutes(lockLogAgeChk.isSelected());
	}
	
	/**
	 * Copies the new state to the partner checkbox. The partner's own listener then sets this box
	 * to the state it already has, which raises no further item event, so the exchange stops.
	 * Relies on both ids being present in events.
	 */
	private void checkBoxSelectionChanged(ItemEvent e){
		//keep the scan started and scan stopped events selected together
		EventObject eventObj = (EventObject)e.getSource();
		if(eventObj.getEventId() == SCAN_STOPPED_ID){
			EventObject othereventObj = events.get(SCAN_STARTED_ID);
			othereventObj.setSelected(eventObj.isSelected());
		}else if(eventObj.getEventId() == SCAN_STARTED_ID){
			EventObject othereventObj = events.get(SCAN_STOPPED_ID);
			othereventObj.setSelected(eventObj.isSelected());
		}		
	}
	
	private JPanel getEventAggregationPane() {		
		String title = getRes("label.eventAggragation");
        String desc = getRes("label.eventAggragationDesc");
        AvTemplatePane panel = new AvTemplatePane(title, desc);
        
        JPanel pane = new JPanel();
		pane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();	
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5,20,0,0);		
		
		c.gridx = 0;
		c.gridy = 0;
		pane.add(new JLabel(getRes("checkbox.send")), c);
				
		// Aggregation range is 0 to 1440 minutes in steps of 1, starting at 1.
		SpinnerModel model1 = new SpinnerNumberModel(1, 0, 1440, 1);
		aggregateSpinner = new JSpinner(model1);
		UIUtilities.enableOnlyValidEdits(aggregateSpinner);    		
		c.gridx = 1;
		c.gridy = 0;
		pane.add(aggregateSpinner, c);
		
		c.gridx = 2;
		c.gridy = 0;	
		c.insets = new Insets(5, 5, 0, 0);
		pane.add(new JLabel(getRes("label.minutes")), c);
					
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(pane,BorderLayout.LINE_START);		
		panel.add(p);
		
		return panel;
	}
	
	private JPanel getEventFilterPane() {		
		String title = getRes("label.logFilter");
        String desc = getRes("label.logFilterDesc");
        AvTemplatePane panel = new AvTemplatePane(title, desc);  
        panel.add(getEventPane());
       
                
		return panel;
	}
	
	private JPanel getLogPane() {		
		String title = MessageResources.getInstance().
		getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "LogHandlingTab.label.log");
        String desc = MessageResources.getInstance().
        getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "LogHandlingTab.label.logDesc");
        AvTemplatePane panel = new AvTemplatePane(title, desc);
        JPanel deletePane = new JPanel();
        deletePane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();	
		c.anchor = GridBagConstraints.LINE_START;
		c.insets = new Insets(5,20,0,0);		
		c.gridx = 0;
		c.gridy = 0;
		// Its selection is saved as LockDeleteAfterMinutes, and when selected it shows the lock
		// icon.
		lockLogAgeChk = new LockCheckBox(Boolean.FALSE.booleanValue());
		lockLogAgeChk.setSelectedIcon(AvConstants.lockIcon);
		deletePane.add(lockLogAgeChk, c);
		c.gridx = 1;
		c.gridy = 0;
		c.insets = new Insets(5, 0, 0, 0);
		deletePane.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "LogHandlingTab.label.delete")), c);
				
		// Log age range is 1 to 9999 days.
		SpinnerModel model = new SpinnerNumberModel(1, 1, 9999, 1);
		deleteSpinner = new JSpinner(model);
		UIUtilities.enableOnlyValidEdits(deleteSpinner);
		c.gridx = 2;
		c.gridy = 0;
		deletePane.add(deleteSpinner, c);
		
		c.gridx = 3;
		c.gridy = 0;	
		c.insets = new Insets(5, 5, 0, 0);
		deletePane.add(new JLabel(getRes("label.days")), c);
		
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		pane.add(deletePane,BorderLayout.LINE_START);
		panel.add(pane);
        
        		
		return panel;
	}
	
	private JPanel getEventPane() {
		JPanel showPane = new JPanel();
		showPane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();	
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5,20,0,0);		
		c.gridx = 0;
		c.gridy = 0;
		showPane.add(new JLabel(MessageResources.getInstance().
                getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "LogHandlingTab.label.show")), c);
				
		// Every selection change rebuilds the list through updateListModel.
		eventComboBox = new AlwaysEnabledJComboBox(getEventTypeModel());
		eventComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateListModel();
	    	}
        });
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		showPane.add(eventComboBox, c);		
		
		logList.setModel(listModel);
		// JList only paints its renderer, so clicks never reach the checkbox. This handler toggles
		// the item itself with doClick, which also fires the scan pairing listener, and then
		// refreshes the list. locationToIndex returns the nearest row, so the cell bounds check
		// ignores clicks in the empty space below the last row.
		logList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int index = logList.locationToIndex(e.getPoint());
                if(index != -1 && logList.getCellBounds(index, index).contains(e.getPoint()))
                {
                    JCheckBox cBox = (JCheckBox)logList.getModel().getElementAt(index);
                    cBox.doClick();
                    logList.updateUI();
                }
            }
        });
		logList.setCellRenderer(new ChkListCellRenderer());
		JScrollPane scrollPane = new JScrollPane();
		 UiUtilities.setupScrollPane(scrollPane,logList);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		showPane.add(scrollPane, c);	
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(showPane, BorderLayout.NORTH);
		
		return panel;
	}
	
	/**
	 * Rebuilds the visible list in eventsSorted order, skipping id 18, the ids hidden for platform
	 * 3, and events whose type differs from the selected combo entry.
	 */
	private void updateListModel() {
		listModel.clear();
		int eventType = ((EventTypeObject)eventComboBox.getSelectedItem()).getType();
        Iterator<EventObject> values = eventsSorted.iterator();
        while(values.hasNext()) {
        	EventObject obj = values.next();
        	if (Long.valueOf(obj.getEventId()).longValue() != FILE_FORWARDED_TO_QUARANTINE_SERVER_SETTING){
        		if (platformType != 3 ||
                		 !eventsNonSupportedLinux.contains(obj.getEventId())){
	        		if (eventType == -1 || eventType == obj.getEventType()) {
	        			listModel.addElement(obj);		
	        		}
        		}
        	}
        }


        // disable the listed events when the shared policy is read-only
		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		// Disables only the items now listed; items filtered out keep their state until they are
		// listed again, when this runs again for them.
		if (AdminACLUtils.isSharedPolicyReadOnly(context)){   			   
			int size = logList.getModel() != null ? logList.getModel().getSize() : 0;
			for (int i = 0; i < size; i++) {			       
				logList.getModel().getElementAt(i).setEnabled(false); 
			} 					     		                 
		} 	
	}
	
	/**
	 * Sections stack top to bottom in this order: event filter, log age, aggregation.
	 */
	private void initGUI() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));	
		add(getEventFilterPane());
		add(getLogPane());
		add(getEventAggregationPane());
	}
	
	/**
	 * The "all events" entry comes first and is selected by default, so the first updateListModel
	 * lists every shown event.
	 */
	private DefaultComboBoxModel<Object> getEventTypeModel() {
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>();
		model.addElement(new EventTypeObject(ALL_EVENT_TYPE, getRes("combobox.allEvents")));
		model.addElement(new EventTypeObject(ForwardedEvent.SCAN_INFECTION, getRes("combobox.scanInfectEvents")));
		model.addElement(new EventTypeObject(ForwardedEvent.VIRUS_DEF, getRes("combobox.virusDefEvents")));
		if (3 !=platformType ) {
			model.addElement(new EventTypeObject(ForwardedEvent.CONFIG, getRes("combobox.configEvents")));
		}
		model.addElement(new EventTypeObject(ForwardedEvent.STARTUP, getRes("combobox.startupEvents")));
		return model;
	}
	
	/**
	 * Adds the tab prefix to the key, e.g. "label.days" becomes "LogHandlingTab.label.days", and
	 * looks it up in the avgeneral bundle.
	 */
	private String getRes(String key) {
		return MessageResources.getInstance().
						getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "LogHandlingTab." + key);
	}
	
	public void setObject(LogHandlingObject logHandlingObj) {
		this.logHandlingObj = logHandlingObj;
		Vector<ForwardedEvent> processedEvents = logHandlingObj.getForwardedEvent();
		for (int i=0; i<processedEvents.size();i++) {
			ForwardedEvent event = processedEvents.get(i);
			// The optional type overrides the default type; the forward flag is chosen from the
			// optional and default values by Utility.getBooleanValue.
			Integer eventType = event.getOptEventType();			
			if (eventType ==null)
				eventType = event.getDefEventType();
			boolean isForward = Utility.getBooleanValue(event.getOptForward(), 
					event.getDefForward());
			//event id 71 is not shown
			if (event.getEventID().longValue() != 71){
				EventObject eventObj = new EventObject(event.getEventID(), eventType, isForward);
				// Only the scan started and scan stopped boxes get the pairing listener.
				if (event.getEventID().longValue() == SCAN_STOPPED_ID ||
						event.getEventID().longValue() == SCAN_STARTED_ID) {
					eventObj.addItemListener(new ItemListener() {
						public void itemStateChanged(ItemEvent e) {
							checkBoxSelectionChanged(e);
						}
					});
				}
				events.put(event.getEventID(), eventObj);
				// The TreeSet orders by compareTo, so a second event with the same type and label
				// text counts as a duplicate and is not shown, though it stays in events.
				eventsSorted.add(eventObj);
			}
		}
		updateListModel();
		// Integer division drops any remainder that is not a whole minute or day.
		aggregateSpinner.setValue(logHandlingObj.getTimeBaseAggregationInterval()/ONE_MINUTE);
		deleteSpinner.setValue(logHandlingObj.getDeleteAfterMinutes()/ONE_DAY);
		lockLogAgeChk.setSelected(logHandlingObj.getLockDeleteAfterMinutes());
	}
	
	/**
	 * Combo entry; toString supplies the label that the default renderer shows.
	 */
	private static class EventTypeObject {
	    private int type;
	    private String name;
	    public EventTypeObject(int type, String name) {
	    	this.type = type;
	    	this.name = name;
	    }
	    public String toString() {
	    	return name;
	    }	    
	    public int getType() {
	    	return type;
	    }
	}
	
	/**
	 * A checkbox used as a list item, carrying the event id and type. Its label comes from the key
	 * "checkbox.<id>", and its selection is the forward flag.
	 */
	private class EventObject extends JCheckBox implements Comparable<Object>{
		private static final long serialVersionUID = 3660990452714213179L;
		private long eventId;
		private int eventType;
		
		public EventObject(long eventId, int eventType, boolean isForward) {
			this.eventId = eventId;
			this.eventType = eventType;
			this.setText(getRes("checkbox." + eventId));		
			this.setSelected(isForward);		
			setOpaque(false);
		}
		
		/**
		 * Orders by type rank, then by label text. A SCAN_INFECTION event (rank 1) sorts before a
		 * VIRUS_DEF event (rank 2), and two events of the same type sort alphabetically by label.
		 */
		public int compareTo(Object os)
		{
			EventObject eventObj = (EventObject)os;
			Integer order = orderByType.get(eventType);
			Integer orderObj = orderByType.get(eventObj.getEventType());
			if (order.intValue() > orderObj.intValue())
			{
				return 1;
			}
			else if (order.intValue() < orderObj.intValue())
			{
				return -1;
			}
			return this.getText().compareTo(eventObj.getText());
		}		
		
		public boolean equals(Object obj) {
			return super.equals(obj);
		}
		
		public int hashCode() {    	
	    	return super.hashCode();
		}
		
		public boolean isForward() {
			return this.isSelected();
		}
		
		public long getEventId() {
			return eventId;
		}
		
		public int getEventType() {
			return eventType;
		}
	}
	
	/*
	 *	Content sensitive help.
	 *	@see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
	 */
	public String getContentSensitiveHelpToken() {
		if (3 ==platformType ) {
			return "sesm_policies_dialog_av_general_log_handling";
		} else
			return  "sesm_policies_dialog_av_general_log_handling";
	}
	
	/**
	 * Disables every event checkbox in eventsSorted, including those the current filter hides.
	 */
	public void setReadOnly(){
		Iterator<EventObject> values = eventsSorted.iterator();
        while(values.hasNext()) {
        	EventObject obj = values.next(); 
        	obj.setEnabled(false);
        }
	}
}
