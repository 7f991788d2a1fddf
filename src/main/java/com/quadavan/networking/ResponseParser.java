/*
 * Turns a finished request into a ResponseCallback call chosen by response type. Each constructor
 * stores its arguments and dispatches at once, so constructing a ResponseParser is what delivers
 * the result. Type 0 decodes a bitmap from the raw stream. Types 2 and 4 read the body as text and
 * report either status 0 with it or status 1 with empty strings. Type 5 parses XML into nested
 * maps. Exceptions from reading or parsing propagate to NetworkTask, which reports them.
 */
package com.quadavan.networking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quadavan.AppState;
import com.quadavan.utils.BKUtilLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

class ResponseParser {
	private int responseType = -1;
	private HttpResponse response;
	private ResponseCallback callback;
	private String tag;
	private InputStream stream;
	private int requestId;
	private String apiName;;

	public ResponseParser(String apiName, int requestId, String tag, int responseType, HttpResponse response, ResponseCallback callback) throws IOException, XmlPullParserException {
		this.responseType = responseType;
		this.response = response;
		this.callback = callback;
		this.tag = tag;
		this.requestId = requestId;
		this.apiName = apiName;
		dispatch();
	}

	public ResponseParser(String apiName, int requestId, String tag, int responseType, InputStream inputstream, ResponseCallback callback) throws IOException, XmlPullParserException {
		this.responseType = responseType;
		this.stream = inputstream;
		this.callback = callback;
		this.tag = tag;
		this.requestId = requestId;
		this.apiName = apiName;
		dispatch();
	}

	// Response types: 0 = bitmap, 2 and 4 = text, 5 = XML
	private void dispatch() throws IOException, XmlPullParserException {
		String strResponse;
		switch (responseType) {

			case 0:
				

				// A null stream, or any response type not listed here, leaves the callback
				// uncalled.
				if(stream!=null){
					Bitmap bitmapresponse = BitmapFactory.decodeStream(stream);
					stream.close();
					callback.onResponse(requestId, tag, 0, bitmapresponse, "");
				}
				break;

			case 2:
				strResponse = readBody();
				
				if (isSuccessful(strResponse)){
					callback.onResponse(requestId, tag, 0, strResponse, "");
				}else
					callback.onResponse(requestId, tag, 1, "", "");
				break;

			case 5:
				InputStream inputStream = response.getInputStream();
				XmlToMapParser parser = new XmlToMapParser();
				HashMap<String, Object> mapResponse;
				try {
					mapResponse = parser.parse(inputStream);
				} finally {
					// The stream is closed even when parsing throws, and the exception then goes
					// on to NetworkTask.
					inputStream.close();
				}
				callback.onResponse(requestId, tag, 0, mapResponse, "");
				break;
			case 4:
				strResponse = readBody();
				if (isSuccessful(strResponse)){
					callback.onResponse(requestId, tag, 0, strResponse, "");
				}else{
					callback.onResponse(requestId, tag, 1, "", "");
				}
				break;
		}
	}
	private boolean isSuccessful(final String response) {
		boolean isSuccessful = true;
		BKUtilLogger.showInfoLog("bk_test", "API: " + apiName);
		BKUtilLogger.showInfoLog("bk_test", "Response: " + response);
		// A plain "success" body counts as success, and "success1234" counts only while
		// advertisingIdEnabled is off. The trim matters because readBody adds a newline after
		// every line.
		if (response.trim().equalsIgnoreCase("success")
				|| (!AppState.getInstance().advertisingIdEnabled&&response.trim().equalsIgnoreCase("success1234")))
			return isSuccessful;
		// Otherwise the body must be JSON carrying statusCode 200
		try {
			JSONObject jsonResponse = new JSONObject(response);
			// Example: {"statusCode":"200"} and {"statusCode":200} both pass because the value
			// goes through toString. A missing key, a non-JSON body or a non-numeric value is
			// caught and counts as failure.
			int statusCode = Integer.parseInt(jsonResponse.get("statusCode").toString());
			if (statusCode != 200) {
				isSuccessful = false;
			}
		} catch (final NumberFormatException | JSONException e) {
			BKUtilLogger.showErrorLog("bk_test", "isResponseSuccessful:", e);
			isSuccessful = false;
		}

		return isSuccessful;
	}
	private String readBody() throws IOException {
		InputStream in;
		// For statuses where getInputStream throws, the error stream is read instead, so its body
		// can still be checked.
		try {
			in = response.getInputStream();
		}catch (final IOException e) {
			BKUtilLogger.showErrorLog("bk_test", "parseStringResponse:", e);
			in = response.getErrorStream();
		}
		BufferedReader r = new BufferedReader(new InputStreamReader(in));
		StringBuilder total = new StringBuilder();
		String line;
		while ((line = r.readLine()) != null) {
			total.append(line + "\n");
		}
		r.close();
		return total.toString();
	}
}
