/*
 * Turns a catalogue product into a new shelf entry. Its descriptive fields are copied one by one,
 * and the entry is stamped as a local, non-sample item bought at the moment of creation.
 */
package pl.k2.droidoaudioteka.bll;

import java.util.Date;

import pl.k2.droidoaudioteka.models.LocalProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;

public class LocalProductFactory {
    /**
     * product must be non-null because its getters are called directly, and fields not set here
     * keep the defaults of LocalProductTypeForShelf.
     */
    public static LocalProductTypeForShelf createGoogleIAPLocalProduct(ProductTypeForSku product) {
        LocalProductTypeForShelf result = new LocalProductTypeForShelf();
        result.setProductId(product.getProductId());
        result.setStatus("Local");
        // The purchase date is the time this method runs, not a value taken from the product.
        result.setBoughtDate(new Date());
        result.setCategoryId(product.getCategoryId());
        result.setCategoryName(product.getCategoryName());
        result.setCycle(product.getCycle());
        result.setIsSample(false);
        result.setAuthor(product.getAuthor());
        result.setBigPictureLink(product.getBigPictureLink());
        result.setTitle(product.getTitle());
        result.setAverageRating(product.getAverageRating());
        result.setLength(product.getLength());
        result.setMediumPictureLink(product.getMediumPictureLink());
        result.setReader(product.getReader());
        result.setPublisher(product.getPublisher());
        result.setListPrice(product.getListPrice());
        result.setSampleLink(product.getSampleLink());
        // 1 marks a product bought through Google in-app billing
        result.setLocalProductType(1);
        return result;
    }
}
