/*
 * Exposes Android drawable resource ids for avatar frames, normal and selected, as mutable static
 * fields.
 */
package res;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for drawables.
 */
public abstract class DrawableIds {

    public static int avatarFrame = R.drawable.avatar_frame;
    public static int avatarFrameSelected = R.drawable.avatar_frame_selected;
}
