/*
 * A DataException with error code 0, so its message leaves out the "ErrorCode" line.
 */
package pl.k2.droidoaudioteka.common.exceptions;

public class MobileServiceDataException extends DataException {

	private static final long serialVersionUID = -6446319675382230784L;

	public MobileServiceDataException(String data, Throwable cause) {
		super(data, cause, 0);
	}
}
