/*
 * Shows a queue of notification rows in the activity's content view, each sliding in, filling a
 * progress bar and sliding out. Construction immediately parses the entries and posts one
 * RowRunnable per accepted entry to the UI thread; RowSlideListener, animateProgress,
 * ProgressDoneAnimation and RowHideListener then carry each row through its stages.
 */
package app.cards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import res.R;

public class RowAnimator {
    protected ArrayList entries, imageIds;
    protected Activity activity;
    protected Window window;

    public RowAnimator(Activity activity, ArrayList entries, ArrayList imageIds, BaseAction done) {
        this(activity, null, entries, imageIds, done);
    }

    /**
     * Animates the row's progress bar from 0 to 100 over 1000 ms, then runs done; RowSlideListener
     * passes a ProgressDoneAnimation here to start the slide-out.
     */
    final void animateProgress(ConstraintLayout view, BaseAction done) {
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ProgressBar progressBar = view.findViewById(R.id.pb_row);
                progressBar.setProgress((Integer) animator.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (done != null) {
                    done.run();
                }
            }
        });
        animator.start();
    }

    private void showRows(BaseAction done) {
        for (int i = 0; i < this.entries.size(); i++) {
            // Entries are a prefix, a dash and a description; an a or q prefix becomes a localized
            // title and any other prefix skips the row. An entry without a dash yields one part,
            // which fails later when RowRunnable reads parts[1].
            String[] splitRow = ((String) entries.get(i)).split("-");
            if (splitRow[0].contentEquals("a")) {
                splitRow[0] = activity.getResources().getString(R.string.title_type_a);
            } else if (splitRow[0].contentEquals("q")) {
                splitRow[0] = activity.getResources().getString(R.string.title_type_q);
            } else {
                continue;
            }
            ViewGroup container;
            if (window != null) {
                container = window.getDecorView().findViewById(android.R.id.content);
            } else {
                container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            }

            ConstraintLayout popupLayout = (ConstraintLayout) LayoutInflater.from(activity).inflate(R.layout.row_layout, null, false);

            // i counts skipped entries too, so skipped positions leave gaps in the staggered start
            // delays and the imageIds lookup; the same done action goes to every row.
            activity.runOnUiThread(new RowRunnable(this, container, popupLayout, splitRow, i, done));
        }
    }

    public RowAnimator(Activity activity, Window window, ArrayList entries, ArrayList imageIds, BaseAction done) {
        this.activity = activity;
        this.window = window;
        this.entries = entries;
        this.imageIds = imageIds;
        showRows(done);
    }
}
