package pl.k2.droidoaudioteka.managers.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.IFilesCounter;
import pl.k2.droidoaudioteka.common.exceptions.FileException;
import pl.k2.droidoaudioteka.common.helpers.IOHelper;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IConfigManager;
import pl.k2.droidoaudioteka.managers.IImageResManager;
import pl.k2.droidoaudioteka.managers.IResManager;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

/**
 * Resolves per-user, per-language and per-product directories under each storage root. Until
 * resetUserRes sets _userDirName, paths that need a user dir resolve to null or 0.
 */
public class ResManager implements IResManager{
	private static final String LOCAL_PREFIX = "local.";
	private static final long serialVersionUID = 4204255413749083459L;

	private IFilesCounter _filesCounterManager;

	private String _userDirName = null;
	private IImageResManager _imageResManager;
	private IConfigManager _configManager;
	
	private Context _context;

	public ResManager(IImageResManager imageResManager, IConfigManager configManager){
		_imageResManager = imageResManager;
		_configManager = configManager;	
		
		_context = AudiotekaApplication.getInstance().getApplicationContext();
	}
	
	@Override
	public IImageResManager getImageResManager(){
		return _imageResManager;
	}		
	
	@Override
	public void resetUserRes(User user){
		if (user == null){
			// Without a user, files go under "local." plus the web language prefix, so each
			// language keeps its own anonymous dir.
			_userDirName = LOCAL_PREFIX + LanguageHelper.getCurrentPrefLanguagePrefixForWeb();
			//TODO: language set?
		}else{
			_userDirName = user.getLogin().replace('@', '_').replace('.', '_');
			_userDirName = _userDirName.toLowerCase().trim();
			if (_userDirName.length() >= 10){
				_userDirName = _userDirName.substring(0, 10);
			}
		}			
	}
	
	//TODO: maybe not necessary and faster to check this way?
	@Override
	public String getFilePathForChapter(File[] dirs, Chapter chapter){
		// A link containing "http" is remote, so the local name is track + ".mp3"; any other link
		// is used as the relative file name.
		String mainPath = chapter.getLink();
		if (mainPath.contains("http")){
			//currently we create files by track and extension
			mainPath = chapter.getTrack() + ".mp3";
		}
		
		// dirs[0] is the default when no dir holds the file. The loop also checks dirs[0], and the
		// last dir that holds the file wins. An empty array throws here.
		String decodedMainPath = dirs[0].getAbsolutePath() + File.separator
				+ URLDecoder.decode(mainPath);
		String decodedSecondPath;
		for (int i = 0, length = dirs.length; i < length; i++){
			decodedSecondPath = dirs[i].getAbsolutePath() + File.separator
				+ URLDecoder.decode(mainPath);			
			//there can be the case that we previously downloaded book as bplayer... so has different file names
			if (new File(decodedSecondPath).exists()){
				decodedMainPath = decodedSecondPath;
			}
		}

		return decodedMainPath;		
	}
	
	//it is better if we pass here Chapter, not chapter file
	@Override
	public File getFileForBookChapter(ProductTypeForShelf product, Chapter chapter, String token) throws FileException{
		
		// Primary storage goes first, so a file found in neither place is created there.
		File primaryStorage = getDirForBook(product, _configManager.getStoragePath());
		File secondaryStorage = getDirForBook(product, _configManager.getLegacyStoragePath());
			
		File f = new File(getFilePathForChapter(new File[] { primaryStorage, secondaryStorage }, chapter));
		
		// An empty file is created so the returned path always exists; a failure is wrapped with
		// code 21.
		if(!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {					
				throw new FileException(f.getAbsolutePath(), e, 21);
			}
		}
		// Side effect: the chapter records the resolved absolute path.
		chapter.setFilePath(f.getAbsolutePath());
		
		return f;		
	}
		
