/*
 * Maps the bar and pie graph kinds to the integer codes 0 and 1 that graph views compare against.
 */
package com.quadavan.activity.opinionpoll;

public interface OpinionGraph {

    public enum GraphType {

        OPINION_GRAPH_BAR(0), OPINION_GRAPH_PIE(1);

        private final int value;

        private GraphType(int value) {

            this.value = value;
        }

        public int getValue() {

            return value;
        }
    }
}
