/*
 * Keeps sync rows in insertion order and maps between time and pages: a file plus a page index
 * gives a start time, and a time gives the row covering it. setSyncInfoMap swaps in the whole map.
 */
package com.zalratec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncInfo {
    private LinkedHashMap<String, SyncRow> syncInfoMap;

    public SyncInfo() {
        syncInfoMap = new LinkedHashMap<>();
    }

    void setSyncInfoMap(LinkedHashMap<String, SyncRow> syncInfoMap) {
        this.syncInfoMap = syncInfoMap;
    }

     /**
      * Matches by substring on the href, counting matching rows from 0 in map order; a non-numeric
      * or out-of-range pageIdx throws.
      */
     long getPosition(String fileHref, String pageIdx) {
        List<Long> pageStartTimes = new ArrayList<>();
        for (Map.Entry<String, SyncRow> entry : syncInfoMap.entrySet()) {
             if (entry.getValue().getFileHref().contains(fileHref)) {
                 pageStartTimes.add(entry.getValue().getStartTime());
             }
        }

        int idx = Integer.valueOf(pageIdx);
         return pageStartTimes.get(idx);
    }

    /**
     * Spans are half-open, so start 100 and end 200 cover 100 through 199; the first covering row
     * wins and none gives null.
     */
    SyncRow getSyncRow(long time) {
        for (Map.Entry<String, SyncRow> entry : syncInfoMap.entrySet()) {
            SyncRow row = entry.getValue();
            if (row.getStartTime() <= time && row.getEndTime() > time) {
                return entry.getValue();
            }
        }

        return null;
    }

    /**
     * An empty map throws ArrayIndexOutOfBoundsException.
     */
    public SyncRow getFirst(){
        Set<Map.Entry<String,SyncRow>> entry = syncInfoMap.entrySet();
        Map.Entry<String, SyncRow>[] entries = new Map.Entry[entry.size()];
        entry.toArray(entries);
        return entries[0].getValue();
    }
}
