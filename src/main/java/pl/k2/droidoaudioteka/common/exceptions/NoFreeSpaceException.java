/*
 * Message-only exception; its message gets "ErrorCode: -1" but no cause text.
 */
package pl.k2.droidoaudioteka.common.exceptions;

public class NoFreeSpaceException extends AudiotekaException {

    public NoFreeSpaceException() {
        super("No free space");
    }
}
