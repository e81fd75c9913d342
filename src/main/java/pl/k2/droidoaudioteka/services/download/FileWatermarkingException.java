/*
 * Checked signal that the requested file is still being prepared on the server.
 */
package pl.k2.droidoaudioteka.services.download;

import java.util.concurrent.ExecutionException;

@SuppressWarnings("serial")
public class FileWatermarkingException extends ExecutionException {
}
