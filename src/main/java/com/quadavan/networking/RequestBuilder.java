package com.quadavan.networking;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestBuilder {
	public String url;
	public int responseType;
	public String body;
	public int requestType;
	public Map<String, String> headers = new HashMap<String, String>();
	public HashMap<String, String> formFields = new HashMap<String, String>();

	public Map<String, String> queryParams = new HashMap<String, String>();
	public List<com.quadavan.networking.NameValuePair> parts = new ArrayList<com.quadavan.networking.NameValuePair>();
	public File file;
	public String tag;
	public int requestId;
	private int requestLibrary = 1;

	/**
	 * 1 sends the params as a url-encoded form, 2 sends the file with the multipart fields. Set it
	 * before setRequestMethod.
	 */
	public void setRequestLibrary(int requestLibrary) {
		this.requestLibrary = requestLibrary;
	}
	/**
	 * 0 is a GET whose reply is read as an image; any other value is a POST (form or multipart, as
	 * the library says) whose reply is read as text.
	 */
	public void setRequestMethod(int requestMethod) {
		if (requestMethod == 0) {
			this.requestType = 0;
			this.responseType = 0;
		} else {
			this.requestType = requestLibrary;
			this.responseType = 2;
		}
	}
	public void setParams(List<com.quadavan.networking.NameValuePair> params) {
		this.parts = params;
	}
	/**
	 * The form name of the uploaded file part.
	 */
	public void setFileKey(String fileKey) {
		this.body = fileKey;
	}
	public void setMultipartParams(HashMap<String, String> multipartParams) {
		this.formFields = multipartParams;
	}

	public List<com.quadavan.networking.NameValuePair> getParts() {
		return parts;
	}
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setFormFields(HashMap<String, String> formFields) {
		this.formFields = formFields;
	}
	public void setParts(List<com.quadavan.networking.NameValuePair> parts) {
		this.parts = parts;
	}
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setResponseType(int responseType) {
		this.responseType = responseType;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getResponseType() {
		return responseType;
	}

	public void setBody(String body) {
		this.body = body;
	}
	public Map<String, String> getHeaders() {
		return headers;
	}
	public String getUrl() {
		return url;
	}
	public String getBody() {
		return body;
	}
	public HashMap<String, String> getFormFields() {
		return formFields;
	}
	public File getFile() {
		return file;
	}
}
