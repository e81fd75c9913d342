/*
 * Gives a track's file path and its number.
 */
package pl.k2.droidoaudioteka.models;

public interface ITrackFileProvider {
	public String getFilePath();
    public int getTrackNumber();
}
