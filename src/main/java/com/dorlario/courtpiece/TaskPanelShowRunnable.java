/*
 * Shows the first pending achievement. It makes the panel visible at width 0 and fills in the
 * category and description text. It then starts an animator that widens the panel from 0 to 161
 * over 800 ms. TaskWidthUpdater resizes the panel on each frame, and TaskPanelListener starts the
 * close animation afterward.
 */
package com.dorlario.courtpiece;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

class TaskPanelShowRunnable implements Runnable {

    final Playing playing;
    /**
     * Parallel lists; position 0 is the entry shown, and both lose it together in
     * TaskDismissListener.
     */
    final ArrayList titles;
    final ArrayList descriptions;
    final boolean immediate;

    TaskPanelShowRunnable(Playing playing, ArrayList titles, ArrayList descriptions, boolean immediate) {
        this.playing = playing;
        this.titles = titles;
        this.descriptions = descriptions;
        this.immediate = immediate;
    }

    @Override
    public void run() {
        // The width is zeroed before the animator starts, so the panel opens from closed instead
        // of keeping its last width.
        playing.findViewById(R.id.pl_frm_task_dummy).setVisibility(View.VISIBLE);
        ((FrameLayout.LayoutParams) playing.findViewById(R.id.pl_frm_task_dummy).getLayoutParams()).width = 0;

        // The title must contain a hyphen, or index 1 throws. For example, "daily-Winner" shows
        // "Winner".
        String category = ((String) titles.get(0)).split("-")[1];
        String title = (String) descriptions.get(0);

        ((TextView) playing.findViewById(R.id.pl_tv_task_title)).setText("" + category);
        ((TextView) playing.findViewById(R.id.pl_tv_task_desc)).setText("" + title);

        // slide the task panel open
        ValueAnimator openValueAnimator = ValueAnimator.ofInt(0, 161);
        openValueAnimator.addUpdateListener(new TaskWidthUpdater(this));
        openValueAnimator.setDuration(800L);
        // With immediate false, the panel waits 500 ms before it opens.
        openValueAnimator.setStartDelay(immediate ? 0L : 500L);
        openValueAnimator.addListener(new TaskPanelListener(this));
        openValueAnimator.start();
    }
}
