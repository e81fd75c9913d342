package pl.k2.droidoaudioteka.models.inappbilling;

/**
 * Display model for one purchase option. Unset fields keep these defaults: isDirect true, image
 * not centered, carnet and operator false, background color id 0, image URL null.
 */
public class PurchasesOptionModel {
    private int _imageId;
    private String _price;
    private String _description;
    private String _title;
    private String _paymentId;
    private String _imageUrl;
    private boolean _isDirect = true;
    private Runnable _onClickAction;
    /** Color id of the cell background*/
    private int _backgroundColorId;
    private boolean _imageCentered = false;
    private boolean isCarnet = false;
    private boolean isOperator = false;

    /**
     * @param imageId drawable resource identifier for the opiton picture
     * @param price the price of the option
     * @param description the description of the option
     * @param title the title of the option
     * @param paymentId the ID describing which product will be bought
     * @param onClickAction code to execute when the option is selected
     */
    public PurchasesOptionModel(int imageId, String price, String description, String title, String paymentId, Runnable onClickAction) {
        _imageId = imageId;
        _price = price;
        _description = description;
        _title = title;
        _paymentId = paymentId;
        _onClickAction = onClickAction;
    }

    /**
     * Title, payment id and click action stay null, so onClick does nothing until setOnClickAction
     * is called.
     */
    public PurchasesOptionModel(int imageId, String price, String description) {
        this(imageId, price, description, null, null, null);
    }

    /**
     * Title stays null.
     */
    public PurchasesOptionModel(int imageId, String price, String description, String paymentId, Runnable onClickAction) {
        this(imageId, price, description, null, paymentId, onClickAction);
    }

    /**
     * @param imageId drawable resource identifier for the opiton picture
     * @param price the price of the option
     * @param description the description of the option
     * @param title title of the purchase option
     * @param paymentId the ID describing which product will be bought
     */
    public PurchasesOptionModel(int imageId, String price, String description, String title, String paymentId) {
        // Click action stays null until set.
        this(imageId, price, description, title, paymentId, null);
    }

    public void setOnClickAction(Runnable codeToExecute) {
        _onClickAction = codeToExecute;
    }

    public String getPrice() {
        return _price;
    }

    public void setPrice(String price) {
        _price = price;
    }

    /**
     * A null action makes this a no-op. Otherwise the action runs synchronously on the calling
     * thread.
     */
    public void onClick() {
        if (_onClickAction != null) {
            _onClickAction.run();
        }
    }

    public String getDescr() {
        return _description;
    }

    public int getImageResId() {
        return _imageId;
    }

    /**
     * Replaces the id returned by getImageResId.
     */
    public void setIcon(int imageResId) {
        _imageId = imageResId;
    }

    public void setDescr(String descr) {
        _description = descr;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public String get_paymentId() {
        return _paymentId;
    }

    public void setPaymentId(String paymentId) {
        _paymentId = paymentId;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        _imageUrl = imageUrl;
    }

    public boolean isDirect() {
        return _isDirect;
    }

    public void setIsDirect(boolean isDirect) {
        _isDirect = isDirect;
    }

    public int getBackgroundColorId() {
        return _backgroundColorId;
    }

    public void setBackgroundColorId(int backgroundColorId) {
        _backgroundColorId = backgroundColorId;
    }

    public boolean isImageCentered() {
        return _imageCentered;
    }

    public void setImageCentered(boolean imageCentered) {
        this._imageCentered = imageCentered;
    }

    public boolean isCarnet() {
        return isCarnet;
    }

    public void setIsCarnet(boolean isCarnet) {
        this.isCarnet = isCarnet;
    }

    public boolean isOperator() {
        return isOperator;
    }

    public void setIsOperator(boolean isOperator) {
        this.isOperator = isOperator;
    }
}
