/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quadavan.activity.ads;

class AdsStub {
}
