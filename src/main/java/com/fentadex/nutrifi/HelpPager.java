/*
 * A few help pages in a ViewPager, shown after sign-in and from the dashboard menu's Help. The
 * button moves to the next page; on the last page it opens the dashboard. When the dashboard is
 * already open below this screen (the Help menu), that one is brought back instead of a second one.
 */
package com.fentadex.nutrifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;

public class HelpPager extends AppCompatActivity {

    private ViewPager mPager;
    private Button mNextButton;
    /**
     * Titles and texts are paired by index; the page count is the number of titles, so the texts
     * array needs at least as many entries.
     */
    private String[] mTitles;
    private String[] mTexts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_pager);

        mTitles = getResources().getStringArray(R.array.account_help_titles);
        mTexts = getResources().getStringArray(R.array.account_help_texts);

        mPager = (ViewPager) findViewById(R.id.help_pager);
        mNextButton = (Button) findViewById(R.id.help_next_button);
        mPager.setAdapter(new HelpPagerAdapter());
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the button label in step with swipes as well as with button presses.
                updateButton();
            }
        });
        // The listener is not called for the first page, so the label is set once here.
        updateButton();

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 titles the last index is 2: pages 0 and 1 advance, and page 2 opens the
                // dashboard.
                if (mPager.getCurrentItem() < mTitles.length - 1) {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                } else {
                    // CLEAR_TOP with SINGLE_TOP removes the activities above an existing
                    // TodayPrescriptionActivity and hands it this intent instead of starting a new
                    // instance; when none exists, a new one starts. finish() removes this screen
                    // in either case.
                    startActivity(new Intent(HelpPager.this, TodayPrescriptionActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    finish();
                }
            }
        });
    }

    private void updateButton() {
        // Uses the same test as the click handler, so the label reads Done exactly on the page
        // where the button opens the dashboard. With an empty titles array, page 0 already reads
        // Done.
        mNextButton.setText(mPager.getCurrentItem() < mTitles.length - 1
                ? R.string.account_help_next : R.string.account_help_done);
    }

    private class HelpPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position gets a freshly inflated page, and the returned view itself is the key
            // that isViewFromObject compares against.
            View page = LayoutInflater.from(HelpPager.this).inflate(R.layout.help_page, container, false);
            ((TextView) page.findViewById(R.id.help_title)).setText(mTitles[position]);
            ((TextView) page.findViewById(R.id.help_text)).setText(mTexts[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
