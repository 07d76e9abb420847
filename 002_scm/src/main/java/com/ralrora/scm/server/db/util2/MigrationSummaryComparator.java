/*
 * Sorts table names by their size in the given map, largest first, because compare passes table2's
 * size before table1's; with sizes 5.0 and 2.0 the 5.0 table comes first.
 */
package com.ralrora.scm.server.db.util2;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;

class MigrationSummaryComparator implements Comparator<String>, Serializable
{
    private static final long          serialVersionUID = 1L;
    HashMap<String, Double> mapTableSize             = null;

    public MigrationSummaryComparator(HashMap<String, Double> mapTableSize)
    {
        this.mapTableSize = mapTableSize;
    }

    @Override
    public int compare(String table1, String table2)
    {
        return Double.compare(mapTableSize.get(table2), mapTableSize.get(table1));
    }
}
