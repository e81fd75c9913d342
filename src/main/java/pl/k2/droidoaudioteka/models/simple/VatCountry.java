package pl.k2.droidoaudioteka.models.simple;

import java.io.Serializable;

/**
 * A country for VAT purposes, travelling between screens as an intent extra. Either field may be
 * null when the service sent only the other one.
 */
public class VatCountry implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;

    public VatCountry(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
