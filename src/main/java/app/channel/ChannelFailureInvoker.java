/*
 * A three-argument callback that holds one element and its channel, and passes a cancelled send to
 * BufferedChannel.handleCancelledSend.
 */
package app.channel;

import k5.j_2;
import t5.q_2;

public final class ChannelFailureInvoker implements q_2 {
   public final Object element;
   public final BufferedChannel channel;

   public ChannelFailureInvoker(Object element, BufferedChannel channel, n6.a_2 source) {
      this.element = element;
      this.channel = channel;
   }

   @Override
   public final Object invoke(Object cause, Object value, Object context) {
      // Casts the first argument to Throwable and the third to j_2, and passes null for the
      // handler's third parameter.
      return BufferedChannel.handleCancelledSend(this.element, this.channel, null, (Throwable) cause, value, (j_2) context);
   }
}
