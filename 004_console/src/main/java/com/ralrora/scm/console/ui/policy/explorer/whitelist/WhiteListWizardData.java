/*
 * Holds what a file fingerprint list wizard gathers across its pages. That covers add or edit
 * mode, the fingerprint operation, the name, description and file name entered, a list of
 * WhiteListObjects and a base list. Pages share one instance and write into it, as
 * WhiteListWizardEntryPanel.updateData does with name and description.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.ui.policy.util.FileFingerprintOperations;

import java.util.ArrayList;

public class WhiteListWizardData
{
  private FileFingerprintOperations op;
  private boolean isAddMode;
  /**
   * The text values start as empty strings, so their getters return non-null before any page sets
   * them. The list and the base list start null.
   */
  private String name = "";
  private String description = "";
  private String fileName = "";
  private ArrayList<WhiteListObject> listWhiteLists = null;
  private WhiteListObject whitelistBase = null;

  public WhiteListWizardData()
  {
  }

  public void setBaseWhiteList(WhiteListObject whitelist)
  {
    whitelistBase = whitelist;
  }

  public WhiteListObject getBaseWhiteList()
  {
    return whitelistBase;
  }

  public void setFileFingerprintOperation(FileFingerprintOperations operation)
  {
    op = operation;
  }

  public FileFingerprintOperations getFileFingerprintOperation()
  {
    return op;
  }

  public void setAddMode(boolean add)
  {
    isAddMode = add;
  }

  public boolean isAddMode()
  {
    return isAddMode;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getDescription()
  {
    return description;
  }

  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public String getFileName()
  {
    return fileName;
  }

  public void setWhiteList(ArrayList<WhiteListObject> list)
  {
    listWhiteLists = list;
  }

  public ArrayList<WhiteListObject> getWhiteList()
  {
    return listWhiteLists;
  }

  /**
   * Writes every field to standard output. Each list entry shows its index, name, description and
   * count, and a null list prints "whitelist=null!" instead of a count.
   */
  public void print()
  {
    System.out.println("\n====== WhiteListWizardData: Begin =============================");
    System.out.println("isAddMode=" + isAddMode());
    System.out
        .println("fileFingerprintOperation=" + op.toString());
    System.out.println("name=" + getName());
    System.out.println("description=" + getDescription());
    System.out.println("file name=" + getFileName());
    if (listWhiteLists == null)
    {
      System.out.println("whitelist=null!");
    }
    else
    {
      System.out.println("whitelist count=" + listWhiteLists.size());
      for (int i = 0; i < listWhiteLists.size(); i++)
      {
        WhiteListObject o = listWhiteLists.get(i);
        System.out.println("\t#" + i + ", name=" + o.getName()
            + ", description=" + o.getDescription() + ", count="
            + o.getCount());
      }
    }
    System.out.println("====== WhiteListWizardData: End =============================\n");      
  }
}
