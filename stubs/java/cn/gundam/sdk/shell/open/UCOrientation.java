/* Stand-in for the channel SDK (not the vendor's code): written for this project. */
package cn.gundam.sdk.shell.open;

/** Screen orientation of the game. */
public enum UCOrientation {
    LANDSCAPE,
    PORTRAIT
}
