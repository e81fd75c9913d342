/*
 * Signals unchanged content through a wrapped fixed message, keeping the default error code -1.
 */
package pl.k2.droidoaudioteka.common.exceptions;

public class ContentNotModified extends AudiotekaException {

    private static final long serialVersionUID = 1L;

    public ContentNotModified() {
        super(new Exception("Content not modified"));
    }
}
