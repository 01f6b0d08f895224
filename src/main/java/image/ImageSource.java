package image;

/**
 * The image a bitmap was made from, handed to app.callback.BitmapCallback with the result.
 */
public class ImageSource {
}
