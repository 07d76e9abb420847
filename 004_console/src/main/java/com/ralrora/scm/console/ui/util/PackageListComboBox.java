/*
 * A read-only combo box that lists software packages by display name. Both init methods put a
 * version-formatted name into the combo box and into a caller-supplied map from that name to the
 * package object, so a selected string can be looked up again. getSoftwarePackage turns any of
 * three package types into a SoftwarePackage. One shared renderer draws each item as plain text,
 * whatever its type.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class PackageListComboBox extends JComboBox<Object>
{
	private static final long serialVersionUID = 1L;

	private static final Pattern versionPattern = Pattern.compile("(\\d+\\.\\d+\\.\\d+\\.\\d+)");

	public PackageListComboBox()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			LoggerUtilities.logException(e);
		}
	}

	private void jbInit() throws Exception
	{
		setRenderer(new PackageListRenderer(this));
		setEditable(false);
	}

	public void init(ArrayList<CurrentPackageObject> list, HashMap<String,Object> packageMap)
	{
		// A null list adds nothing and leaves packageMap untouched.
		if(list == null)
		{
			return;
		}

		int len = list.size();

		for(int i=0; i<len; i++)
		{
			CurrentPackageObject currObj = list.get(i);

			// The formatted name is both the map key and the visible item, so two packages with
			// the same formatted name give two identical entries but only the later one stays in
			// the map.
			String formattedVersion = formatClientVersion(currObj.getSoftwarePackageObject().getName(),false);
			packageMap.put(formattedVersion, currObj);
			addItem(formattedVersion);
		}
	}
	
	/**
	 * Concatenates every version match and swaps it in the name for Utility's formatted form when
	 * that is non-null. It then replaces each pair of spaces with one in a single pass, so three
	 * spaces become two.
	 */
	private String formatClientVersion(String key, boolean ignoreBuildNumber) {

		Matcher m = versionPattern.matcher(key);
		String version = "";

		while (m.find()) {
			version = version + m.group();
		}

		String formattedVersion = Utility.getFormattedClientVersion(version, ignoreBuildNumber);
		if (formattedVersion != null) {
			key = key.replace(version, formattedVersion);
		}
		key = key.replace("  "," ");
		return key;
	}

	public void init(Object obj, Map<String,Object> packageMap)
	{
		// obj may be any of the three package types; any other type, or null, returns without
		// adding an item.
		SoftwarePackage sp = getSoftwarePackage(obj);
		
		if(sp == null)
		{
			return;
		}

		String formattedVersion = formatClientVersion(sp.getName(),false);
		// Unlike the list variant, which stores the CurrentPackageObject, this stores the
		// unwrapped SoftwarePackage.
		packageMap.put(formattedVersion, sp);
		addItem(formattedVersion);
	}

	public SoftwarePackage getSoftwarePackage()
	{

		Object obj = getSelectedItem();
		return getSoftwarePackage(obj);
	}

	public SoftwarePackage getSoftwarePackage(Object obj)
	{
		// Returns null for null or for any type not handled below, including plain strings.
		if(obj == null)
		{
			return null;
		}

		if(obj instanceof SoftwarePackage)
		{
			return (SoftwarePackage)obj;
		}
		else if(obj instanceof CurrentPackageObject)
		{
			return ((CurrentPackageObject)obj).getSoftwarePackage();
		}
		else if(obj instanceof SoftwarePackageObject)
		{
			return ((SoftwarePackageObject)obj).getSoftwarePackage();
		}

		return null;
	}

	private static class PackageListRenderer implements	ListCellRenderer<Object>
    {
		JComboBox<Object> box = null;
		/**
		 * One component is reused for every cell, so each call must reset the enabled state, text
		 * and background it sets.
		 */
		private BasicComboBoxRenderer renderer = new BasicComboBoxRenderer();

    	public PackageListRenderer(JComboBox<Object> box)
    	{
    		this.box = box;
    	}

		public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index, boolean isSelected, boolean hasFocus)
		{
			boolean listEnabled = box.isEnabled();
			renderer.setEnabled(listEnabled);

			String text = "";

			if(value != null) {
				// Strings are the formatted names added by init; the other branches show the raw
				// name with no version formatting.
				if(value instanceof String) {
					text = (String)value;
				}
				else if(value instanceof SoftwarePackage) {
					SoftwarePackage sp = (SoftwarePackage)value;
					text = sp.getName();
				}
				else if(value instanceof SoftwarePackageObject) {
					SoftwarePackageObject spo = (SoftwarePackageObject)value;
					text = spo.getName();
				}
				else if(value instanceof CurrentPackageObject) {
					CurrentPackageObject cpo = (CurrentPackageObject)value;
					text = cpo.getPackageName();
				}
			}

			renderer.setText(text);

			// Selected cells use the look-and-feel list selection color, and other cells take the
			// list's own background.
			renderer.setBackground(isSelected? UIManager.getColor("List.selectionBackground"):list.getBackground());

			return renderer;
		}
    }
}
