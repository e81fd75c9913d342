/*
 * Chapter with a given length and size that reports no bytes on disk and is never complete. Its
 * own _size hides the parent field, so getSize returns the constructor value.
 */
package pl.k2.droidoaudioteka.models;

import pl.k2.droidoaudioteka.common.helpers.Lh;

public class FakeChapter extends Chapter {
	
	private long _size;
	
	public FakeChapter(long length, long size){
		setLength(length);
		_size = size;
	}
	
	@Override
	public long getSize(){
		Lh.logPZ("fake chapter size: " + this._size);
		return this._size;
	}

	@Override
	public long getSizeOnAndroid() {
		return 0;
	}
	
	@Override
	public boolean isCompleted() {
		return false;
	}

}
