/*
 * Builds the rating screen: a header with the rating's description above a body whose control
 * depends on ratingInfo.getRatingType(). The slider type gives a seek bar with value labels, the
 * like/dislike type gives two buttons, the emoji type gives an emoji bar, and any other type gives
 * a star bar. Fields declared after the constructor are initialized before its body runs, so the
 * listener objects already hold this view when buildLayout wires them. Listener classes built with
 * this view reach its package-private fields. For the slider, SeekBarUpdater turns a seek offset
 * into the shown value minValue + offset and moves the value label along with the thumb.
 */
package com.quadavan.activity.ratings.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadavan.AppState;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activity.ratings.RatingActionListener;
import com.quadavan.activity.ratings.RatingConstants;
import com.quadavan.activity.ratings.RatingDimens;
import com.quadavan.activity.ratings.pojos.RatingInfo;
import com.quadavan.activity.survey.SurveyDimens;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.uicomponents.BKUIAbsRatingBar;
import com.quadavan.uicomponents.BKUIEmojiBar;
import com.quadavan.uicomponents.BKUIRatingBar;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.SelectorDrawables;

import java.util.ArrayList;
import java.util.List;

public class BKRatingView extends RelativeLayout {

    /**
     * Static and shared by all instances: each constructor resets it, to minValue for the slider
     * type and to 0 otherwise, so the view built last sets its value.
     */
    public static int viewCount = 0;
    /**
     * Set only by createSelectedLabel, so it stays null for non-slider types, and SeekBarUpdater
     * updates its text and position.
     */
    TextView selectedPositionView;
    /**
     * The constructor sets this to 35% of getScreenDimension(false), which is itself 35% of the
     * screen height: a 2000-pixel height gives 700, then 245, and getRatingBar later uses 35% of
     * that, 85, as the star bar's top margin.
     */
    int headerHeight = 0;

    public BKRatingView(Context context, RatingInfo ratingInfo, RatingActionListener ratingListener)

    {
        super(context);

        this.ratingInfo = ratingInfo;
        this.ratingListener = ratingListener;
        starRating=this.ratingInfo.getRatingType() == RatingConstants.RatingType.RATING_STAR.getValue();
        ratingType=this.ratingInfo.getRatingType();
        // viewCount is reset on every construction, before the layout is built.
        viewCount = ratingType == RatingConstants.RatingType.RATING_SLIDER.getValue() ? ratingInfo.getMinValue() : 0;
        dimens = new SurveyDimens(context);
        // headerHeight must be set before buildLayout, because getRatingBar reads it for its
        // margin.
        headerHeight = (int) (getScreenDimension(false) * 0.35);
        addView(buildLayout());
    }

    public RelativeLayout buildLayout() {
        RelativeLayout layout = new RelativeLayout(getContext());
        RatingDimens renningDimens = new RatingDimens(getContext());
        int layoutHeight = renningDimens.getLayoutHeight();

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The header goes in first, and the body's BELOW rule refers to its ID_HEADER_LAYOUT id.
        layout.addView(createHeaderView());
        layout.addView(createBodyView());
        layout.setLayoutParams(params);
        return layout;
    }

    RatingActionListener ratingListener = null;
    RatingInfo ratingInfo = null;
    /**
     * Instance initializers run before the constructor body, so these listeners exist when
     * buildLayout attaches them.
     */
    View.OnClickListener clickListener = new RatingSubmitClickListener(this);
    Button likeButton = null;
    Button dislikeButton = null;
    /**
     * One listener serves both the like and the dislike button.
     */
    View.OnClickListener likeDislikeClickListener = new RatingChoiceClickListener(this);
    private boolean starRating=false;
    private int ratingType;

