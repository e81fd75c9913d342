/*
 * Data or parse error whose message starts with the offending data sample on its own line; a null
 * sample prints as "null".
 */
package pl.k2.droidoaudioteka.common.exceptions;

public class DataException extends AudiotekaException {

	private static final long serialVersionUID = 7161355446356149615L;
	String _wrongDataSample;

	public DataException(String data, Throwable cause, int errorCode) {
		super(errorCode, cause);
		_wrongDataSample = data;
	}

	@Override
	public String getMessage() {
		String res = _wrongDataSample + "\n";
		res += super.getMessage();
		return res;
	}
}
