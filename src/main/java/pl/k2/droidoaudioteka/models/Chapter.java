/*
 * Stores one downloadable audio track of a product as an ORMLite row in t_chapter, with its local
 * file path, expected byte size, duration and title. Download progress is judged by comparing the
 * file on disk with the stored size. isCompleted caches a positive answer in _wasCompleted, which
 * getSizeOnAndroid reads for small tracks and resetSizeCache clears. canPlayFromTime combines the
 * on-disk size with the size of the embedded cover art to estimate whether the downloaded part
 * reaches a requested time, then confirms this with a trial MediaPlayer prepare. The class is also
 * its own Comparator, ordering by track number.
 */
package pl.k2.droidoaudioteka.models;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

@DatabaseTable(tableName="t_chapter")
public class Chapter implements Comparator<Chapter>, IChapter, Serializable, ITrackFileProvider
{
    public static final String C_PRODUCT_ID="C_PRODUCT_ID";

	@DatabaseField(generatedId = true,columnName="_id")
	private int _id;

    @DatabaseField(columnName=C_PRODUCT_ID)
    private String _productId;
	
	@DatabaseField
	private String _filePath;
	
	@DatabaseField
	private int _track;
	
	@DatabaseField
	private String _link;

	@DatabaseField
	private String _staticLink;

	@DatabaseField
	private long _size;

	@DatabaseField
	private long _length;

	@DatabaseField
	private String _chapterTitle;

	@DatabaseField
	private long _timeFromBegining;
	
	/**
	 * Not a database column, so it starts false after loading. Only isCompleted sets it, and both
	 * isCompleted and resetSizeCache clear it.
	 */
	protected boolean _wasCompleted=false;
	
	/**
	 * Records the on-disk size seen by the most recent canPlayFromTime call.
	 */
	private long _lastSizeWhilePlaying=0;
	
	public String getProductId() {
        return _productId;
    }

    public void setProductId(String productId) {
        this._productId = productId;
    }

    /**
     * Copies track numbers in list order; an empty list gives an empty array.
     */
    public static int[] chapterListToIntTable(List<Chapter> list){
		int[] table=new int[list.size()];
		for(int i=0; i<table.length;i++)
		{
			table[i]=(list.get(i)).getTrack();
		}
		return table;
	}
	
	@Override
	public String getFilePath() {
		// A null path becomes "", so getFile never builds a File from null.
		if(_filePath != null){
			return _filePath;
		}
		return "";
	}

	public void setFilePath(String fileName) {
		this._filePath = fileName;
	}

	public int getTrack() {
		return _track;
	}

	public void setTrack(int track) {
		this._track = track;
	}

	public String getLink() {
		return _link;
	}

	public void setLink(String link) {
		this._link = link;
	}

	public String getStaticLink() {
		return _staticLink;
	}

	public void setStaticLink(String staticLink) {
		this._staticLink = staticLink;
	}

	public long getSize() {
		return _size;
	}

	public void setSize(long size) {
		this._size = size;
	}
	
	public File getFile() {
		return new File(getFilePath());
	}
	
	public long getSizeOnAndroid()
	{
		// Below 1 MiB (1048576 bytes) the file length is not read. The result is the full size
		// only after isCompleted has set the flag, otherwise 0; e.g. a complete 500000-byte track
		// reports 0 until isCompleted is called.
		if(_size<1048576L) // if sample then android file length is the whole size
		{
			if(_wasCompleted)
				return getSize();
			return 0;
		}
		File file=getFile();
		if(file!=null && file.exists())
			return file.length();
		return 0;
	}

	public long getLength() {
		return _length;
	}

	public void setLength(long length) {
		this._length = length;
	}

	public String getChapterTitle() {
		return _chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this._chapterTitle = chapterTitle;
	}
	
	@Override
	public int getTrackNumber() {
		return getTrack();
	}
	
	/**
	 * Checks the disk on every call; the cached flag short-circuits only while the file still
	 * exists. With getSize() 1000, a 1000-byte file returns true and sets the flag, and a 999-byte
	 * file returns false and clears it.
	 */
	public boolean isCompleted()	{
		String fileName=_filePath;
		if(fileName==null) return false;
		File file=new File(fileName);
		boolean fileExists=file.exists();
		if(fileExists==true && _wasCompleted==true){
			return true;
		}	
		_wasCompleted=false;
		if(file.exists()==false)
			return false;
		if(file.length()>= getSize()) {
			_wasCompleted=true;
			return true;
		}
		return false;
	}
	
