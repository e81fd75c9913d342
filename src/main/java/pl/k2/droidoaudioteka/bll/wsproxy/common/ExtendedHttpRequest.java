/*
 * Wraps a Webb request together with its full URL and optional JSON params. Null params give a
 * GET, and non-null params give a POST with one parameter per JSON key. Equality is defined by the
 * URL plus the params' string form, which lets RequestLock treat two separately built requests as
 * the same operation. Callers set headers and timeouts through config() before execute().
 */
package pl.k2.droidoaudioteka.bll.wsproxy.common;

import com.goebl.david.Request;
import com.goebl.david.Response;
import com.goebl.david.Webb;
import com.goebl.david.WebbException;

import java.util.Iterator;

import org.apache.http.ProtocolVersion;
import org.json.JSONException;
import org.json.JSONObject;

import pl.k2.droidoaudioteka.common.exceptions.ConnectionException;

public class ExtendedHttpRequest {
	private JSONObject _params;
	private Request _baseRequest;
	private String _URI;
	private Webb _webb;

	public ExtendedHttpRequest(String uri) {
		this(null, uri, null);
	}

	public ExtendedHttpRequest(String baseURIWithPrefix, String URI) {
		this(baseURIWithPrefix, URI, null);
	}

	public ExtendedHttpRequest(String URI, JSONObject params) {
		this(null, URI, params);
	}

	/**
	 * The URL is resolved first, because both the GET and the POST branch build their request from
	 * _URI.
	 */
	public ExtendedHttpRequest(String baseURIWithPrefix, String URI, JSONObject params) {
		setURI(baseURIWithPrefix, URI);
		this._params = params;
		_webb = Webb.create();
		_baseRequest = params == null ? _webb.get(_URI) : makePostRequest();
	}

	public JSONObject getParams() {
		return this._params;
	}

	@Override
	public boolean equals(Object o) {
		// Requests are equal when their keys match. For example, URL x/list with params {"p":"1"}
		// gives the key x/list{"p":"1"}, while a GET to the same URL has key x/list, so the two
		// differ.
		final ExtendedHttpRequest otherRequest = (ExtendedHttpRequest) o;
		return getKeyForMethod(this)
				.equals(getKeyForMethod(otherRequest));
	}

	@Override
	public int hashCode() {
		return getKeyForMethod(this).hashCode();
	}

	private static String getKeyForMethod(ExtendedHttpRequest request) {
		return request.getParams() != null ? request.getURI()
		                                            .concat(request.getParams()
		                                                           .toString()) : request.getURI();
	}

	@SuppressWarnings("unchecked")
	private Request makePostRequest() {
		final Request post = _webb.post(_URI);
		// A key whose getString throws is skipped, and the remaining keys are still sent.
		Iterator<String> it = _params.keys();
		while (it.hasNext()) {
			String requestParam = it.next();
			try {
				post.param(requestParam, _params.getString(requestParam));
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return post;
	}

	private void setURI(String baseURIWithPrefix, String URI) {
		// With a null base, the URI is used as the complete URL.
		_URI = baseURIWithPrefix != null ? baseURIWithPrefix.concat(URI) : URI;
	}

	public String getURI() {
		return _URI;
	}

	/**
	 * Returns the live request, so headers and timeouts set by callers apply to the next
	 * execute().
	 */
	public Request config() {
		return _baseRequest;
	}

	/**
	 * A WebbException from Webb is rethrown as ConnectionException with the URL.
	 */
	public Response execute() throws ConnectionException {
		try {
			return _baseRequest.asString();
		}
		catch (WebbException e) {
			throw new ConnectionException(_URI, e, "");
		}
	}

	public ProtocolVersion getProtocolVersion() {
		return new ProtocolVersion("HTTP", 1, 1);
	}
}
