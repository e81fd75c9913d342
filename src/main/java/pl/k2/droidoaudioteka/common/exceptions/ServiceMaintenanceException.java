/*
 * Maintenance notice carried as a ConnectionException. getMessage returns only the given text,
 * which the handler shows unchanged in a dialog.
 */
package pl.k2.droidoaudioteka.common.exceptions;

public class ServiceMaintenanceException extends ConnectionException {
	private static final long serialVersionUID = 5904977745483139075L;
	private String _message;

	public ServiceMaintenanceException(String message, Exception cause) {
		super("", cause, "ServiceMaintenanceException");
		_message = message;
	}

	@Override
	public String getMessage() {
		return _message;
	}
}
