package pl.k2.droidoaudioteka.bll.data;

import pl.k2.droidoaudioteka.bll.data.impl.user.products.ChaptersData;
import pl.k2.droidoaudioteka.bll.data.impl.user.products.EventDatesData;
import pl.k2.droidoaudioteka.bll.data.impl.user.products.LocalShelfData;
import pl.k2.droidoaudioteka.bll.data.impl.user.products.ShelfData;
import pl.k2.droidoaudioteka.bll.data.impl.user.products.UserOpinionsData;

/**
 * Groups the providers for the user's products. The shelf has two providers, one for the list and
 * one held locally, plus chapters, event dates and opinions.
 */
public interface IProductsData
{
    /**
     * List of user products
     */
    ShelfData shelf();

    /**
     * Locally held list of user products
     */
    LocalShelfData localShelf();

    /**
     * List of chapters for SKU
     */
    ChaptersData chapters();

    /**
     * Dates for SKU events
     */
    EventDatesData eventDates();

    /**
     * User opinions data
     */
    UserOpinionsData userOpinions();
}
