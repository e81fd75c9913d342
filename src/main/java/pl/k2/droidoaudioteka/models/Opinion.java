/*
 * Plain holder for a user's review of a product: rating note, signature, text, status and dates.
 * The sign and text setters pass their input through StringHelper.removeNulls before storing it.
 */
package pl.k2.droidoaudioteka.models;

import java.util.Date;

import pl.k2.droidoaudioteka.utils.StringHelper;

public class Opinion {
    private String _productId;
    private int _id;
    private Date _creationDate;
    private Date _lastChangeDate;
    private int _status;
    private int _note;
    private String _sign;
    private String _text;

    /**
     * Leaves every field unset, for filling through the setters.
     */
    public Opinion(){

    }

    /**
     * Assigns sign and text directly, skipping the removeNulls step that the setters apply.
     */
    public Opinion(String productId, int note, String sign, String text){
        _productId = productId;
        _note = note;
        _sign = sign;
        _text = text;
    }

    public String getProductId() {
        return _productId;
    }

    public void setProductId(String productId) {
        this._productId = productId;
    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public Date getCreationDate() {
        return _creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this._creationDate = creationDate;
    }

    public Date getLastChangeDate() {
        return _lastChangeDate;
    }

    public void setLastChangeDate(Date lastChangeDate) {
        this._lastChangeDate = lastChangeDate;
    }

    public int getStatus() {
        return _status;
    }

    public void setStatus(int status) {
        this._status = status;
    }

    public int getNote() {
        return _note;
    }

    public void setNote(int note) {
        this._note = note;
    }

    public String getSign() {
        return _sign;
    }

    /**
     * Stores the value after StringHelper.removeNulls, unlike the constructor.
     */
    public void setSign(String sign) {
        this._sign = StringHelper.removeNulls(sign);
    }

    public String getText() {
        return _text;
    }

    /**
     * Applies the same removeNulls step to the text.
     */
    public void setText(String text) {
        this._text = StringHelper.removeNulls(text);
    }

}
