/*
 * One sync entry with an id, a content file href and start and end times; only the id can change
 * after construction.
 */
package com.zalratec;

public class SyncRow {
    private String id;
    private String fileHref;
    private long startTime;
    private long endTime;

    public SyncRow(String id, String fileHref, long startTime, long endTime) {
        this.id = id;
        this.fileHref = fileHref;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getFileHref() {
        return fileHref;
    }

    public String getId() {
        return id;
    }

    /**
     * A map that already holds this row under the old id keeps the old key.
     */
    public void setId(String id) {
        this.id = id;
    }

    public long getStartTime() {
        return  startTime;
    }
}
