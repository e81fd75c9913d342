/*
 * Coordinates concurrent requests so that equal requests wait for one another and can share a
 * single response.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.common;

import com.goebl.david.Response;

public interface IRequestLock {
	Response waitForPending(Object method, Thread requestThread);

	void updateResponse(Object requestInterface, Response response);

	void markAsCompleted(Object method, Thread requestThread);
}
