package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.schema.HiPredefinedReqBody;
import com.ralrora.scm.common.configobject.schema.HiPredefinedReqUpdate;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;

import java.util.List;

/**
 * This utility class is used to help to judge whether HI 11x
 * content and latest HI predifined res added in file are existed
 */

public final class LuHIContentHelper {
    /**
     * The class holds only static checks and is never instantiated.
     */
    private LuHIContentHelper() {}
    
    /**
     * This method is used to judge whether HI 11x is in an imported file
     * @param lib
     *        HiReqTemplateLibrary
     * @return boolean
     */
    public static boolean is11xHIContentExisted(HiReqTemplateLibrary lib) {
        // A null library, update or body means no 11x content and returns false.
        if (null != lib) {
            HiPredefinedReqUpdate hiPredefinedReqUpdate = lib.getOptHiPredefinedReqUpdate();
            if (null != hiPredefinedReqUpdate) {
                HiPredefinedReqBody hiPredefinedReqBody = hiPredefinedReqUpdate.getOptHiPredefinedReqBody();
                if (null != hiPredefinedReqBody) {
                    String content = hiPredefinedReqBody.getContent();
                    // getContent() is used without a null check, so a body is expected to carry a
                    // non-null content string; content that is only whitespace counts as absent.
                    if (!(content.trim().length() <= 0)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * This method is used to judge whether new LU content is in an imported file
     * @param platform
     *        platform
     * @param luContentArray
     *        an LU ContentArray object
     * @return boolean
     */
    public static boolean isLatestHIContentLibrayExisted(String platform,
            LuDownloadedContentArray luContentArray) {
        if (null != luContentArray) {
            List<LuDownloadedContent> downloadedContents = luContentArray
                    .getLuDownloadedContent();
            // The platform is compared ignoring case. Both Windows platforms look for the same
            // client moniker, Mac looks for its own, and any other platform returns false.
            if ("WIN32BIT".equalsIgnoreCase(platform)
                    || "WIN64BIT"
                            .equalsIgnoreCase(platform)) {
                for (LuDownloadedContent content : downloadedContents) {
                    // The moniker must match exactly, including case.
                    if ("{1AD331AC-DEF8-4f6f-A7B5-7B259423BBCF}"
                            .equals(content.getOptClientMoniker())) {
                        return true;
                    }
                }
            } else if ("Mac".equalsIgnoreCase(platform)) {
                for (LuDownloadedContent content : downloadedContents) {
                    if ("{A59DBC4F-23E6-41e0-BD2F-96EC0F2BD7E0}"
                            .equals(content.getOptClientMoniker())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
