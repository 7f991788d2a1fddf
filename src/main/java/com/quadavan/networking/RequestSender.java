/*
 * Sends one RequestBuilder over HttpURLConnection. The url is first moved onto AppState's server
 * base when one is set. A connection with 15-second timeouts is then opened, the headers are
 * copied onto it, and configureMethod sets the method and writes any url-encoded or multipart
 * body. execute keeps the connection inside an HttpResponse for text or XML parsing, while
 * executeForStream returns the input stream directly for images. Both treat a response code of -1
 * as an IOException.
 */
package com.quadavan.networking;

import com.quadavan.AppState;
import com.quadavan.utils.BKUtilLogger;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class RequestSender {
	private RequestBuilder request;
	public RequestSender(RequestBuilder request) {
		this.request = request;
	}
	/**
	 * Joins the parts as name=value pairs separated by '&', with each side URL-encoded as UTF-8. A
	 * null value becomes empty, e.g. [(a,"x y"),(b,null)] gives "a=x+y&b=".
	 */
	private String encodeParams(final List<com.quadavan.networking.NameValuePair> parts) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (final com.quadavan.networking.NameValuePair nv : parts) {
			if (first)
				first = false;
			else {
				result.append("&");
			}
			result.append(URLEncoder.encode(nv.getName(), "UTF-8")).append("=")
					.append(URLEncoder.encode(nv.getValue() == null || nv.getValue().isEmpty() ? "" : nv.getValue(), "UTF-8"));
		}
		return result.toString();
	}

	/**
	 * openConnection is protected so a subclass can supply the connection. Both execute paths pass
	 * through here, so these settings apply to each request.
	 */
	private HttpURLConnection createConnection(final URL url) throws IOException {
		final HttpURLConnection connection = openConnection(url);
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		connection.setUseCaches(false);
		connection.setDoInput(true);
		return connection;
	}

	// Request types: 0 = GET, 1 = url-encoded POST, 2 = multipart POST
	private void configureMethod(HttpURLConnection connection) throws IOException {
		// Any other request type sets no method and writes no body, so the connection keeps its
		// default of GET.
		switch (request.getRequestType()) {
			case 1:
				connection.setRequestMethod("POST");
				writeUrlEncoded(connection);
				break;
			case 2:
				connection.setRequestMethod("POST");
				writeMultipart(connection);
				break;
			case 0:
				connection.setRequestMethod("GET");
				break;
		}
	}

	private void writeMultipart(HttpURLConnection connection) {
		FileInputStream fileInputStream = null;
		DataOutputStream outputStream = null;
		int bytesRead, bufferSize;

		// File bytes are copied through a buffer of at least 1 byte and at most 20 KiB. A
		// 5000-byte file gets a 5000-byte buffer, and an empty file gets a 1-byte one.
		int maxBufferSize = 20 * 1024;
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "AaB03x87yxdkjnxvi7";
		try {

			fileInputStream = new FileInputStream(request.getFile());
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			outputStream = new DataOutputStream(connection.getOutputStream());

			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			// Both the part name and the filename come from the body field, which setFileKey
			// fills.
			outputStream.write(("Content-Disposition: form-data; name=\"" + request.getBody() + "\"; filename=\"" + request.getBody() + "\"" + lineEnd).getBytes("UTF-8"));
			outputStream.writeBytes(lineEnd);

			bufferSize = Math.max(1, Math.min((int) request.getFile().length(), maxBufferSize));
			byte[] buffer = new byte[bufferSize];

			while ((bytesRead = fileInputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}

			// Each form field follows the file as its own part, opened by CRLF and the boundary
			// line. The closing boundary ends with two extra hyphens.
			Iterator<String> it = request.getFormFields().keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				outputStream.writeBytes(lineEnd);
				outputStream.writeBytes(twoHyphens + boundary + lineEnd);
				outputStream.write(("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd).getBytes("UTF-8"));
				outputStream.writeBytes(lineEnd);
				outputStream.write(request.getFormFields().get(key).getBytes("UTF-8"));
			}
			outputStream.writeBytes(lineEnd);
			outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			outputStream.flush();

		} catch (IOException ioex) {
			BKUtilLogger.showErrorLog("bk_test", "Exception" , ioex);
		} finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (IOException e) {
				BKUtilLogger.showErrorLog("bk_test", "Exception" , e);
			}
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				BKUtilLogger.showErrorLog("bk_test", "Exception" , e);
			}
		}
	}

	private void writeUrlEncoded(final HttpURLConnection connection) throws IOException {
		connection.setDoOutput(true);
		final OutputStream output = connection.getOutputStream();
		final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));

		writer.write(encodeParams(request.getParts()));
		writer.flush();
		writer.close();
		output.close();
	}

	public HttpResponse execute() throws IOException {
		String strUrl = request.getUrl();
		URL url = new URL(toServer(strUrl));
		HttpURLConnection connection = createConnection(url);

		if (request.getHeaders() != null && request.getHeaders().size() > 0) {
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.putAll(request.getHeaders());
			for (String key : headers.keySet()) {
				connection.addRequestProperty(key, headers.get(key));
			}
		}
		configureMethod(connection);
		// getResponseCode sends the request and waits for the status line, so configureMethod must
		// already have written the body.
		int statusCode = connection.getResponseCode();
		if (statusCode == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		return new HttpResponse(statusCode, connection);
	}

	/**
	 * With AppState.serverBaseUrl set, the scheme, host and port of the url are replaced by it and
	 * the path and query are kept.
	 */
	static String toServer(String url) {
		String base = AppState.getInstance().serverBaseUrl;
		if (base == null || base.isEmpty()) {
			return url;
		}
		int schemeEnd = url.indexOf("://");
		int pathStart = schemeEnd < 0 ? 0 : url.indexOf('/', schemeEnd + 3);
		String path = pathStart < 0 ? "/" : url.substring(pathStart);
		int queryStart = schemeEnd < 0 ? -1 : url.indexOf('?', schemeEnd + 3);
		if (queryStart >= 0 && (pathStart < 0 || queryStart < pathStart)) {
			path = "/" + url.substring(queryStart);
		}
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + path;
	}

	protected HttpURLConnection openConnection(final URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}
	public InputStream executeForStream() throws IOException {
		String strUrl = request.getUrl();
		URL url = new URL(toServer(strUrl));
		HttpURLConnection connection = createConnection(url);

		if (request.getHeaders() != null && request.getHeaders().size() > 0) {
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.putAll(request.getHeaders());
			for (String key : headers.keySet()) {
				connection.addRequestProperty(key, headers.get(key));
			}
		}
		configureMethod(connection);
		int statusCode = connection.getResponseCode();
		if (statusCode == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		// Unlike execute, the connection is not kept. For statuses where getInputStream throws,
		// the caller therefore gets an IOException rather than an error body.
		return connection.getInputStream();
	}
}
