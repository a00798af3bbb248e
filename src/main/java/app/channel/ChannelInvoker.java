/*
 * A three-argument callback that routes a cancelled result for its channel to
 * BufferedChannel.handleCancelledResult.
 */
package app.channel;

import t5.q_2;

public final class ChannelInvoker implements q_2 {
   public final BufferedChannel channel;

   public ChannelInvoker(BufferedChannel channel) {
      this.channel = channel;
   }

   @Override
   public final Object invoke(Object target, Object value, Object extra) {
      BufferedChannel channel = this.channel;
      // The first argument goes only to n0.d.a, and the handler receives null in its place.
      n0.d.a(target);
      return BufferedChannel.handleCancelledResult(channel, null, value, extra);
   }
}
