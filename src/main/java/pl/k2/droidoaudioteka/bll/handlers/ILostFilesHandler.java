package pl.k2.droidoaudioteka.bll.handlers;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.models.ProductTypeForShelf;

public interface ILostFilesHandler {

	/**
	 * Reports the given products' missing files and clears their download state.
	 */
	public void handleLostFiles(ArrayList<ProductTypeForShelf> productTypes);

	/**
	 * Stops all downloads when files are lost during a download
	 */
	public void handleLostFilesDuringDownload();

}
