/*
 * Holds one rating question: its texts, its type and level, slider bounds, a position, flags for
 * which follow-up views to show, and the user's answer in ratingValue and rated. Every field is
 * public and also has a getter, a setter or both, so direct writes and accessor calls reach the
 * same state. setRating only forwards to setRatingValue, so both names store one value. It
 * implements Serializable, so an instance can be written whole through Java serialization.
 */
package com.quadavan.activity.ratings.pojos;

import java.io.Serializable;

public class RatingInfo implements Serializable{
            /**
             * String fields start as empty strings rather than null, so their getters return ""
             * until a setter or a direct write replaces them.
             */
            public String name="";
            public String description="";
             /**
              * BKRatingView compares this against RatingConstants.RatingType values to choose its
              * body: slider, like/dislike pair, emoji bar, or a star bar for any other value.
              */
             public int ratingType;
            public int ratingLevel;
            /**
             * title heads the feedback screen, while description heads the rating screen in
             * BKRatingView.
             */
            public String title="";
            /**
             * FeedbackClickListener writes the typed comment text here, so after feedback is
             * submitted hint holds the user's comment.
             */
            public String hint="";
            public String text="";
           public String storeUrl="";
           /**
            * minValue and maxValue bound the slider: BKRatingView sets the seek bar maximum to
            * maxValue - minValue and shows minValue + progress, so bounds 1 and 10 give progress
            * 0..9 and progress 4 shows 5.
            */
           public int minValue;
           public int maxValue;
           public int position;
           public int ratingValue;

    public int getRatingValue() {
        return ratingValue;
    }

    public void setRatingValue(int ratingValue) {
        this.ratingValue = ratingValue;
    }

    public void setStoreUrl(String storeUrl) {

             this.storeUrl = storeUrl;

      }

      public void setShowCommentBox(boolean showCommentBox) {
             this.showCommentBox = showCommentBox;
      }

        /**
         * All four display flags start false, so a view is shown only after its flag is set.
         */
        public boolean showFeedback=false;
            public boolean showRedirection=false;
          public boolean  showCommentBox=false;

        public boolean showSlider=false;


    public String getStoreUrl() {
        return this.storeUrl;
    }

    public void setName(String name) {
                this.name = name;
            }

            public void setShowSlider(boolean showSlider) {
                this.showSlider = showSlider;
            }

          public void setMinValue(int minValue) {
                this.minValue = minValue;
            }

            public int getMinValue() {
                return minValue;
            }

            public void setDescription(String description) {
                this.description = description;
            }

        public void setShowRedirection(boolean showRedirection) {
                this.showRedirection = showRedirection;
            }


            public void setMaxValue(int maxValue) {
                this.maxValue = maxValue;
            }

            public int getMaxValue() {
                return maxValue;
            }


        public void setTitle(String title) {
            this.title = title;
        }
        public void setShowFeedback(boolean showFeedback) {
            this.showFeedback = showFeedback;
        }




   public void setRatingType(int ratingType) {
            this.ratingType = ratingType;
        }

    public String getDescription() {
            return this.description;
        }

            public void setText(String text) {
                this.text = text;
            }




        public void setRatingLevel(int ratingLevel) {
                this.ratingLevel = ratingLevel;
            }
            public int getRatingType() {
            return ratingType;
        }
    public void setHint(String hint) {
                this.hint = hint;
            }

    public void setPosition(int position) {
        this.position = position;
    }
            public int getRatingLevel() {
        return ratingLevel;
    }

    public String getTitle() {
        return this.title;
    }
    public String getText() {
        return this.text;
    }

    public int getPosition() {
        return this.position;
    }

    public String getHint() {
        return this.hint;
    }

    public boolean isShowCommentBox() {
        return showCommentBox;
    }

    public boolean isShowSlider() {
        return this.showSlider;
    }

    public boolean isShowRedirection() {
        return this.showRedirection;
    }
    public boolean isShowFeedback() {
        return this.showFeedback;
    }

    /**
     * True once the user chose like or dislike.
     */
    public boolean rated = false;

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public boolean isRated() {
        return rated;
    }

    /**
     * The submitted value is the rating value.
     */
    public void setRating(int rating) {
        setRatingValue(rating);
    }




    }
