/*
 * Builds a results panel that shows either a bar chart or a pie chart of a poll's vote counts
 * above a two-column legend grid. The constructor builds the layout tree once and creates only the
 * chart that matches the graph type. animateVotes must be called afterwards to fill in data. It
 * adds one vote to the user's chosen option, sets the chart data and the legend adapter, and
 * starts the chart animation. The background starts as white unless app UI preferences override
 * it.
 */
package com.quadavan.activity.opinionpoll.Views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.quadavan.AppState;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.activity.opinionpoll.OpinionGraph;
import com.quadavan.activity.opinionpoll.OpinionPollClickHandler;
import com.quadavan.activity.opinionpoll.OpinionPollSummaryAdapter;
import com.quadavan.activity.opinionpoll.pojos.OpinionPoll;
import com.quadavan.activity.opinionpoll.pojos.OpinionPollColors;
import com.quadavan.activity.opinionpoll.pojos.OpinionPollOption;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;

public class BKOpinionGraphView extends RelativeLayout implements OpinionGraph {


    /**
     * Compared with GraphType values: 0 selects the bar chart and any other value selects the pie
     * chart.
     */
    private int graphType;
    private OpinionPoll poll = null;

    GridView legendGridView;
    /**
     * Only one of pieView and barView is created, depending on graphType, and the other stays
     * null.
     */
    private BKOpinionPollPieView pieView;
    private BKOpinionPollBarView barView;

    OpinionPollClickHandler listener;

    /**
     * Passes clicks on to listener.onViewClicked through GraphClickListener.
     */
    OnClickListener clickListener = new GraphClickListener(this);


    public BKOpinionGraphView(Context pContext, int pGraphType, OpinionPoll pPoll,
                              OpinionPollClickHandler pListener) {

        super(pContext);

        graphType = pGraphType;
        poll = pPoll;
        this.listener = pListener;
        addView(createContainer());
    }

    private View createContainer() {

        final RelativeLayout cContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        cContainer.addView(buildContentLayout());

        cContainer.setLayoutParams(lParams);
        // The color starts as white. When UI preferences are loaded, they may overwrite it with
        // the opinion-poll background color before it is applied.
        BKUIPrefComponents.BKBGColors bkbgColors = new BKUIPrefComponents.BKBGColors();
        bkbgColors.setColor(Color.WHITE);
        if (AppState.getInstance().uiPrefComponents != null){
            AppState.getInstance().uiPrefComponents.setPreferencesForUIColor(bkbgColors,
                    BKActivityTypes.ACTIVITY_OPINION_POLL,
                    BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_BG_COLOR);
        }
        cContainer.setBackgroundColor(bkbgColors.getColor());
        return cContainer;
    }

    // Legend grid at the bottom with the graph placed above it.
    private View buildContentLayout() {

        final RelativeLayout questionLayout = new RelativeLayout(getContext());
        LayoutParams qParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        questionLayout.setLayoutParams(qParams);
        // The legend is pinned to the bottom, and the graph layout's ABOVE rule places the graph
        // over it by the legend's id.
        questionLayout.addView(getLegendsGridLayout());
        questionLayout.addView(getGraphLayout());
        return questionLayout;
    }

    /**
     * Returns one count per option, in option order, adding one to the checked option. Example:
     * counts [3, 5] with index 1 give [3, 6]. An index outside the range, such as -1, leaves every
     * count unchanged.
     */
    private int[] computeVotes(int pCheckedIndex) {

        ArrayList<OpinionPollOption> votes = poll.getOptions();
        int numVotes[] = new int[votes.size()];
        for (int i = 0; i < votes.size(); i++) {

            // The checked option counts the user's own vote as well.
            if (i == pCheckedIndex) {
                numVotes[i] = votes.get(i).getVoteCount() + 1;
            } else {
                numVotes[i] = votes.get(i).getVoteCount();
            }
        }
        return numVotes;
    }

    /**
     * Labels come out in the same order as computeVotes, so index i refers to the same option in
     * both arrays.
     */
    private String[] getGraphLabels() {

        ArrayList<OpinionPollOption> votes = poll.getOptions();
        String[] labels = new String[votes.size()];
        for (int i = 0; i < votes.size(); i++) {
            labels[i] = votes.get(i).getText();
        }
        return labels;
    }

    private View getGraphLayout() {

        final RelativeLayout legendLayout = new RelativeLayout(getContext());
        final LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        legendLayout.setLayoutParams(lParams);
        // Needs the OPINION_LEGEND_VIEW id that getLegendsGridLayout assigns to the legend
        // container.
        lParams.addRule(ABOVE, R.id.OPINION_LEGEND_VIEW);

        if (graphType == GraphType.OPINION_GRAPH_BAR.getValue()) {
            barView = new BKOpinionPollBarView(getContext());
            legendLayout.addView(barView);
        } else {
            pieView = new BKOpinionPollPieView(getContext());
            legendLayout.addView(pieView);
        }

        return legendLayout;
    }

    private View getLegendsGridLayout() {

        RelativeLayout legendLayout = new RelativeLayout(getContext());
        final LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // This id is the anchor for the graph's ABOVE rule in getGraphLayout.
        legendLayout.setId(R.id.OPINION_LEGEND_VIEW);
        lParams.setMargins(20, 0, 20, 0);
        legendLayout.setGravity(Gravity.CENTER);
        lParams.addRule(ALIGN_PARENT_BOTTOM);
        legendLayout.setLayoutParams(lParams);

        legendGridView = new GridView(getContext());
        // Two columns, so the legend entries wrap into rows of two, for example five options fill
        // three rows.
        legendGridView.setNumColumns(2);
        legendGridView.setHorizontalSpacing(0);
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        gridParams.addRule(CENTER_HORIZONTAL);
        legendGridView.setLayoutParams(gridParams);
        legendGridView.setScrollbarFadingEnabled(false);
        legendGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        legendGridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);

        legendLayout.addView(legendGridView);

        return legendLayout;
    }

    /**
     * Uses whichever chart the constructor created, so the graph type cannot change here. Each
     * call builds fresh arrays and a new legend adapter and replays the animation. The colors
     * array must have at least as many entries as there are options, because the chart and the
     * legend index it by option position.
     */
    public void animateVotes(int pCheckedIndex) {
        BKUtilLogger.showErrorLog("bk_test", " OP animateViewAndSetData");
        int[] numVotes = computeVotes(pCheckedIndex);
        String[] labels = getGraphLabels();
        int[] colors = OpinionPollColors.getGraphColors();
        if (graphType == GraphType.OPINION_GRAPH_BAR.getValue()) {
            barView.setDataToBarView(numVotes, labels, colors);
            OpinionPollSummaryAdapter adapter = new OpinionPollSummaryAdapter(getContext(), colors, labels);
            legendGridView.setAdapter(adapter);
            barView.chart.animateY(1000);
        } else {
            pieView.setData(numVotes, labels, colors);
            OpinionPollSummaryAdapter adapter = new OpinionPollSummaryAdapter(getContext(), colors, labels);
            legendGridView.setAdapter(adapter);
            pieView.chart.animateXY(1000, 1000);
        }

    }
}
