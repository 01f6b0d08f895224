package page;

/**
 * A page that hosts the router's web content (BaseUrlRouter.pageHost).
 */
public interface PageHost {
}
