/* Stand-in for the channel SDK (not the vendor's code): written for this project. */
package cn.gundam.sdk.shell.exception;

/** Thrown when an SDK call needs a successful initSdk first. */
public class AliNotInitException extends Exception {

    private static final long serialVersionUID = 1L;

    public AliNotInitException(String message) {
        super(message);
    }
}
