/*
 * Signals a rejected authorization. The handler routes it to NavigationService instead of showing
 * a message.
 */
package pl.k2.droidoaudioteka.common.exceptions;

public class AuthorizationFailureException extends AudiotekaException {

	private static final long serialVersionUID = -7982621838271513088L;

	public AuthorizationFailureException() {
		super(new Exception("unauthorized!"));
	}
}
