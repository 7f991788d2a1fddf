/*
 * Empty package-private class with no fields or methods.
 */
package com.quadavan.uicomponents;

class PlaceholderOne {
}
