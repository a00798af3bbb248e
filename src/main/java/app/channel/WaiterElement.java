/*
 * Holds one waiter reference; toString renders it as WaiterEB(waiter).
 */
package app.channel;

import f6.t2_2;

final class WaiterElement {
   public final t2_2 waiter;

   public WaiterElement(t2_2 waiter) {
      this.waiter = waiter;
   }

   @Override
   public String toString() {
      return "WaiterEB(" + this.waiter + ")";
   }
}
