/*
 * Static entry points that forward to ChannelCancelHelper and ImageControl and add no logic of
 * their own.
 */
package app.channel;

public abstract class ChannelCancelKt {
   public static final void cancelConsumed(ReceiveChannel channel, Throwable cause) {
      ChannelCancelHelper.cancelConsumedImpl(channel, cause);
   }

   public static final Object sendUnchecked(SendChannel channel, Object element) {
      return ImageControl.sendUnchecked(channel, element);
   }
}
