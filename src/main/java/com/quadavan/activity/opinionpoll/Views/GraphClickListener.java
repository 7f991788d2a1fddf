/*
 * Passes a click on any view to the click handler that the graph view held when the click
 * happened.
 */
package com.quadavan.activity.opinionpoll.Views;

import android.view.View;

class GraphClickListener implements View.OnClickListener {

    final BKOpinionGraphView graphView;

    GraphClickListener(BKOpinionGraphView graphView) {
        this.graphView = graphView;
    }

    @Override
    public void onClick(View v) {
        graphView.listener.onViewClicked(v);
    }
}