	@Override
	public long getAvailableStorage(String storagePath){
		
		// With no user dir name there is nowhere to measure, so 0 is returned.
		if (_userDirName == null){
			//we should have logged user here - and base uid set in create config
			return 0;
		}
		//for checking free space we just use this in our dir - no matter which file name, we just create base folder
		File f = getDirForBook("DummyFile", storagePath);
		if(!f.exists()) {
			try {
				 f.createNewFile();
			} catch (IOException e) {}
		}
		
		long value = 0;
		try{
			// An IllegalArgumentException is reported and the result stays 0.
			value = IOHelper.getUsableStorageSize(f.getAbsolutePath());
		}catch (IllegalArgumentException illegalArgEx){
			BugsenseHelper.throwException(illegalArgEx);
		}
		
		return value;
	}
	
	
	
	private boolean dirExists(String bookId, String storagePath){
		File userDir = userDir(storagePath);
		if (userDir == null){
			return false;
		}
		
		String dirName = productIdShort(bookId);
		File bookDir = new File(userDir, dirName);		
		return bookDir.exists() ? true : false;
	}
	
	private static String productIdShort(String productId){
		// Ids over 50 chars are cut to their first 15, e.g. a 60-char id gives a 15-char dir name.
		// Long ids with equal first 15 chars share one dir.
		return (productId.length() > 50) ? productId.substring(0, 15) : productId;
	}
	
	/**
	 * Returns null while the user dir name is empty. A null mount becomes "", which makes the path
	 * relative. Creates missing dirs as a side effect.
	 */
	private File userDir(String audiotekaMountDir){
		if (StringHelper.isEmptyString(_userDirName)){
			return null;
		}
		if (audiotekaMountDir == null) {
			audiotekaMountDir = "";
		}

		File rawDir = getStorageDir(audiotekaMountDir);
			
		String currentLang = LanguageHelper.getCurrentPrefLanguage();
		// "pl" files sit straight in the base dir; any other language gets its own subdir.
		if (!currentLang.equals("pl")){
			//anyway we have non-pl by default in main dir
			rawDir = new File(rawDir, currentLang);
		}
		// mkdir is enough because getStorageDir already created every parent.
		if (!rawDir.exists()){
			rawDir.mkdir();
		}
		
		File userDir = new File(rawDir, _userDirName);
		if (!userDir.exists()){
			userDir.mkdir();
		}
		
		return userDir;
	}

	@NonNull
	private File getStorageDir(String audiotekaMountDir) {
		File audiotekaMountFile = new File(audiotekaMountDir);
		// mkdirs creates all missing levels between the mount and the base files dir.
		File baseAudiotekaFilesDir = new File(audiotekaMountFile, IOHelper.baseFilesDir(_context));
		if(!baseAudiotekaFilesDir.exists()){
			baseAudiotekaFilesDir.mkdirs();
		}

		return baseAudiotekaFilesDir;
	}

	/**
	 * Creates the book dir if missing. Returns null when there is no user dir.
	 */
	private File getDirForBook(String bookId, String storagePath){
		File userDir = userDir(storagePath);
		if (userDir == null){
			return null;
		}
		
		String dirName = productIdShort(bookId);
		
		File bookDir = new File(userDir, dirName);
		//we create pathes here...
		if (!bookDir.exists()){
			bookDir.mkdir();
		}
		//in directory there should be subDirs
		return bookDir;
	}
	
	@Override
	public File getDirForBook(ProductTypeForShelf product, String storagePath){
		return getDirForBook(product.getProductId(), storagePath);
	}
	
	@Override
	public boolean dirExists(ProductTypeForShelf product, String storagePath){
		return dirExists(product.getProductId(), storagePath);
	}
	
