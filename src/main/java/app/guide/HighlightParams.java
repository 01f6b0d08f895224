/*
 * Public mutable holder for a guide view plus x and y offsets, width and height.
 */
package app.guide;

import com.app.views.guideview.GuideView;

public class HighlightParams {

   public GuideView guideView;
   public int offsetX;
   public int offsetY;
   public int width;
   public int height;

}
