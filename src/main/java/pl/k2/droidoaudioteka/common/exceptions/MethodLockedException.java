/*
 * The exception handler drops this type after logging and shows the user nothing.
 */
package pl.k2.droidoaudioteka.common.exceptions;

public class MethodLockedException extends AudiotekaException {

	public MethodLockedException(String message) {
		super(new Exception("MethodLockedException: " + message));
	}

}
