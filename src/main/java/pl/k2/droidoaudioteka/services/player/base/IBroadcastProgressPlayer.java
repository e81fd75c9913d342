/*
 * Contract for players that poll progress periodically and supply the bus event to post.
 */
package pl.k2.droidoaudioteka.services.player.base;

public interface IBroadcastProgressPlayer extends IProgressPlayer {
	public void startProgressUpdating();
	public void stopProgressUpdating();
	public Object getEventToBroadcastOnProgress();
}
