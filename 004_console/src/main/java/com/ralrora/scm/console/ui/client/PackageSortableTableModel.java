/*
 * Sorts a package table. Column 3 is ordered by each row's formatted package version through an
 * inner comparator, and every other column uses the base model's own sort.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.ui.util.CustomTableModel;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.util.PackageUtil;

public class PackageSortableTableModel extends SortableTableModel {
    
    private static final long serialVersionUID = 1L;

    public PackageSortableTableModel() {
        super();
    }
    
    public void sortTable(int column, boolean ascending) {
        
        // column 3 holds the package version
        if (3 == column) {
            // The comparator is built case-sensitive and receives the ascending flag, which it
            // applies itself in compare.
            super.sortTable(column, ascending, 
                    new ClientPackageVersionComparator(this, column, ascending, true));
            return;
        }
        
        super.sortTable(column, ascending);
    }
    
    class ClientPackageVersionComparator extends RowComparator {
        
        public ClientPackageVersionComparator(CustomTableModel model, int column, 
                boolean ascending, boolean isCaseSensitive) {
            super(model, column, ascending, isCaseSensitive);
        }
        
        /**
         * <p>
         * compare the rows by their formatted package versions.
         * </p> 
         */
        public int compare(Object o1, Object o2) {
            int ret = compareVersion(o1, o2);
            
            // Negating reverses the order for descending sorts; for example, a result of 1 becomes
            // -1.
            if (!ascending) {
                ret = -ret;
            }
            
            return ret;
        }
        
        private int compareVersion(Object row1, Object row2) {
            
            // Both rows must be CurrentPackageObject instances. The formatted versions are
            // compared as Strings, character by character, not as numbers.
            return PackageUtil.getPackageFormattedVersion(((
                    CurrentPackageObject) row1).getSoftwarePackage().getPackageInfo(), false).compareTo(
                            PackageUtil.getPackageFormattedVersion(((
                                    CurrentPackageObject) row2).getSoftwarePackage().getPackageInfo(), false));
        }
    }
}
