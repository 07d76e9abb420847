/*
 * Orders AdaptiveTableRow objects by one table column, chosen through the ColumnIndex ordinals.
 * compare gets the ascending result from compareAdaptiveTableRow and negates it when descending
 * order is requested. Text columns compare case-insensitively. Event count compares numerically.
 * Prevalence compares by text and then by percent.
 */
package com.ralrora.scm.console.ui.policy.adaptive.logicobject;

import java.util.Comparator;

public class AdaptiveTableRowComparator implements Comparator<AdaptiveTableRow>
{
  private final int     column;
  private final boolean ascending;

  public AdaptiveTableRowComparator(int column, boolean ascending)
  {
      this.column = column;
      this.ascending = ascending;
  }

  @Override
  public int compare(AdaptiveTableRow o1, AdaptiveTableRow o2)
  {
      int result = compareAdaptiveTableRow(o1, o2);
      // Negating the result reverses the whole order for descending sorts.
      if (!ascending)
          result = -result;
      return result;
  }

  private int compareAdaptiveTableRow(AdaptiveTableRow o1, AdaptiveTableRow o2)
  {
      int result = 0;
      // An out-of-range column makes all rows compare equal, so a stable sort keeps their existing
      // order.
      if (column < AdaptiveTableRow.ColumnIndex.values().length) {
          switch (AdaptiveTableRow.ColumnIndex.values()[column]) {
              case COL_NAME:
                  result = String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
                  break;
              case COL_MITRE:
                  // Sorts on the raw technique string, not the HTML links that the column
                  // displays.
                  result = String.CASE_INSENSITIVE_ORDER.compare(o1.getMitreOriginal(), o2.getMitreOriginal());
                  break;
              case COL_PREVALENCE:
                  result = String.CASE_INSENSITIVE_ORDER.compare(o1.getPrevalence(), o2.getPrevalence());
                  // Prevalence labels that tie ignoring case, such as "High" and "high", are then
                  // ordered by percent, e.g. 80 against 60 gives a positive result; if either
                  // percent is null they stay equal.
                  if (result == 0 && 
                      o1.getPrevalencePercent() != null && 
                      o2.getPrevalencePercent() != null)
                      result = Integer.compare(o1.getPrevalencePercent(), o2.getPrevalencePercent());
                  break;
              case COL_ACTION:
                  result = String.CASE_INSENSITIVE_ORDER.compare(o1.getAction(), o2.getAction());
                  break;
              case COL_EVENT_COUNT:
                  result = Integer.compare(o1.getEventCount(), o2.getEventCount());
                  break;
              default:
                  break;
          }
      }
      return result;
  }
}
