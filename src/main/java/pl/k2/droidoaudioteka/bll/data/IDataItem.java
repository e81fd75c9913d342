package pl.k2.droidoaudioteka.bll.data;

/**
 * Interface for chunk of data with implemented setter and getter
 */
public interface IDataItem<T> extends IClearable
{
    T getValue();
    void setValue(T value);

    /**
     * Redeclared from IClearable. The contract is the same.
     */
    @Override
    void clear();
}
