/*
 * Stand-in for the premium-SMS billing service, which cannot be had here. Every send is refused at
 * once, so nothing is ever paid.
 */
package unnamed;

public final class SmsSender {
	private SmsPurchase listener;

	public final void setListener(SmsPurchase listener) {
		this.listener = listener;
	}

	/** Answers at once: unpaid. */
	public final void send(int item, int sentCount) {
		listener.onSendResult(false, item, sentCount);
	}
}
