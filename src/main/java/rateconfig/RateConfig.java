/*
 * An empty class with no fields or methods.
 */
package rateconfig;

public class RateConfig {
}
