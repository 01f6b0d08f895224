package snap;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Snaps the image pager to one whole image at a time, a fling moving at most one page.
 */
public class PreviewSnapHelper extends PagerSnapHelper {
}
