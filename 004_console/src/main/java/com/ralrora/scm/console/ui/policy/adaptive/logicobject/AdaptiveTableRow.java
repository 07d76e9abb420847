/*
 * One row of the adaptive policy table, as a TableRow. The ColumnIndex ordinals map column numbers
 * to fields for reading, typing, editing and sorting. Only the action column can be written
 * through setValueAt; a user change sets the dirty flag and clears the tuned flag. setMitre keeps
 * the raw technique string and derives an HTML link for each technique, and the MITRE column shows
 * those links.
 */
package com.ralrora.scm.console.ui.policy.adaptive.logicobject;

import com.ralrora.scm.console.logicobject.TableRow;

public class AdaptiveTableRow implements TableRow
{
  private String      vid = "";
  private String      name = "";
  /**
   * Stays null until setMitre is called; after that it holds one HTML link per technique.
   */
  private String[]    mitre = null;
  private String[]    mitreNames = null;
  private String      mitreOriginal = "";
  private String      prevalence = "";
  /**
   * May be null; the comparator uses it only when both rows have a value.
   */
  private Integer     prevalencePercent;
  private String      action = "";
  private String      actor = "";
  private String      target = "";
  private int         ruleIndex;
  private Integer     eventCount = 0;
  private boolean     isDirty = false;
  private boolean     isTuned = false;

  /**
   * The declared order is the column order: getValueAt, getValueTypeAt, isCellEditable and
   * AdaptiveTableRowComparator all index by ordinal, so reordering these constants moves every
   * column.
   */
  public enum ColumnIndex {
      COL_NAME,
      COL_MITRE,
      COL_PREVALENCE,
      COL_EVENT_COUNT,
      COL_ACTION
  }

  @Override
  public Object getValueAt(int i)
  {
      // A column index at or beyond the enum size falls through to the empty string.
      if (i < ColumnIndex.values().length) {
          switch (ColumnIndex.values()[i]) {
              case COL_NAME:
                  return name;
              case COL_MITRE:
                  // Returns the array of HTML links, not the raw string.
                  return mitre;
              case COL_PREVALENCE:
                  return prevalence;
              case COL_ACTION:
                  return action;
              case COL_EVENT_COUNT:
                  return eventCount;
          }
      }
      return "";
  }

  @Override
  public Class<?> getValueTypeAt(int i)
  {
      // Only the event count column reports Integer; every other column reports String.
      if (i < ColumnIndex.values().length &&
              (ColumnIndex.values()[i] == ColumnIndex.COL_EVENT_COUNT))
          return Integer.class;
      else
          return String.class;
  }
  
  @Override
  public void setValueAt(Object obj, int i)
  {
      // Writes are ignored unless the column is the action column and the value is a String.
      if (i < ColumnIndex.values().length &&
              ColumnIndex.values()[i] == ColumnIndex.COL_ACTION &&
              obj instanceof String)
      {
          // Action has been modified by user.
          if (action != obj) {
              setAction((String)obj);
              isDirty = true;
              // A manual edit overrides any earlier tuning, so the tuned flag is cleared.
              isTuned = false;
          }
      }
  }

  public static boolean isCellEditable(int i, boolean readOnlyAppliedPolicy)
  {
      // The MITRE column is always editable; the action column is editable only when the applied
      // policy is not read-only.
      return (i == ColumnIndex.COL_MITRE.ordinal() ||
              (i == ColumnIndex.COL_ACTION.ordinal() && !readOnlyAppliedPolicy));
  }

  public int getEventCount()
  {
      return eventCount;
  }

  public void setEventCount(int eventCount)
  {
      this.eventCount = eventCount;
  }

  public String getVid()
  {
      return vid;
  }

  public void setVid(String vid)
  {
      this.vid = vid;
  }

  public String getName()
  {
      return name;
  }

  public void setName(String name)
  {
      this.name = name;
  }

  public String[] getMitre()
  {
      return mitre;
  }

  public String[] getMitreNames()
  {
      return mitreNames;
  }

  public String getMitreOriginal()
  {
      return mitreOriginal;
  }

  public void setMitre(String mitreString)
  {
      this.mitreOriginal = mitreString;
      // Splits on runs of whitespace, e.g. "T1055 T1003.001" becomes ["T1055", "T1003.001"];
      // leading whitespace produces an empty first element.
      mitreNames = mitreString.split("\\s+");
      mitre = getMitreLinks(mitreNames);
  }

  public String getPrevalence()
  {
      return prevalence;
  }

  public void setPrevalence(String prevalence)
  {
      this.prevalence = prevalence;
  }

  public Integer getPrevalencePercent()
  {
      return prevalencePercent;
  }

  public void setPrevalencePercent(Integer prevalencePercent)
  {
      this.prevalencePercent = prevalencePercent;
  }

  public String getAction()
  {
      return action;
  }

  public void setAction(String action)
  {
      this.action = action;
  }

  public String getActor()
  {
      return actor;
  }

  public void setActor(String actor)
  {
      this.actor = actor;
  }

  public String getTarget()
  {
      return target;
  }

  public void setTarget(String target)
  {
      this.target = target;
  }

  public int getRuleIndex()
  {
      return ruleIndex;
  }

  public void setRuleIndex(int ruleIndex)
  {
      this.ruleIndex = ruleIndex;
  }

  public boolean isDirty()
  {
      return isDirty;
  }

  public boolean isTuned()
  {
      return isTuned;
  }
  
  /**
   * Only sets the flag; a later action edit in setValueAt clears it again.
   */
  public void setTuned()
  {
      isTuned = true;
  }

  private String[] getMitreLinks(String[] mitreNames)
  {
      String[] linkList = new String[mitreNames.length];
      int i = 0;
      // The output keeps the input order and length, so mitre[k] matches mitreNames[k].
      for (String tech : mitreNames) linkList[i++] = getLink(tech);
      return linkList;
  }

  private String getLink(String technique)
  {
      StringBuilder sb = new StringBuilder();
      sb.append("<html><body><a href=\"");
      sb.append("https://attack.mitre.org/techniques/");
      // Each dot-separated part becomes its own path segment, e.g. "T1003.001" gives href
      // ".../techniques/T1003/001/" with the link text "T1003.001".
      String[] paths = technique.split("\\.");
      for (String path : paths) {
          sb.append(path);
          sb.append("/");
      }
      sb.append("\">");
      sb.append(technique);
      sb.append("</a></body></html>");
      return sb.toString();
  }
}
