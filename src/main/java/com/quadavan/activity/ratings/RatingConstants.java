package com.quadavan.activity.ratings;

/**
 * Rating inputs (a RatingInfo's ratingType) and the values a like/dislike answer submits.
 */
public class RatingConstants {

    public enum RatingType {
        RATING_STAR(0),
        RATING_EMOJI(1),
        RATING_SLIDER(2),
        RATING_LIKE_DISLIKE(3),
        RATING_LIKE(1),
        RATING_DIS_LIKE(0);

        private final int value;

        RatingType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
