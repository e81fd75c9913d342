/*
 * Connection-failure exception that records the request URL, the network state at construction and
 * extra text. It logs its composed message as soon as it is built.
 */
package pl.k2.droidoaudioteka.common.exceptions;

import pl.k2.droidoaudioteka.common.helpers.DiagnosticLogger;
import pl.k2.droidoaudioteka.utils.NetworkHelper;

public class ConnectionException extends AudiotekaException {

	private static final long serialVersionUID = -3404413455467777141L;
	private String _methodUrl;
	private String _connectionType;
	private String _additionalInfo;

	public String getMethodUrl() {
		return _methodUrl;
	}

	public ConnectionException(String methodUrl, Exception cause, String additionalInfo) {
		super(cause);
		_methodUrl = methodUrl;
		// Snapshot taken at construction, so a later network change does not alter the message.
		_connectionType = NetworkHelper.getConnectionStateString();
		_additionalInfo = additionalInfo;
		// Calls the overridable getMessage, so the logged text is whatever the runtime class
		// composes.
		DiagnosticLogger.logException(getMessage());
	}

	@Override
	public String getMessage() {
		// Order of the parts: connection state, the URL if non-null, extra info if non-null, then
		// the base message with error code and cause text.
		String result = "Connection: " + _connectionType;
		if (_methodUrl != null)
			result += "\n" + _methodUrl;
		if (_additionalInfo != null)
			result += "\n" + _additionalInfo;
		result += "\n" + super.getMessage();
		return result;
	}
}
