/*
 * The handler answers this with a product-not-found dialog rather than a toast.
 */
package pl.k2.droidoaudioteka.common.exceptions;

public class ProductNotFoundException extends AudiotekaException {

	public ProductNotFoundException() {
		super(new Exception("product not found!"));
	}
}
