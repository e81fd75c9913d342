/*
 * Lets equal requests run one at a time and hands a finished response to the threads that waited
 * for it. Each waitForPending call adds an entry for the calling thread, blocks while an equal
 * request is marked running, then marks its own entry running. updateResponse copies the response
 * onto every equal entry, and markAsCompleted removes the caller's entry and wakes all waiters. In
 * this class the list is read and changed only while this object's monitor is held.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.common;

import com.goebl.david.Response;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.helpers.Lh;

public class RequestLock implements IRequestLock {
	/**
	 * One entry per thread per request. Equality of the request objects decides which entries
	 * belong together.
	 */
	private static class HttpOperationModel {

		private Object request;
		private Thread thread;
		private Response response;
		private boolean running;

		public Thread getThread() {
			return thread;
		}

		public void setThread(Thread thread) {
			this.thread = thread;
		}

		public Object getRequest() {
			return request;
		}

		public void setRequest(Object request) {
			this.request = request;
		}

		public Response getResponse() {
			return response;
		}

		public void setResponse(Response response) {
			this.response = response;
		}

		public boolean isRunning() {
			return running;
		}

		public void setRunning(boolean running) {
			this.running = running;
		}

	}

	public volatile ArrayList<HttpOperationModel> httpOperations = new ArrayList<HttpOperationModel>();

	@Override
	public Response waitForPending(Object request, Thread requestThread) {
		synchronized (this) {
			// The entry is added before waiting so that an updateResponse call from the running
			// thread also reaches this waiter.
			addRequest(request, Thread.currentThread());

			// wait() releases the monitor, letting the running thread store its response and
			// complete. An interrupt only makes the loop test again.
			while (isRequestRunning(request)) {
				try {
					Lh.logMS("same request running, wait....");
					synchronized (this) {
						wait();
					}
				}
				catch (InterruptedException e) {
				}
			}

			setRunning(request, Thread.currentThread());

			// A thread that found no equal request in progress gets null and runs the request. A
			// thread that waited gets the response that updateResponse wrote into the entries.
			return responseForRequest(request);
		}
	}

	@Override
	public synchronized void updateResponse(Object request, Response response) {
		for (HttpOperationModel httpOperation : httpOperations) {
			if (httpOperation.getRequest()
			                 .equals(
					                 request)) {
				httpOperation.setResponse(response);
			}
		}
	}

	@Override
	public void markAsCompleted(Object request, Thread requestThread) {
		synchronized (this) {
			for (HttpOperationModel httpOperation : httpOperations) {
				if (httpOperation.getThread()
				                 .equals(
						                 requestThread) && httpOperation.getRequest()
				                                                .equals(request)) {
					// The loop stops right after the removal, because continuing to iterate the
					// modified ArrayList would throw ConcurrentModificationException.
					httpOperations.remove(httpOperation);
					break;
				}
			}

			synchronized (this) {
				// Wakes every waiter whatever its request, so each one rechecks whether its own
				// request is still running.
				notifyAll();
			}
		}
	}

	private synchronized boolean isRequestRunning(Object request) {
		for (HttpOperationModel httpOperation : httpOperations) {
			if (httpOperation.getRequest()
			                 .equals(request) && httpOperation.isRunning()) {
				return true;
			}
		}

		return false;
	}

	private synchronized Response responseForRequest(Object request) {
		for (HttpOperationModel httpOperation : httpOperations) {
			if (httpOperation.getRequest()
			                 .equals(request) && httpOperation.getResponse() != null) {
				return httpOperation.getResponse();
			}
		}

		return null;
	}

	private synchronized void addRequest(Object request, Thread requestThread) {
		HttpOperationModel httpOperationModel = new HttpOperationModel();
		httpOperationModel.setRequest(request);
		httpOperationModel.setThread(requestThread);
		httpOperations.add(httpOperationModel);
	}

	/**
	 * Marks only this thread's entry, found by matching both the thread and the request.
	 */
	private synchronized void setRunning(Object request, Thread requestThread) {
		for (HttpOperationModel httpOperation : httpOperations) {
			if (httpOperation.getThread()
			                 .equals(
					                 requestThread) && httpOperation.getRequest()
			                                                .equals(request)) {
				httpOperation.setRunning(true);
				break;
			}
		}
	}

}
