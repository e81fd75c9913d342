/*
 * Playback control contract: transport commands, fixed and timed skips, fades, seeking and state
 * queries for player implementations.
 */
package pl.k2.droidoaudioteka.services.player.base;

public interface IPlayer {
    public void pause(String key);
    public boolean play();
    public void stop();
    public void forward();
    public void backward();
    public boolean isPlaying();
    public boolean isItemToPlay();
	public void forward(long time);
	public void backward(long time);
	public void fadeIn();
	public void fadeOut();
	public void seek(long time);
}
