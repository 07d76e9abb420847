/*
 * Builds a wizard page where the user picks one client package from a drop-down. While it is being
 * built, it fetches the current software packages and groups them by name and version, ignoring
 * case. It then fills the combo with one entry per group, newest version first. The map from entry
 * to group is kept in hm, and getSelectedClientPackages later turns the chosen group into a map
 * keyed by platform type. The combo items and the map keys are the very same DisplayName objects,
 * which is what lets that later lookup find the group.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.Utility;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SelectPackagePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * MSGRES must stay declared above the label and text-area fields, since instance initializers
	 * run in declaration order and those fields read it while the object is built.
	 */
	private final MessageResources MSGRES = MessageResources.getInstance();
	private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog"; //$NON-NLS-1$

	private final JLabel jLblClientPackage = new JLabel(MSGRES.getString(CLIENTDIALOG, "SelectPackagePanel.lblClientPackage")); //$NON-NLS-1$;
	private final JComboBox<DisplayName> jCbClientPackage = new JComboBox<DisplayName>();
	private final DescriptionTextArea desc = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "SelectPackagePanel.description")); //$NON-NLS-1$
	
	/**
	 * Keys are compared by identity, since DisplayName does not override equals or hashCode, so a
	 * lookup succeeds only with the exact instances the combo holds.
	 */
	private HashMap<DisplayName, ArrayList<CurrentPackageObject>> hm = new HashMap<DisplayName, ArrayList<CurrentPackageObject>>();

	public SelectPackagePanel(InstallClientWizardDialog parent) throws ConsoleException {
		initPanel();
	}
	
	private void initPanel() throws ConsoleException {
		String title = MSGRES.getString(CLIENTDIALOG, "SelectPackagePanel.title"); //$NON-NLS-1$
		String content = MSGRES.getString(CLIENTDIALOG, "SelectPackagePanel.titleDesc"); //$NON-NLS-1$

		JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
		this.setLayout(new GridBagLayout());
	
		desc.setMargin(new Insets(0, 5, 0, 5));

		
		this.add(headPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(desc, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(40, 45, 10, 45), 0, 0));
		
		// The label and the combo share grid cell (0, 2); the combo's 200-pixel left inset places
		// it to the right of the label instead of on top of it.
		this.add(jLblClientPackage, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 50, 0, 0), 0, 0));

		// The result replaces hm before the combo is filled, so getSelectedClientPackages later
		// sees the same keys that became combo items.
		hm = loadAvailableClientPackages();
		ArrayList<DisplayName> displayNameList = sortDisplayName(hm);
		for (int i = 0; i < displayNameList.size(); i++){
			jCbClientPackage.addItem(displayNameList.get(i));
		}
		
		this.add(jCbClientPackage, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 200, 0, 0), 0, 0));
		
		//add glue
		this.add(Box.createGlue(), new GridBagConstraints(0, 9, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		this.setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
	}
	
	private void setWizardFont(Font font) {
		desc.setFont(font);
		this.jLblClientPackage.setFont(font);
		this.jCbClientPackage.setFont(font);
	}
	
	private HashMap<DisplayName, ArrayList<CurrentPackageObject>> loadAvailableClientPackages() throws ConsoleException {
		// Any ConsoleException from the handler passes up through initPanel and the constructor,
		// so the panel is not built at all.
		ArrayList<CurrentPackageObject> clientPackageList = SoftwarePackageHandler.getCurrentSoftwarePackages();
		
		HashMap<DisplayName, ArrayList<CurrentPackageObject>> hm = new HashMap<DisplayName, ArrayList<CurrentPackageObject>>();
		for (int i = 0; i < clientPackageList.size(); i++){
			CurrentPackageObject cpo = clientPackageList.get(i);
			SoftwarePackageObject spo = cpo.getSoftwarePackageObject();
			String name = spo.getClientPackageDisplayString(false);
			String version = spo.getVersion();
			
			DisplayName key = new DisplayName(name, version);
			// Grouping goes through getValue rather than hm.get because keys match only by
			// identity; for example "Client" 1.0 and "CLIENT" 1.0 both land in the list of the
			// first key created, and only that key's text appears in the combo.
			ArrayList<CurrentPackageObject> value = getValue(hm, name, version);
			if (value != null){
				value.add(cpo);
			}
			else{
				ArrayList<CurrentPackageObject> cpoArrayList = new ArrayList<CurrentPackageObject>();
				cpoArrayList.add(cpo);
				hm.put(key, cpoArrayList);
			}
		}
		
		return hm;
	}
	
	/**
	 * Scans every entry linearly, so grouping n packages costs on the order of n² comparisons;
	 * returns null when no key matches both name and version case-insensitively.
	 */
	private ArrayList<CurrentPackageObject> getValue(HashMap<DisplayName, ArrayList<CurrentPackageObject>> hm, String name, String version){
		Iterator entrys = hm.entrySet().iterator();
		
		while(entrys.hasNext()){
			Map.Entry<DisplayName, ArrayList<CurrentPackageObject>> orig = (Map.Entry)entrys.next();
			DisplayName origKey = orig.getKey();
			
			if (name.equalsIgnoreCase(origKey.name) && version.equalsIgnoreCase(origKey.version))
				return orig.getValue();
		}
		
		return null;
	}
	
	/**
	 * Sorts in place; a null or empty list is left untouched.
	 */
	private void sortPackageDesc(ArrayList<DisplayName> list) {
        if (list == null || list.size() == 0) return;
        // Sort the data objects
        Collections.sort (
           list,
           new Comparator() {
        	   public int compare(Object obj1, Object obj2) {
                    if (obj1 == null && obj2 == null) return 0;
                    if (obj1 == null) return -1;
                    if (obj2 == null) return 1;
                    
                    String version1 = ((DisplayName)obj1).version;
                    String version2 = ((DisplayName)obj2).version;
//                  the newest version first
                    int v = Utility.compareVersion(version2, version1);
                    if (v != 0) return v;
                    
                    String name1 = ((DisplayName)obj1).name;
                    String name2 = ((DisplayName)obj2).name;
                    // Only when versions compare equal does locale-aware name order decide, so
                    // "Agent" and "Server" at the same version appear in that order.
                    int r = Collator.getInstance().compare(name1, name2);
                    if (r < 0)
                        return -1;
                    else if (r > 0)
                        return 1;
                    else
                        return 0;
                }
               }
               );
      }
	
	/**
	 * Copies the keys into a list because HashMap iteration order is unspecified and the combo
	 * needs a definite order.
	 */
	private ArrayList<DisplayName> sortDisplayName(HashMap<DisplayName, ArrayList<CurrentPackageObject>> hm){
		ArrayList<DisplayName> displayNameList = new ArrayList<DisplayName>();
		
		Iterator keys = hm.keySet().iterator();
		while(keys.hasNext()){
			DisplayName d = (DisplayName) keys.next();
			displayNameList.add(d);
		}
		
		sortPackageDesc(displayNameList);
		
		return displayNameList;
	}
	
	/**
	 * Expects the combo to hold a selected item taken from hm's keys; with no selection the lookup
	 * yields null. If two packages in the group share a platform type, the later one in the list
	 * replaces the earlier in the result.
	 */
	public Map<String, CurrentPackageObject> getSelectedClientPackages(){		
		Map<String, CurrentPackageObject> map = new HashMap<String, CurrentPackageObject>();
		ArrayList<CurrentPackageObject> listCurrentObjects = hm.get(jCbClientPackage.getSelectedItem());
		
		for (int i = 0; i < listCurrentObjects.size(); i++){
			CurrentPackageObject cpo = listCurrentObjects.get(i);
			String platform =  cpo.getSoftwarePackage().getPackageInfo().getOptPlatformType();
			
			map.put(platform, cpo);
		}
		
		return map;
	}
	
	/**
	 * Serves both as the key of hm and as the combo item, which the combo displays through
	 * toString.
	 */
	private class DisplayName{
		public String name;
		public String version;
		
		public DisplayName(String name, String version){
			this.name = name;
			this.version = version;
		}
	
		public String toString(){
			// The localized pattern receives the name as argument 0 and the version as argument 1,
			// so a pattern such as "{0} ({1})" would render "Client (1.0)".
			String format_str = MSGRES.getString(CLIENTDIALOG, "SelectPackagePanel.packageNameFormat"); //$NON-NLS-1$
			Object[] obj = new Object[2]; 
			obj[0] = name;
			obj[1] = version;
			
			return MessageFormat.format(format_str, obj);
		}
	}
}
