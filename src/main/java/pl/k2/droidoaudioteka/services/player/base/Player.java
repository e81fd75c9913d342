/*
 * Implements the skip commands by routing each one to seek with a signed amount, positive for
 * forward and negative for backward.
 */
package pl.k2.droidoaudioteka.services.player.base;

import pl.k2.droidoaudioteka.common.helpers.DiagnosticLogger;

public abstract class Player implements IPlayer {
	/**
	 * Default skip step used by forward() and backward().
	 */
	public static final int SEEK_TIME = 30000;

	@Override
	public void backward() {
		DiagnosticLogger.logPlayer("backward()");
		seek(-SEEK_TIME);
	}

	@Override
	public void forward() {
		DiagnosticLogger.logPlayer("forward()");
		seek(SEEK_TIME);
	}
	@Override
	public void forward(long time) {
		seek(time);
	}

	@Override
	public void backward(long time) {
		seek(-time);
	}
}
