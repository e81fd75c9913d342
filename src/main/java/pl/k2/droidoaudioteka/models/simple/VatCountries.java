/*
 * Holds a list of VAT countries together with a default country. Both are settable fields with no
 * checks, so either may be null until set.
 */
package pl.k2.droidoaudioteka.models.simple;

import java.util.ArrayList;

public class VatCountries {
    private VatCountry defaultCountry;
    private ArrayList<VatCountry> list;

    public VatCountry getDefaultCountry() {
        return defaultCountry;
    }

    public void setDefaultCountry(VatCountry defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public ArrayList<VatCountry> getList() {
        return list;
    }

    public void setList(ArrayList<VatCountry> list) {
        this.list = list;
    }

}
