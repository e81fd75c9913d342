/*
 * Signals an unsatisfiable download range for a product and exposes that product's id.
 */
package pl.k2.droidoaudioteka.common.exceptions;

public class AuthorizedFileDownloadException extends AudiotekaException {
	private String productId;

	public String getProductId() {
		return productId;
	}

	public AuthorizedFileDownloadException(String productId) {
		super(new Exception("Request range not satisfiable! - " + productId));
		this.productId = productId;
	}
}
