/*
 * Keeps a product's bought, last-downloaded and last-listened dates, any of which may be null. It
 * derives the most recent of them as the last action date.
 */
package pl.k2.droidoaudioteka.models.simple;

import java.util.Date;

public class ProductsEventDates {
    private Date boughtDate;
    private Date lastDownloadingDate;
    private Date lastListeningDate;

    public ProductsEventDates() {
    }

    public ProductsEventDates(Date boughtDate, Date lastDownloadingDate, Date lastListeningDate) {
        this.boughtDate = boughtDate;
        this.lastDownloadingDate = lastDownloadingDate;
        this.lastListeningDate = lastListeningDate;
    }

    public Date getBoughtDate() {
        return boughtDate;
    }

    public void setBoughtDate(Date boughtDate) {
        this.boughtDate = boughtDate;
    }

    public Date getLastDownloadingDate() {
        return lastDownloadingDate;
    }

    public void setLastDownloadingDate(Date lastDownloadingDate) {
        this.lastDownloadingDate = lastDownloadingDate;
    }

    public Date getLastListeningDate() {
        return lastListeningDate;
    }

    public void setLastListeningDate(Date lastListeningDate) {
        this.lastListeningDate = lastListeningDate;
    }

    /*latest of the known event dates*/
    public Date getLastActionDate() {
        // Starts from the bought date, then checks listened and downloaded in that order. A
        // candidate replaces the result when it is later, or when the result is still null.
        // Example: bought null, listened null, downloaded set gives downloaded; all three null
        // gives null; on equal dates the earlier holder wins.
        Date result = boughtDate;
        for (Date d : new Date[]{lastListeningDate, lastDownloadingDate}) {
            if (result == null || (d != null && d.after(result)))
                result = d;
        }

        return result;
    }
}
