package iview;

/**
 * The beauty settings sheet as its presenter sees it.
 */
public interface IBeautyOptionsView {
    /**
     * The three levels are saved together as ints, unlike the float seek progress.
     */
    void saveBeautyParams(int skinSmoothly, int rosyComplexion, int whitenSkin);

    void setSeekProgress(float progress);
}
