package stubs.pay;

/**
 * Stand-in for the payment service the pay screen hands an order to. Billing is not rebuilt here:
 * every payment answers unpaid.
 */
public class PayService {
	/** Pays the order's total; true when it was paid. */
	public static boolean pay(String orderCode, String totalPrice) {
		return false;
	}
}
