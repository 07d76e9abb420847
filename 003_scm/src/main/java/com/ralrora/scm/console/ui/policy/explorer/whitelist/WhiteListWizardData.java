/*
 * Holds the values the whitelist wizard pages collect, shared by reference between pages. Each
 * page writes its fields with its updateData method and some read them back through setData. A new
 * instance starts in add mode, with all four import options true, empty name, description and file
 * name, and null base and merge lists.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.console.logicobject.WhiteListObject;

import java.util.ArrayList;

public class WhiteListWizardData
{
	// used for Add/Edit to determine import option
	private boolean isAddMode = true;
	/**
	 * True by default; read by the Add and Edit flows.
	 */
	private boolean isImportOptionLocal = true;
	// used for Merge, to determine import option and review.
	private boolean isImportOptionPool = true;
	private boolean isImportOptionReplace = true;
	private boolean isImportOptionRemove = true;

	// used for Add/Edit/Merge to store name, description and file path
	private String name = "";
	private String description = "";
	private String fileName = "";

	// used for Merge, to contain the whitelist
	private ArrayList<WhiteListObject> listWhiteLists = null;

	// used for Edit and Merge, to store the original whitelist to be edited/merged.
	private WhiteListObject whitelistBase = null;

	public void setBaseWhiteList (WhiteListObject whitelist)
	{
		this.whitelistBase = whitelist;
	}

	public WhiteListObject getBaseWhiteList ()
	{
		return this.whitelistBase;
	}

	public void setImportOptionLocal (boolean local)
	{
		this.isImportOptionLocal = local;
	}

	public boolean isImportOptionLocal ()
	{
		return this.isImportOptionLocal;
	}

	public void setImportOptionPool (boolean local)
	{
		this.isImportOptionPool= local;
	}

	/**
	 * Despite its spelling, this getter returns the pool import option set by setImportOptionPool.
	 */
	public boolean isImportOptionRool ()
	{
		return this.isImportOptionPool;
	}

	public void setImportOptionReplace (boolean local)
	{
		this.isImportOptionReplace= local;
	}

	public boolean isImportOptionReplace ()
	{
		return this.isImportOptionReplace;
	}

	public void setImportOptionRemove(boolean local)
	{
		this.isImportOptionRemove= local;
	}

	public boolean isImportOptionRemove()
	{
		return this.isImportOptionRemove;
	}

	public boolean isAddMode ()
	{
		return isAddMode;
	}

	public void setAddMode (boolean add)
	{
		isAddMode = add;
	}

	public void setName (String name)
	{
		this.name = name;
	}

	public String getName ()
	{
		return this.name;
	}

	public String getDescription ()
	{
		return description;
	}

	public void setDescription (String description)
	{
		this.description = description;
	}

	public void setFileName (String fileName)
	{
		this.fileName = fileName;
	}

	public String getFileName ()
	{
		return fileName;
	}

	public void setWhiteList (ArrayList<WhiteListObject> list)
	{
		this.listWhiteLists = list;
	}

	/**
	 * Returns the list reference stored by setWhiteList, or null if it was never set.
	 */
	public ArrayList<WhiteListObject> getWhiteList ()
	{
		return this.listWhiteLists;
	}

	/**
	 * Writes a debug dump to standard output. The pool, replace and remove flags and the base list
	 * are not included.
	 */
	public void print()
	{
		System.out.println("\n====== WhiteListWizardData: Begin =============================");
		System.out.println("isAddMode=" + this.isAddMode());
		System.out.println("isImportOptionLocal=" + this.isImportOptionLocal());
		System.out.println("name=" + this.getName());
		System.out.println("description=" + this.getDescription());
		System.out.println("file name=" + this.getFileName());

		// The merge list is null until a page stores a selection, so a null is printed as a marker
		// rather than dereferenced.
		if (listWhiteLists == null)
		{
			System.out.println("whitelist=null!");
		}
		else
		{
			System.out.println("whitelist count=" + listWhiteLists.size());
			for (int i=0; i<listWhiteLists.size(); i++)
			{
				WhiteListObject o = listWhiteLists.get(i);
				System.out.println("\t#" + i +
						", name=" + o.getName() +
						", description=" + o.getDescription() +
						", size=" + o.getSize());
			}
		}

		System.out.println("====== WhiteListWizardData: End =============================\n");
	}
}
