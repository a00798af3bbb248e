/*
 * Passes billing callbacks on to the edit activity; only updateUI does anything.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import billing.BillingListener;

class BillingUpdateListener implements BillingListener {
    final EditActivity this$0;

    BillingUpdateListener(EditActivity editActivity) {
        this.this$0 = editActivity;
    }

    @Override
    public void startPayment() {
    }

    @Override
    public void updateUI() {
        // Posted through the activity's handler so the screen refresh runs on that handler's
        // thread, not the caller's.
        this.this$0.handler.post(new Runnable() {
            @Override
            public void run() {
                BillingUpdateListener.this.this$0.updateUI();
            }
        });
    }

    @Override
    public void updatePrice() {
    }
}
