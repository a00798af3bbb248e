/*
 * Binds a coroutine context to a delegate channel: I0 closes that channel with a failure cause,
 * and J0 closes it with no cause.
 */
package app.channel;

import f5.f0_2;

import f6.j0_2;

import k5.j_2;

final class ChannelActor extends DelegatedChannel implements ActorChannel {
   /**
    * Passes true for both initParent and active to DelegatedChannel.
    */
   public ChannelActor(j_2 context, Channel channel) {
      super(context, channel, true, true);
   }

   // Reports the failure unless the channel took it or it was already handled.
   @Override
   protected void I0(Throwable cause, boolean handled) {
      // The cause goes to j0_2.a with this context only when close returns false and handled is
      // false.
      if (!this.getDelegate().close(cause)) {
         if (!handled) {
            j0_2.a(this.getContext(), cause);
         }
      }

   }

   @Override
   public void J0(Object value) {
      this.closeChannel((f0_2) value);
   }

   protected void closeChannel(f0_2 value) {
      // Mask 1 makes the defaults helper call close(null) on the delegate, so the value passed to
      // J0 is not forwarded.
      SendChannel.SendChannelDefaults.close(this.getDelegate(), null, 1, null);
   }

   @Override
   public boolean isActive() {
      return super.isActive();
   }
}
