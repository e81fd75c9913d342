/*
 * File-operation error that keeps the failing path. The path is added to the PrintWriter report
 * but not to getMessage. The handler treats error code 20 as a lack of free storage.
 */
package pl.k2.droidoaudioteka.common.exceptions;

import java.io.PrintWriter;

public class FileException extends AudiotekaException {

	private static final long serialVersionUID = -5877199984994003496L;
	private String _wrongFilePath;

	public String getWrongFilePath() {
		return _wrongFilePath;
	}

	public FileException(String wrongFilePath, Throwable cause, int errorCode) {
		super(errorCode, cause);
		_wrongFilePath = wrongFilePath;
	}

	@Override
	public void printAudiotekaException(PrintWriter pw) {
		super.printAudiotekaException(pw);
		pw.println(String.format("WRONG FILE PATH: %s", _wrongFilePath));
	}
}
