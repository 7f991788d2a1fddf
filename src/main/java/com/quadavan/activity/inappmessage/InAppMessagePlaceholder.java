/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.quadavan.activity.inappmessage;

class InAppMessagePlaceholder {
}
