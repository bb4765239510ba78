/*
 * Runs when the task panel's close animation ends. It hides the panel, drops the entry just shown
 * from both lists, and calls showAchievementUnlocks again with the remaining entries.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class TaskDismissListener extends AnimatorListenerAdapter {

    final TaskPanelListener owner;

    TaskDismissListener(TaskPanelListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // INVISIBLE keeps the panel's place in the layout, unlike GONE.
        owner.owner.playing.findViewById(R.id.pl_frm_task_dummy).setVisibility(View.INVISIBLE);
        // The shown entry leaves both lists together before showAchievementUnlocks is called again with
        // the rest.
        owner.owner.titles.remove(0);
        owner.owner.descriptions.remove(0);

        // The call passes false, and the lists may be empty by now, so emptiness has to be handled
        // there.
        owner.owner.playing.showAchievementUnlocks(false, owner.owner.titles, owner.owner.descriptions);
    }
}
