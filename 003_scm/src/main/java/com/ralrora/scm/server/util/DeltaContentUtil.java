package com.ralrora.scm.server.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class DeltaContentUtil {

    private static final String LU_CAT_AVDEF="AV_DEFS";
    private static final String LU_CAT_DEC_ABI="DEC_ABI";
    private static final String LU_CAT_PTS="PTS";
     private static final String LU_CAT_SYN_APPS="SYN_APPS";
    private static final String LU_CAT_IPS="IPS";

    private static final String LU_CAT_HI="HI";

    private static final String LU_CAT_SUBMISSION_CONTROL="SUBMISSION_CONTROL";
    private static final String LU_CAT_IRON="IRON";
    private static final String LU_CAT_CIDS="CIDS";
    private static final String LU_CAT_BASH="BASH";

    //This is used for 5.x
    static final String[] CONTENT_5X = {""};

    //This is used for 1.0.x
    static final String[] CONTENT_10X = {LU_CAT_AVDEF};

    //This is used for 1.1.x/12.0
    static final String[] CONTENT_11X = { LU_CAT_AVDEF, LU_CAT_DEC_ABI, LU_CAT_PTS, LU_CAT_SYN_APPS, LU_CAT_IPS};

    //This is used for 12.1
    static final String[] CONTENT_MINIMAL_121 = { LU_CAT_CIDS, LU_CAT_IRON, LU_CAT_BASH, LU_CAT_HI  };

    //This is used for 12.1 ru2
    static final String[] CONTENT_MINIMAL_121RU2 = { LU_CAT_CIDS, LU_CAT_IRON, LU_CAT_BASH, LU_CAT_HI, "EFAVT" };

    /**
     * Also used as the default in getDstCategoryString for any unlisted version, including
     * VER_121RU5.
     */
    static final String[] CONTENT_MINIMAL_1215 = { LU_CAT_CIDS, LU_CAT_IRON, LU_CAT_BASH, LU_CAT_HI, "EFAVT", "SMR" };

    private static final String[] CONTENT_MINIMAL_WITHOUTHI12X = { LU_CAT_CIDS, LU_CAT_IRON, LU_CAT_BASH };

    public static String[] getContentMinimalWithouthi12x(){
        return CONTENT_MINIMAL_WITHOUTHI12X.clone();
    }

    /**
     * For non-Mac platforms, returns the destination version's categories minus those the source
     * version already has, then minus "HI". For example, src VER_121 and dst VER_121RU2 give
     * {EFAVT}. A source version of VER_5X or an unlisted one subtracts nothing. Order is not
     * kept, because the sets are HashSets.
     */
    public static List<String> getContentListFromMatrix (ClientPackageInfo src, ClientPackageInfo dst) {
        List<String> newList = null;
        String platform = src.getPlatformType();
        String srcVersion = src.getContentVersion();
        String dstVersion = dst.getContentVersion();

        String packageType = src.getType();
        // A non-numeric package type throws NumberFormatException.
        int pkgType = Integer.parseInt(packageType);
        int version=LuServerUtility.getVersionNumber(srcVersion);
        int dstVerion=LuServerUtility.getVersionNumber(dstVersion);
        List<String> oldList;
        if(!platform.contains("Mac")){
             newList = Arrays.asList(DeltaContentUtil.getDstCategoryString(dstVerion));
            switch(version) {
                case LuServerUtility.VER_5X:
                    break;
                    
                case LuServerUtility.VER_10X:
                    oldList = Arrays.asList(CONTENT_10X);
                    HashSet<String> set=new HashSet<String>(newList);
                    set.removeAll(oldList);
                    newList=new ArrayList<String>(set);
                break;

                case LuServerUtility.VER_11X:
                case LuServerUtility.VER_12O:
                    oldList = Arrays.asList(CONTENT_11X);
                    HashSet<String> set2=new HashSet<String>(newList);
                    set2.removeAll(oldList);
                    newList=new ArrayList<String>(set2);
                    break;

                case LuServerUtility.VER_121:
                    oldList = Arrays.asList(CONTENT_MINIMAL_121);
                    HashSet<String> set3=new HashSet<String>(newList);
                    set3.removeAll(oldList);
                    newList=new ArrayList<String>(set3);
                    break;

                case LuServerUtility.VER_121RU2:
                    oldList = Arrays.asList(CONTENT_MINIMAL_121RU2);
                    HashSet<String> set4=new HashSet<String>(newList);
                    set4.removeAll(oldList);
                    newList=new ArrayList<String>(set4);
                    break;

                case LuServerUtility.VER_121RU5:
                    oldList = Arrays.asList(CONTENT_MINIMAL_1215);
                    HashSet<String> set5=new HashSet<String>(newList);
                    set5.removeAll(oldList);
                    newList=new ArrayList<String>(set5);
                    break;
            }

            newList = LuServerUtility.removeFromList(newList,"HI");
            // Package type 151 always gets an empty list.
            if(pkgType == 151) {
                newList.clear();
            }
        } else { 
            if(pkgType == 151) {
                newList=new ArrayList<String>();
            }
        }
        return newList;
    }

    /**
     * Returns the shared constant arrays, not copies, so callers must not write into them. -1 and
     * VER_5X map to a single empty-string entry.
     */
    public static String[] getDstCategoryString(int version){
        String[] catString = CONTENT_MINIMAL_1215;
        switch(version) {
            case -1:
            case LuServerUtility.VER_5X:
                catString = CONTENT_5X;
                break;

            case LuServerUtility.VER_10X:
                catString = CONTENT_10X;
                break;

            case LuServerUtility.VER_11X:
            case LuServerUtility.VER_12O:
                catString = CONTENT_11X;
                break;

            case LuServerUtility.VER_121:
                catString = CONTENT_MINIMAL_121;
                break;

            case LuServerUtility.VER_121RU2:
                catString = CONTENT_MINIMAL_121RU2;
                break;
        }

        return catString;
    }

}
