/*
 * Turns a consumer's failure into the cancellation exception that is given to the channel.
 */
package app.channel;

import f6.h1_2;

import java.util.concurrent.CancellationException;

abstract class ChannelCancelHelper {
   public static final void cancelConsumedImpl(ReceiveChannel channel, Throwable cause) {
      CancellationException exception = null;
      // A null cause cancels with null, and a CancellationException is passed as is; any other
      // throwable, such as an IOException, is wrapped by h1_2.a with the consumed message.
      if (cause != null) {
         if (cause instanceof CancellationException) {
            exception = (CancellationException) cause;
         }

         if (exception == null) {
            exception = h1_2.a("Channel was consumed, consumer had failed", cause);
         }
      }

      channel.cancel(exception);
   }
}
