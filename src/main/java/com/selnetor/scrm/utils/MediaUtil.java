/*
 * Supplies a lazily built set of eight document MIME types: plain text, PDF, and the legacy and
 * Office Open XML Word, Excel and PowerPoint formats.
 */
package com.selnetor.scrm.utils;

import java.util.HashSet;
import java.util.Set;

public class MediaUtil {
    private static   Set<String> documentMimeTypes;

    public static Set<String> getDocumentMimeTypes(){
        // Filled on the first call; later calls return the same HashSet, so any change a caller
        // makes to it is seen by every later caller.
        if (documentMimeTypes == null) {
            documentMimeTypes = new HashSet<>();
            documentMimeTypes.add("text/plain");
            documentMimeTypes.add("application/pdf");
            documentMimeTypes.add("application/msword");
            documentMimeTypes.add("application/vnd.ms-excel");
            documentMimeTypes.add("application/vnd.ms-powerpoint");
            documentMimeTypes.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
            documentMimeTypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            documentMimeTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        }
        return documentMimeTypes;
    }


}
