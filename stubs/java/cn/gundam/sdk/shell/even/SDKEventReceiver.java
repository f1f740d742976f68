/* Stand-in for the channel SDK (not the vendor's code): written for this project. */
package cn.gundam.sdk.shell.even;

/**
 * Base type for event receivers. Subclasses declare methods annotated with
 * {@link Subscribe}; the SDK finds them by reflection and calls them on the main looper.
 */
public abstract class SDKEventReceiver {
}
