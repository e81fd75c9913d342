package pl.k2.droidoaudioteka.bll.data;

/**
 * Interface indicating possibility to clear held data
 */
public interface IClearable
{
    /**
     * Drops held data. Owners pass the call on to each child they hold.
     */
    void clear();
}
