/*
 * Merges a non-empty list of shelf products into one shelf entry. The entry copies all its shown
 * attributes from the first product and is never marked as a sample. Its author and reader are
 * then replaced by comma-joined lists of the distinct names across all products. The original list
 * is kept for getProducts and for collecting each product's medium picture link.
 */
package pl.k2.droidoaudioteka.models;

import java.util.ArrayList;

public class CyclesProductTypeForShelf extends ProductTypeForShelf {

    private ArrayList<ProductTypeForShelf> _products;

    /**
     * Rejects a null or empty list, because the first element supplies the copied attributes.
     */
    public CyclesProductTypeForShelf(ArrayList<ProductTypeForShelf> products){
        if(products == null || products.size() == 0){
            throw new IllegalArgumentException();
        }
        _products = products;
        ProductTypeForShelf product = products.get(0);
        this.setProductId(product.getProductId());
        this.setSmallPictureLink(product.getSmallPictureLink());
        this.setMediumPictureLink(product.getMediumPictureLink());
        this.setBigPictureLink(product.getBigPictureLink());
        this.setAuthor(product.getAuthor());
        this.setReader(product.getReader());
        this.setTitle(product.getTitle());
        this.setLength(product.getLength());
        this.setSampleLink(product.getSampleLink());
        this.setListPrice(product.getListPrice());
        this.setAverageRating(product.getAverageRating());
        this.setPublisher(product.getPublisher());
        this.setCycle(product.getCycle());
        this.setStatus(product.getStatus());
        this.setLineItemId(product.getLineItemId());
        this.setOrderTrackingNumber(product.getOrderTrackingNumber());
        // Forced to false rather than copied from the first product.
        this.setIsSample(false);
        this.setCategoryId(product.getCategoryId());
        this.setCategoryName(product.getCategoryName());
        this.setBoughtDate(product.getBoughtDate());
        this.setEbookLink(product.getEbookLink());
        this.setElibProductId(product.getElibProductId());

        ArrayList<String> readers = new ArrayList<String>();
        ArrayList<String> authors = new ArrayList<String>();

        String readerSum = "";
        String authorSum = "";

        // Names are de-duplicated case-insensitively, and the first spelling seen is kept. Authors
        // "Kowalski", "KOWALSKI" and "Nowak" give "Kowalski, Nowak, " before trimming.
        for(ProductTypeForShelf p : _products){
            String author = p.getAuthor();
            String reader = p.getReader();
            boolean authorNotOnList = true;
            for(String a : authors){
                if(a.equalsIgnoreCase(author)){
                    authorNotOnList = false;
                    break;
                }
            }

            if(authorNotOnList){
                authors.add(author);
                authorSum += author + ", ";
            }

            boolean readerNotOnList = true;
            for(String r : readers){
                if(r.equalsIgnoreCase(reader)){
                    readerNotOnList = false;
                    break;
                }
            }

            if(readerNotOnList){
                readers.add(reader);
                readerSum += reader + ", ";
            }

        }
        // Trimming turns "A, B, " into "A, B,", and the trailing comma is then cut, giving "A, B".
        readerSum = readerSum.trim();
        if(readerSum.endsWith(",")){
            readerSum = readerSum.substring(0, readerSum.length() - 1).trim();
        }
        // A leading comma appears when the first name is empty, and only that comma is removed.
        if(readerSum.length() > 0 && readerSum.charAt(0) == ','){
            readerSum = readerSum.substring(1);
        }

        authorSum = authorSum.trim();
        if(authorSum.endsWith(",")){
            authorSum = authorSum.substring(0, authorSum.length() - 1).trim();
        }
        if(authorSum.length() > 0 && authorSum.charAt(0) == ','){
            authorSum = authorSum.substring(1);
        }

        this.setAuthor(authorSum);
        this.setReader(readerSum);
    }

    /**
     * Returns the same list passed to the constructor, so changes to it affect this entry.
     */
    public ArrayList<ProductTypeForShelf> getProducts() {
        return this._products;
    }

    /**
     * Gives one link per product in list order, keeping duplicates and nulls.
     */
    public ArrayList<String> getMediumPictureLinks(){
        ArrayList<String> links = new ArrayList<String>();
        for(ProductTypeForShelf p : _products){
            links.add(p.getMediumPictureLink());
        }
        return links;
    }

}
