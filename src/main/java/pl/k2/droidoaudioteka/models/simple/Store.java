package pl.k2.droidoaudioteka.models.simple;

/**
 * One store of the store list in res/raw/stores.json: {"code": "pl", "name": "Polska"}. The code
 * is the language code the app switches to when the store is chosen.
 */
public class Store {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
