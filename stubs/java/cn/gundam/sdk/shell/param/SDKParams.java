/* Stand-in for the channel SDK (not the vendor's code): written for this project. */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/** Named parameters for SDK calls. */
public class SDKParams extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
