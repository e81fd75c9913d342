/*
 * Contract for a reader screen: report a connection error, or start the reader for a product using
 * a ticket and user id.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IReaderView extends IBaseView {
	void showConnectionError();

    void startReader(String ticket, String userId, long productId);
}
