/*
 * Parses one comma-separated line into a store product record that holds a product id, a catalog
 * price, a Google product id and a Google price.
 */
package pl.k2.droidoaudioteka.models;

import pl.k2.droidoaudioteka.common.helpers.Lh;

public class IAPProduct {
    private String productID;
    private String googleProductId;
    private String catalogPrice;
    private String WSGooglePrice;
    
    /**
     * Splitting is a plain comma split with no quote handling. At least six tokens are needed:
     * tokens 0, 2, 4 and 5 are used, and tokens 1 and 3 are skipped. Double quotes are stripped
     * only from the Google id. On a shorter line every field stays null and the line is logged.
     */
    public IAPProduct(String line) {
        String[] tokens = line.split("\\,");
        for(String token:tokens){
        }
        if(tokens.length>5){
            this.productID = tokens[0];
            this.catalogPrice = tokens[2];
            this.googleProductId = tokens[4].replace("\"", "");
            this.WSGooglePrice = tokens[5];
            if ((this.googleProductId != null) && (this.googleProductId.length() > 0)) {
                
            }
        }else{
            Lh.logPZ("data too short: "+line);
        }
        
    }

    public String getProductID() {
        return this.productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getGoogleProductId() {
        return this.googleProductId;
    }

    public void setGoogleProductId(String googleProductId) {
        this.googleProductId = googleProductId;
    }

    public String getCatalogPrice() {
        return this.catalogPrice;
    }

    public void setCatalogPrice(String catalogPrice) {
        this.catalogPrice = catalogPrice;
    }

    public String getWSGooglePrice() {
        return this.WSGooglePrice;
    }

    public void setWSGooglePrice(String wSGooglePrice) {
        this.WSGooglePrice = wSGooglePrice;
    }
}
