/*
 * Builds and animates one row on the UI thread: it adds the inflated layout to the container,
 * sizes its parts from UiScale, fills in the title, description and optional image, then slides
 * the row down into place after a delay based on its index. RowSlideListener takes over when the
 * slide ends.
 */
package app.cards;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.R;

class RowRunnable implements Runnable {
    final RowAnimator rowAnimator;
    final ViewGroup group;
    final ConstraintLayout layout;
    /**
     * Run by RowHideListener once this row has been removed from the group.
     */
    final BaseAction done;

    @Override
    public void run() {
        Log.d("TAG", "run: IN");
        group.addView(layout);

        ConstraintLayout holder = layout.findViewById(R.id.holder);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.getLayoutParams();

        // Each child keeps a fixed aspect ratio derived from its scaled height; if scale(79)
        // returned 158, the width would be 158 * 274 / 79 = 548, with integer division dropping
        // any remainder.
        int rowHeight = UiScale.scale(79);
        lp.height = rowHeight;
        lp.width = rowHeight * 274 / 79;

        TextView rowText = layout.findViewById(R.id.tv_ttl);
        lp = (ConstraintLayout.LayoutParams) rowText.getLayoutParams();
        int h = UiScale.scale(19);
        lp.height = h;
        lp.width = h * 168 / 19;

        rowText.setText(parts[0]);
        rowText.setTypeface(UiScale.typeface);
        rowText.setAllCaps(true);
        rowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
        rowText.setPadding(0, UiScale.scale(1), 0, 0);

        TextView descriptionText = layout.findViewById(R.id.tv_desc);
        lp = (ConstraintLayout.LayoutParams) descriptionText.getLayoutParams();
        h = UiScale.scale(19);
        lp.height = h;
        lp.width = h * 188 / 19;

        descriptionText.setText(parts[1]);
        descriptionText.setAllCaps(true);
        descriptionText.setTypeface(UiScale.typeface);
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(14));
        descriptionText.setPadding(0, UiScale.scale(1), 0, 0);

        ImageView imageView = layout.findViewById(R.id.iv_row);
        lp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = lp.height = UiScale.scale(50);

        ProgressBar progressBar = layout.findViewById(R.id.pb_row);
        lp = (ConstraintLayout.LayoutParams) progressBar.getLayoutParams();
        h = UiScale.scale(15);
        lp.height = h;
        lp.width = h * 172 / 15;

        progressBar = layout.findViewById(R.id.pb_row);
        progressBar.setProgress(0);
        // Set the image

        if (rowAnimator.imageIds.size() > index) {
            // Only reached when imageIds has an entry at this row's index, since the list is
            // matched by entry position; rows beyond it keep whatever image the layout already
            // has.
            imageView = layout.findViewById(R.id.iv_row);
            imageView.setImageResource((Integer) rowAnimator.imageIds.get(index));
        }

        // Start above the screen, one row height up
        float step = -rowHeight;
        float endPos = 0;
        layout.setY(step);

        final AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(layout, View.TRANSLATION_Y,
                step, endPos);
        animatorSet.playTogether(slideAnimation);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new RowSlideListener(this, rowHeight));
        // Rows start 3000 ms apart, which equals one row's full cycle of 1000 ms slide-in, 1000 ms
        // progress and 1000 ms slide-out; index 2 waits 6000 ms.
        animatorSet.setStartDelay(index * 3000);
        animatorSet.start();
    }

    /**
     * parts[0] is the localized title and parts[1] the description, as prepared by RowAnimator.
     */
    final String[] parts;
    final int index;

    RowRunnable(RowAnimator rowAnimator, ViewGroup win, ConstraintLayout layout, String[] splitRow, int index, BaseAction done) {
        this.rowAnimator = rowAnimator;
        this.group = win;
        this.layout = layout;
        this.parts = splitRow;
        this.index = index;
        this.done = done;
    }
}
