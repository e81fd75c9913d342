/*
 * Base application exception carrying an optional numeric error code and a cause. Its message
 * joins the Throwable message, the error code and the cause's own message. The static helpers
 * write an exception and its nested causes to a PrintWriter in a labelled format, while
 * printAudiotekaException adds the code after that report.
 */
package pl.k2.droidoaudioteka.common.exceptions;

import java.io.PrintWriter;

public class AudiotekaException extends Exception {

	private static final long serialVersionUID = -3788791793390590015L;
	/**
	 * Stays -1 unless the error-code constructor is used. Subclasses pass 0 when the code should
	 * be left out of getMessage.
	 */
	private int _errorCode = -1;
	private Throwable _throwable;

	public AudiotekaException(int errorCode, Throwable cause) {
		super(cause);
		_errorCode = errorCode;
		_throwable = cause;
	}

	public AudiotekaException(String message) {
		super(message);
		// A bare Exception has a null message, so getMessage appends nothing for it.
		_throwable = new Exception();
	}

	public AudiotekaException(Throwable cause) {
		super(cause);
		_throwable = cause;
	}

	public int getErrorCode() {
		return _errorCode;
	}

	public void printAudiotekaException(PrintWriter pw) {
		AudiotekaException.printGenericException(pw, this);
		pw.println(String.format("AUDIOTEKA ERROR CODE: %d", _errorCode));
	}

	@Override
	public String getMessage() {
		// Example: a cause Exception("x") with the default code gives "java.lang.Exception:
		// x\nErrorCode: -1\nx". super(cause) already took the cause's toString as this exception's
		// message.
		String result = super.getMessage();
		if (_errorCode != 0) {
			result += "\nErrorCode: " + _errorCode;
		}
		if (_throwable != null && _throwable.getMessage() != null)
			result += "\n" + _throwable.getMessage();
		return result;
	}

	@Override
	public String toString() {
		// Throwable.printStackTrace writes toString as its first line, so the composed message,
		// including any subclass override, heads stack traces.
		return this.getMessage();
	}

	public static void printGenericException(PrintWriter pw, Throwable t) {
		// A null throwable writes nothing at all.
		if (t == null) {
			return;
		}

		printGenericException(pw, t, 0);

	}

	private static void printGenericException(PrintWriter pw, Throwable t, int iterationCount) {
		pw.println(String.format("NAME: %s", t.getClass().getName()));
		pw.println(String.format("MESSAGE: %s", t.getMessage()));
		pw.println("STACK TRACE:");

		t.printStackTrace(pw);

		// Follows the cause chain at most three levels deep
		Throwable cause = t.getCause();
		if (cause != null && iterationCount < 3) {
			pw.println();
			pw.println(String.format("---------- CAUSE LEVEL %d ----------", (iterationCount + 1)));
			printGenericException(pw, cause, (iterationCount + 1));
			pw.println(String.format("---------- END LEVEL %d ----------", (iterationCount + 1)));
			pw.println();
		}
	}
}
