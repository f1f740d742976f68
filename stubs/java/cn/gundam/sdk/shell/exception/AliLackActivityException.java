/* Stand-in for the channel SDK (not the vendor's code): written for this project. */
package cn.gundam.sdk.shell.exception;

/** Thrown when an SDK call is made without an activity. */
public class AliLackActivityException extends Exception {

    private static final long serialVersionUID = 1L;

    public AliLackActivityException(String message) {
        super(message);
    }
}
