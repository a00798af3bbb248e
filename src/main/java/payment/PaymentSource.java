/*
 * Lists the billing services a payment can come through, Google or Huawei.
 */
package payment;

public enum PaymentSource {
    GOOGLE_BILLING,
    HUAWEI_BILLING
}
