/*
 * Converts an XML stream into nested HashMaps. parse walks the XmlPullParser tokens and calls a
 * handler for each one. Each element becomes a one-entry map from its name to a content map
 * holding "attributes", "char" text, "cdata" and child elements. Start tags push these maps onto
 * mapStack and their names onto nameStack; end tags pop them and merge the child into its parent.
 * Both stacks are static and are recreated at each START_DOCUMENT.
 */
package com.quadavan.networking;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class XmlToMapParser {

	private XmlPullParser parser = null;
	private HashMap<String, Object> currentMap;
	private HashMap<String, Object> elementMap;

	private static Stack<HashMap<String, Object>> mapStack = null;
	private static Stack<String> nameStack = null;

	private String elementName;
	private String textBuffer;
	private String currentName;

	private String cdata = "";

	private void onStartElement() {
		elementName = parser.getName();
		currentName = elementName;
		// The wrapper map lets onEndElement pull the content out by name. Text and CDATA are
		// written into the content of the most recently started element.
		elementMap = new HashMap<String, Object>();
		elementMap.put(elementName, new HashMap<String, Object>());
		nameStack.push(elementName);

		if (parser.getAttributeCount() > 0) {
			HashMap<String, Object> attrMap = new HashMap<String, Object>();
			int attrCount = parser.getAttributeCount();
			for (int ii = 0; ii < attrCount; ii++) {
				attrMap.put(parser.getAttributeName(ii), parser.getAttributeValue(ii));
			}
			((HashMap<String, Object>) elementMap.get(elementName)).put("attributes", attrMap);
		}
		currentMap = elementMap;
		mapStack.push(currentMap);
	}

	private void onEndElement() {
		boolean isReplaced = false;
		elementName = parser.getName();
		nameStack.pop();
		HashMap<String, Object> node = mapStack.pop();
		// An empty stack after the pop means the root has closed, so its wrapper becomes the
		// result of parse.
		if (mapStack.size() == 0) {
			currentMap = node;
		} else {
			String parent = nameStack.get(nameStack.size() - 1);
			HashMap<String, Object> realParentMap = mapStack.get(mapStack.size() - 1);

			// If the parent's content already has entries, the child is merged into it by name.
			// Otherwise the parent's content becomes the child's wrapper map.
			if (realParentMap.get(parent) != null) {
				HashMap<String, Object> parentNodeMap = (HashMap<String, Object>) realParentMap.get(parent);
				if (parentNodeMap.size() > 0) {
					// Repeated child elements are collected into a list
					if (!parentNodeMap.containsKey(elementName)) {
						parentNodeMap.put(elementName, node.get(elementName));
					} else {
						Object obj = parentNodeMap.get(elementName);
						if (obj instanceof java.util.ArrayList) {
							ArrayList<Object> list = (ArrayList<Object>) obj;
							if (list.size() > 0) {
								list.add(node.get(elementName));
								parentNodeMap.remove(elementName);
								parentNodeMap.put(elementName, list);
							}
						} else {
							ArrayList<Object> arrayList = new ArrayList<Object>();
							Object parentObj = parentNodeMap.get(elementName);
							arrayList.add(parentObj);
							if (parentObj instanceof java.util.HashMap) {
								arrayList.add(node.get(elementName));
							} else if (parentObj instanceof String) {
								arrayList.add(textBuffer);
							}
							parentNodeMap.remove(elementName);
							parentNodeMap.put(elementName, arrayList);
						}
					}

					isReplaced = true;
				}
			}

			if (!isReplaced) {
				realParentMap.put(parent, node);
			}
			currentMap = realParentMap;
		}
		textBuffer = null;
	}

	private void onCdata() {
		String elementValue = parser.getText();
		if (elementMap != null && elementMap.size() > 0)
		{
			HashMap<String, Object> valueMap = (HashMap<String, Object>) elementMap.get(currentName);
			if (valueMap != null)
				valueMap.put("cdata", elementValue);
		}

	}

	/**
	 * Whitespace-only text is not stored. A pending entity reference goes between the earlier text
	 * and this text, e.g. a&amp;b arrives as "a", "&", "b" and is stored as "a&b".
	 */
	private void onText() throws XmlPullParserException {
		elementName = parser.getName();
		textBuffer = parser.getText();
		if (elementMap != null && elementMap.size() > 0 && !parser.isWhitespace())
		{
			HashMap<String, Object> valueMap = (HashMap<String, Object>) elementMap.get(currentName);
			if (valueMap != null) {
				String strValue = null;
				if (valueMap.containsKey("char")) {
					strValue = valueMap.get("char").toString();
				}

				// Append to text already collected, including a pending entity reference
				if (strValue != null) {
					if (cdata.length() > 0) {
						strValue += cdata;
					}
					textBuffer = strValue + textBuffer;
				}

				valueMap.put("char", textBuffer);
			}
		}
		cdata = "";
	}

	public HashMap<String, Object> parse(InputStream inputStream) throws IOException, XmlPullParserException {
		if (inputStream == null) {
			throw new IOException("Inputstream is null from the server");
		}
		XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
		// nextToken, unlike next, reports CDATA sections and entity references as their own
		// events, and parse handles each of these.
		xmlPullParserFactory.setNamespaceAware(true);
		parser = xmlPullParserFactory.newPullParser();
		parser.setInput(inputStream, Xml.Encoding.UTF_8.toString());
		parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-docdecl", true);
		parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					mapStack = new Stack<HashMap<String, Object>>();
					nameStack = new Stack<String>();
					break;

				case XmlPullParser.START_TAG:
					onStartElement();
					break;

				case XmlPullParser.END_TAG:
					onEndElement();
					break;

				case XmlPullParser.TEXT:
					onText();
					break;

				case XmlPullParser.CDSECT:
					onCdata();
					break;

				case XmlPullParser.ENTITY_REF:
					cdata = parser.getText();
					break;
			}
			eventType = parser.nextToken();
		}
		// Returns the root's wrapper map, {rootName: content}. On a fresh parser given a stream
		// with no elements, this is null.
		return currentMap;
	}
}