	public boolean wasCompleted()
	{
		return _wasCompleted;
	}

	public long getTimeFromBegining() {
		return _timeFromBegining;
	}

	public void setTimeFromBegining(long timeFromBegining) {
		this._timeFromBegining = timeFromBegining;
	}

    public long getLastSizeWhilePlaying() {
        return _lastSizeWhilePlaying;
    }

	/**
	 * The retriever is opened only when some bytes are on disk. The result is the byte length of
	 * the embedded picture, or 0. Release runs in finally, and any error from it is ignored.
	 */
	public long getBitmapSize()
	{
		if(getSizeOnAndroid()>0) {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
				String source=getFilePath();
				if(StringHelper.isEmptyString(source)) return 0;
				mmr.setDataSource(source);
				byte[] art = mmr.getEmbeddedPicture();
				if(art!=null)
					return art.length;
				return 0;
			} finally {
				try {
					mmr.release();
				} catch (Exception e) {
					// nothing more to free
				}
			}
		}
		return 0;
	}
	
	public boolean canPlayFromTime(long timeFromBegining)
    {
		Lh.logMS("can play from time called....");
		long sizeOnAndroid=getSizeOnAndroid();
		_lastSizeWhilePlaying=sizeOnAndroid;
		// A completed file can play from any time, whatever the requested position.
		if(isCompleted()==true)return true;
        // The first 51200 bytes are treated as a header region; a shorter download is never
        // playable.
        long startingSizeRange = 51200;

        if(sizeOnAndroid<startingSizeRange)
			return false;
		long bitmapSize;
		// A failure while reading the embedded art counts as not playable.
		try{
			bitmapSize=getBitmapSize();
		}catch (RuntimeException re){
			return false;
		}

		// The art plus the header region must fit inside the downloaded bytes, or the fraction
		// below would be zero or negative.
		if(getBitmapSize()+startingSizeRange > sizeOnAndroid)
			return false;

		// With _size 10000000, art 200000 and 5000000 bytes on disk, the audio fraction is
		// 4748800/9748800 ≈ 0.487, so a time ratio of 0.4 passes. timeFromBegining and _length
		// must use the same unit. If _length is 0, the ratio is infinite or NaN and the test
		// fails.
		if( //if downloaded is 50%, then can play 50% of track length
				(double) timeFromBegining/ (double) _length
				< //estimated downloaded audio is: (sizeOnAndroid - estimatedAudioDataStartingPoint)/sizeOfAudioData
				(
						(double)(sizeOnAndroid - bitmapSize - startingSizeRange)
								/
						(double)(_size - bitmapSize - startingSizeRange)
				)
		)
            {
				// A trial prepare checks that the partial file decodes. Any listed exception
				// returns false. stop runs after every prepare attempt, release always runs, and
				// only a positive duration returns true.
				MediaPlayer mp = new MediaPlayer();
				try {
					Lh.logPlayer("New basic Media Player");
					mp.setWakeMode(AudiotekaApplication.getInstance(), PowerManager.PARTIAL_WAKE_LOCK);

					try {
						Lh.logPlayer("Chapter - canPlayFromTime - setDataSource");
						mp.setDataSource(_filePath);
						mp.prepare();
					}catch(IOException e){
						return false;
					}catch(SecurityException se){
							BugsenseHelper.throwExceptionMessage("SecurityException Chucking file"+_filePath,se);
							return false;
					}catch(RuntimeException re){
						return false;
					} finally{
						mp.stop();
					}

					Lh.logMS("mp duration: " + mp.getDuration());
					if(mp.getDuration()>0)
					{
						return true;
					}
				} finally {
					mp.release();
				}
            }

		return false;
    }

	public void resetSizeCache()
	{
		_wasCompleted=false;
	}

	/**
	 * Sorts ascending by track number; equal tracks compare as 0.
	 */
	@Override
	public int compare(Chapter chapter, Chapter otherChapter) {
		if(chapter.getTrack() > otherChapter.getTrack()) {
			return 1;
		}
		if(chapter.getTrack() < otherChapter.getTrack()) {
			return -1;
		}
		return 0;
	}

}
