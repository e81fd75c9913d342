package pl.k2.droidoaudioteka.bll.data;

/**
 * Interface for multiple chunks of data with implemented setter and getter using a key
 */
public interface IMultiDataItem<T> extends IClearable
{
    T getValue(String key);
    void setValue(T value, String key);

    /**
     * Clear single value
     */
    void clear(String key);

    /**
     * Clears every key, unlike clear(String), which drops one key.
     */
    @Override
    void clear();
}
