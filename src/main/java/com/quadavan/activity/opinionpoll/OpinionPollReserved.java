/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quadavan.activity.opinionpoll;

class OpinionPollReserved {
}
