/*
 * Persists shelf cache settings in t_shelf_cache_config: whether the shelf refreshes
 * automatically, and when it was last updated. The id defaults to 0, so unless setId is called all
 * instances address the same row.
 */
package pl.k2.droidoaudioteka.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "t_shelf_cache_config")
public class ShelfCacheConfig {
    @DatabaseField(columnName = "_id", id = true)
    private int id = 0;

    @DatabaseField
    private boolean autoRefreshShelf;

    @DatabaseField
    private Date updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isAutoRefreshShelf() {
        return autoRefreshShelf;
    }

    public void setAutoRefreshShelf(boolean autoRefreshShelf) {
        this.autoRefreshShelf = autoRefreshShelf;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
