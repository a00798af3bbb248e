/*
 * Callbacks a billing backend uses to signal payment start, price updates and UI refresh.
 */
package billing;

public interface BillingListener {

    void startPayment();

    void updatePrice();

    void updateUI();
}