	@Override
	public boolean deleteDirForBook(ProductTypeForShelf product) {
		//alsofor remaining dirs -> one is remaining...
		ArrayList<String> mp3StoragePaths = IOHelper.getMp3StoragePaths();
		
		String currentStoragePath = _configManager.getStoragePath();
		// The current storage is added if it is not listed, so it is cleaned too.
		if (!mp3StoragePaths.contains(currentStoragePath)) {
			mp3StoragePaths.add(currentStoragePath);
		}
		
		for (String audiotekaMountDir : mp3StoragePaths) {		
			// getDirForBook creates the dir if absent, so an empty dir may be made just to be
			// deleted.
			File directory = getDirForBook(product, audiotekaMountDir);
			if (directory != null){
				// Appends the millis to the path, e.g. ".../book" becomes ".../book123456".
				// Renaming first frees the original name at once.
				File newName = new File(directory.getAbsolutePath() + System.currentTimeMillis());
				//might be locked for writing
				boolean result = directory.renameTo(newName);
				if (result){
					if (!IOHelper.deleteDir(newName)){
						// Stops at the first failed delete; later storages are left untouched.
						return false;
					}
				}else{
					if (!IOHelper.deleteDir(directory)){
						return false;	
					}
				}
			}
		}
		return true;
	}
	
	
	@Override
	public void changeUserResAndMoveFiles(User newUser){
		// Old dirs must be resolved before resetUserRes, because userDir reads _userDirName. Old
		// and new lists pair up by index.
		ArrayList<File> oldDirs = new ArrayList<>();
		ArrayList<String> mp3StoragePaths = IOHelper.getMp3StoragePaths();
		for (String audiotekaMountDir : mp3StoragePaths) {
			oldDirs.add(userDir(audiotekaMountDir));
		}
		
		ArrayList<File> newDirs = new ArrayList<>();
		resetUserRes(newUser);
		for (String audiotekaMountDir : mp3StoragePaths) {
			newDirs.add(userDir(audiotekaMountDir));
		}
		
		for (int i = 0; i < newDirs.size(); i++) {
			File dir = newDirs.get(i);
			File oldUserDir = oldDirs.get(i);
			// renameTo fails across filesystems, so a binary move is tried. Its failure is only
			// printed.
			if (!oldUserDir.renameTo(dir)) {
				try {
					IOHelper.binaryMoveDirectory(oldUserDir, dir);
				} catch (FileException e) {					
					e.printStackTrace();
				}
				
				//TODO: move the rest of data
			}
		}
	}
	
	@Override
	public void deleteAllBooks() {
		ArrayList<String> mp3StoragePaths = IOHelper.getMp3StoragePaths();
		
		for (String audiotekaMountDir : mp3StoragePaths) {
			// Deletes the whole base files dir on each storage, covering all users and languages.
			// getStorageDir never returns null.
			File dir = getStorageDir(audiotekaMountDir);
			if (dir != null){
				IOHelper.deleteRecursive(dir);
			}
		}
	}
	
	

	@Override
	public void languageChanged(User user){
		//we clear loaded bitmaps which we keep persistently in manager
		_imageResManager.languageChanged();
		
		//languageChanged sets correct user dir so we can calculate shelf size now
		resetUserRes(user);
	}
	
	@Override
	public boolean moveAudiobooksFiles(File fromDir, File toDir){
		// Both roots get the base files dir appended, so only the app's subtree moves.
		if(fromDir == null || toDir == null) {
			return false;
		}
		
		String dirName = IOHelper.baseFilesDir(_context);		
		fromDir = new File(fromDir, dirName);
		toDir = new File(toDir, dirName);

		Lh.logFileOp("moving audiobooks from: "+ fromDir);
		Lh.logFileOp("moving audiobooks to: "+ toDir);
		// A missing source means nothing to move, which counts as success.
		if(!fromDir.exists()) {
			return true;				
		}
		
		if(!toDir.exists()) {
			toDir.mkdirs();
		}
		
		//we should check if currentDir size is less than free space in toDir
		long usedMemoryInFromDir = IOHelper.dirSize(fromDir);
		long freeSpaceInToDir = IOHelper.getUsableStorageSize(toDir.getAbsolutePath());
		
		// Refuses when the target's usable space is below the source size.
		if(freeSpaceInToDir < usedMemoryInFromDir) {			
			return false;
		}
		
		if(!fromDir.renameTo(toDir)){
			//that means that there is no space on the same device so try to move whole dir binary...
			//so that's ugly hack...
			try {				
				IOHelper.binaryMoveDirectory(fromDir, toDir);
			} catch (FileException e) {				
				e.printStackTrace();
				return false;
			}
		}
		
		// Runs after both rename and binary move; after a rename the source is already gone.
		IOHelper.deleteRecursive(fromDir);
		
		return true;
	}
}
