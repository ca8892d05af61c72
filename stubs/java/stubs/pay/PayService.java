package stubs.pay;

/**
 * Stand-in for the payment service the pay screen hands an order to. Billing is not rebuilt here:
 * every payment answers unpaid, unless a test's own call to setPaid says otherwise.
 */
public class PayService {
	private static boolean paid;

	/** For tests only. */
	public static void setPaid(boolean paid) {
		PayService.paid = paid;
	}

	/** Pays the order's total; true when it was paid. */
	public static boolean pay(String orderCode, String totalPrice) {
		return paid;
	}
}
