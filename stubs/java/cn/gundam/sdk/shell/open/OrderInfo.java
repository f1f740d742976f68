/* Stand-in for the channel SDK (not the vendor's code): written for this project. */
package cn.gundam.sdk.shell.open;

/** Order carried by the pay events (7 and 8), built by the SDK from the pay params. */
public class OrderInfo {

    private final String orderId;
    private final String amount;

    /**
     * @param orderId the game's order id (the "cpOrderId" pay param)
     * @param amount  the "amount" pay param, as text
     */
    public OrderInfo(String orderId, String amount) {
        this.orderId = orderId;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", amount=" + amount + "}";
    }
}