    /**
     * width true returns 70% of the width in pixels, and false returns 35% of the height in
     * pixels, truncated, so a 1080x1920 display gives 756 or 672.
     */
    private int getScreenDimension(boolean width) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return width ? (int) (metrics.widthPixels * 0.7) : (int) (metrics.heightPixels * 0.35);
    }

    /**
     * Scales the bitmap to wantedWidth x wantedHeight; e.g. wanted 40x60 gives a 40x60 result.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        return Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);
    }

    /**
     * A rightOfId of 0 builds the like side: it gets no placement rule, the like selector and the
     * like preference slot. Any other value builds the dislike side, placed right of that layout
     * id.
     */
    private LinearLayout createLikeButtonLayout(int layOutId, int rightOfId, Button button, int buttonId) {
        LinearLayout likeDislikelayout = new LinearLayout(getContext());
        likeDislikelayout.setId(layOutId);
        likeDislikelayout.setGravity(Gravity.CENTER);
        likeDislikelayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams likeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This overwrites headerHeight on each call, for example 0.2 × 672 = 134. The like/dislike
        // branch never builds a star or emoji bar, so those margins are unaffected.
        headerHeight = (int) (0.2 * getScreenDimension(false));
        if (rightOfId != 0) {
            likeLayoutParams.addRule(RelativeLayout.RIGHT_OF, rightOfId);
        }
        likeDislikelayout.setLayoutParams(likeLayoutParams);

        button.setId(buttonId);
        RelativeLayout.LayoutParams likeLayoutBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


        // The same non-zero test that places the layout also picks the dislike drawable and
        // preference slot.
        if(rightOfId!=0)
        {
            button.setBackgroundResource(R.drawable.rating_dislike_selector);

            if(null!= AppState.getInstance().uiPrefComponents)
            {
                AppState.getInstance().uiPrefComponents.setPreferencesForButton(button,BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityButtonTypes.BACTIVITY_RATING_DISLIKE_BUTTON);
            }

        }
        else{
            button.setBackgroundResource(R.drawable.rating_like_selector);

            if(null!= AppState.getInstance().uiPrefComponents)
            {
                AppState.getInstance().uiPrefComponents.setPreferencesForButton(button,BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityButtonTypes.BACTIVITY_RATING_LIKE_BUTTON);
            }

        }


        button.setLayoutParams(likeLayoutBtnParams);
        button.setOnClickListener(likeDislikeClickListener);



        // The button's holder defaults to a white background unless preferences supply a color.
        BKUIPrefComponents.BKBGColors bkBGColors = new BKUIPrefComponents.BKBGColors();
        bkBGColors.setColor(Color.WHITE);
        if (null != AppState.getInstance().uiPrefComponents) {
            AppState.getInstance().uiPrefComponents.setPreferencesForUIColor(bkBGColors, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_BG_COLOR);
        }
        likeDislikelayout.setBackgroundColor(bkBGColors.getColor());



        likeDislikelayout.addView(button);
        return likeDislikelayout;
    }

    /**
     * Decodes each resource in argument order, so index 0 of the result matches the first id
     * passed.
     */
    private List<Bitmap> loadBitmaps(int... resourceIds) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int id : resourceIds) {
            bitmaps.add(BitmapFactory.decodeResource(getContext().getResources(), id));
        }
        return bitmaps;
    }

    private TextView createHeaderView() {
        TextView headerTextView = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerTextView.setPadding(dimens.getHeaderPadding(), dimens.getHeaderPadding(), dimens.getHeaderPadding(), dimens.getHeaderPadding());
        headerTextView.setId(R.id.ID_HEADER_LAYOUT);


        headerTextView.setMaxLines(3);
        headerTextView.setEllipsize(TextUtils.TruncateAt.END);
        headerTextView.setTextSize(dimens.getHeaderTextSize());
        headerTextView.setTextColor(Color.parseColor("#458bba"));
        headerTextView.setGravity(Gravity.CENTER);
        headerTextView.setLayoutParams(params);
        headerTextView.setBackgroundColor(Color.WHITE);

        if (null != AppState.getInstance().uiPrefComponents) {

            AppState.getInstance().uiPrefComponents.setPreferencesForTextView(headerTextView, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_HEADER_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        // This header shows the description, while the feedback view's header shows the title.
        headerTextView.setText(ratingInfo.getDescription());
        return headerTextView;
    }

    private View createBodyView() {
        RelativeLayout bodyLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bodyLayoutParams.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
        bodyLayout.setLayoutParams(bodyLayoutParams);

        RelativeLayout ratingParentLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams ratingParentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ratingParentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ratingParentLayout.setLayoutParams(ratingParentLayoutParams);
        // bind the view into relative layout
        if (ratingType == RatingConstants.RatingType.RATING_SLIDER.getValue()) {
            ratingParentLayout.addView(getSliderBar());
        } else if (ratingType == RatingConstants.RatingType.RATING_LIKE_DISLIKE.getValue()) {

            // The like and dislike buttons are stored in fields so other code with access to this
            // view can reach them after the layout is built.
            dislikeButton = new Button(getContext());
            likeButton = new Button(getContext());
            // The dislike layout is placed RIGHT_OF id 101, so it needs the like layout's id.
            // Buttons get ids 200 and 300, and layouts 101 and 102.
            LinearLayout like = createLikeButtonLayout(101, 0, likeButton, 200);
            LinearLayout dislike = createLikeButtonLayout(102, 101, dislikeButton, 300);

            // Center gravity on the parent keeps the button pair in the middle of the body.
            ratingParentLayout.setGravity(Gravity.CENTER);
            ratingParentLayout.addView(like);
            ratingParentLayout.addView(dislike);

        } else {
            ratingParentLayout.addView(getRatingBar());
        }

        bodyLayout.addView(ratingParentLayout);
        return bodyLayout;
    }

    private View createSliderLabels() {
        RelativeLayout sliderLabelContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams sliderLabelContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        TextView sliderMinLabel = new TextView(getContext());
        sliderMinLabel.setText(String.valueOf(ratingInfo.getMinValue()));
        sliderMinLabel.setGravity(Gravity.START);
        sliderMinLabel.setId(R.id.SLIDER_MIN_POSITION);
        sliderMinLabel.setPadding(20, 0, 0, 0);
        // Both labels share one full-width LayoutParams and overlap, and START and END gravity
        // push their texts to opposite edges.
        sliderMinLabel.setLayoutParams(sliderLabelContainerParams);
        sliderLabelContainer.addView(sliderMinLabel);


        TextView sliderMaxLabel = new TextView(getContext());
        sliderMaxLabel.setText(String.valueOf(ratingInfo.getMaxValue()));
        sliderMaxLabel.setId(R.id.SLIDER_MAX_POSITION);
        sliderMaxLabel.setGravity(Gravity.END);
        sliderMaxLabel.setPadding(0, 0, 20, 0);
        sliderMaxLabel.setLayoutParams(sliderLabelContainerParams);
        sliderLabelContainer.addView(sliderMaxLabel);

        return sliderLabelContainer;
    }

    private View createSelectedLabel() {
        RelativeLayout selectedPositionContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams selectedPositionContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        selectedPositionView = new TextView(getContext());
        selectedPositionView.setId(R.id.SLIDER_SELECTED_POSITION);
        selectedPositionView.setLayoutParams(selectedPositionContainerParams);
        selectedPositionView.setPadding(5, 0, 5, 0);
        // The label starts at minValue, which matches seek progress 0.
        selectedPositionView.setText(String.valueOf(ratingInfo.getMinValue()));
        selectedPositionContainer.addView(selectedPositionView);

        return selectedPositionContainer;
    }

    private StateListDrawable getImageResourceID() {
        return SelectorDrawables.createCheckBoxSelector(getContext(), true);
    }

    private View getRatingBar() {
        LayoutParams ratingHolderParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ratingHolderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ratingHolderParams.setMargins(0, (int) (headerHeight * 0.35), 0, 0);

        // The default star bitmaps are decoded first, and their size sets the largest size a
        // customized image may keep.
        Bitmap slector= BitmapFactory.decodeResource(getContext().getResources(), R.drawable.star_selected);
        Bitmap unslector= BitmapFactory.decodeResource(getContext().getResources(),R.drawable.star_unselected);
        int actualHeight=slector.getHeight();
        int actualWidth=slector.getWidth();
        BKUIPrefComponents.BKUIRating ratingVals=new BKUIPrefComponents.BKUIRating();
        ratingVals.setSelectedRating(slector);
        ratingVals.setUnSelectedRating(unslector);

        if(null!= AppState.getInstance().uiPrefComponents)
        {
            // Preferences may replace the selected or unselected bitmap in ratingVals.
            AppState.getInstance().uiPrefComponents.setRatingSelectorResource(ratingVals,BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityRatingTypes.BKACTIVITY_RATING);
        }
        // Customized images larger than the default star are scaled down
        if(null!= ratingVals.getSelectedRating())
        {
            int sHeight=ratingVals.getSelectedRating().getHeight();
            int sWidth=ratingVals.getSelectedRating().getWidth();
            // A custom image taller or wider than the default is scaled to exactly the default
            // size, ignoring aspect ratio: with a 48x48 default, 96x64 or 40x60 both become 48x48,
            // while 32x32 is used unscaled.
            if((actualHeight < sHeight) || (actualWidth < sWidth)) {
                slector = scaleBitmap(ratingVals.getSelectedRating(), actualWidth, actualHeight);
            }else{
                slector=ratingVals.getSelectedRating();
            }

        }
        if(null!= ratingVals.getUnSelectedRating())
        {
            int unSelHeight=ratingVals.getUnSelectedRating().getHeight();
            int unSelWidth=ratingVals.getUnSelectedRating().getWidth();
            if((actualHeight < unSelHeight) || (actualWidth < unSelWidth)) {
                unslector = scaleBitmap(ratingVals.getUnSelectedRating(), actualWidth, actualHeight);
            }else{
                unslector=ratingVals.getUnSelectedRating();
            }

        }



        // Smiley lists are decoded for both emoji and star types, ordered from very good to very
        // bad.
        List<Bitmap> selected = this.loadBitmaps(R.drawable.verygood_smiley_select, R.drawable.good_smiley_select, R.drawable.nuetral_smiley_select, R.drawable.bad_smiley_select, R.drawable.verybad_smiley_select);
        List<Bitmap> deselected= this.loadBitmaps(R.drawable.verygood_smiley_defult, R.drawable.good_smiley_defult, R.drawable.nuetral_smiley_defult, R.drawable.bad_smiley_defult, R.drawable.verybad_smiley_defult);

        BKUIAbsRatingBar ratingBar;
        // Only the emoji type gets the smiley lists, and every other type reaching here gets a
        // star bar with its own listener class.
        if (ratingInfo.getRatingType() == RatingConstants.RatingType.RATING_EMOJI.getValue()) {


            ratingBar = new BKUIEmojiBar(getContext(),selected,deselected);
            ratingBar.setLayoutParams(ratingHolderParams);
            ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListener(this));
        } else {

            BKUIRatingBar starBar = new BKUIRatingBar(getContext(),slector,unslector);
            starBar.setLayoutParams(ratingHolderParams);
            starBar.setOnRatingBarChangeListener(new RatingBarChangeListenerAlt(this));
            ratingBar = starBar;
        }
        return ratingBar;
    }

    private View getSliderBar() {
        LinearLayout sliderContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams sliderContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        sliderContainer.setOrientation(LinearLayout.VERTICAL);
        sliderContainer.setGravity(Gravity.CENTER_VERTICAL);

        // From top to bottom the slider shows the selected-value label, the seek bar, then the min
        // and max labels.
        sliderContainer.addView(createSelectedLabel());
        SeekBar seekBar = (SeekBar) createSeekBar(ratingInfo.getMinValue());
        sliderContainer.addView(seekBar);
        sliderContainer.addView(createSliderLabels());
        sliderContainer.setLayoutParams(sliderContainerParams);

        return sliderContainer;
    }

    public View createSeekBar(int startOffset) {
        BKUtilLogger.showErrorLog("bk_test", "addSeekBar-BKSurveyRatingResponseRow");
        android.widget.SeekBar seekBar = new android.widget.SeekBar(getContext());
        LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        seekBarParams.gravity = Gravity.CENTER;

        // Progress runs from 0 to maxValue - minValue, so bounds 1 and 10 give 0..9, and the shown
        // value is minValue plus the progress.
        seekBar.setMax(ratingInfo.getMaxValue() - ratingInfo.getMinValue());
        // The 40-pixel side padding is what SeekBarUpdater.run subtracts (80 in total) and adds
        // back (40) when placing the label.
        seekBar.setPadding(40, 0, 40, 0);
        seekBar.setMinimumHeight(2);
        // From Lollipop on, drawables are loaded with the context theme, and older versions use
        // the theme-less call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.slider_progress, getContext().getTheme()));
            seekBar.setThumb(getResources().getDrawable(R.drawable.slider_control, getContext().getTheme()));
        } else {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.slider_progress));
            seekBar.setThumb(getResources().getDrawable(R.drawable.slider_control));
        }

        // The updater shares this seek bar with the change listener, which is given the updater to
        // set the offset on.
        SeekBarUpdater updateOffset = new SeekBarUpdater(seekBar);
        seekBar.setOnSeekBarChangeListener(new RatingSeekBarListener(this, updateOffset));

        return seekBar;
    }

    private SurveyDimens dimens;

    /**
     * Holds the latest seek offset and, when run, writes the shown value and moves the label, so
     * setOffset must come before run.
     */
    class SeekBarUpdater implements Runnable {
        private final SeekBar seekBar;
        private int offset;

        public SeekBarUpdater(SeekBar seekBar) {
            this.seekBar = seekBar;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        @Override
        public void run() {
            // The shown value is minValue plus the offset, so a minimum of 1 and offset 3 show 4.
            int selectedDistance = ratingInfo.getMinValue() + offset;
            selectedPositionView.setText(String.valueOf(selectedDistance));
            int seekBarWidth = seekBar.getWidth();
            // Move the value label along with the thumb position
            selectedPositionView.setX((seekBarWidth - 80) * (this.offset * 1f / seekBar.getMax()) - (selectedPositionView.getWidth() / 2) + 40);
        }
    }
}
