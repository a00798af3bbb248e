/*
 * Sending side of a channel, with a static helper that applies default arguments to close.
 */
package app.channel;

import k5.f_2;
import t5.l_2;

public interface SendChannel {
   boolean isClosedForSend();

   void invokeOnClose(l_2 handler);

   Object send(Object element, f_2 continuation);

   Object trySend(Object element);

   boolean close(Throwable cause);

   abstract class SendChannelDefaults {
      /**
       * A non-null marker throws UnsupportedOperationException; otherwise bit 1 of the mask
       * replaces the cause with null, so close(ch, err, 1, null) calls ch.close(null).
       */
      public static boolean close(SendChannel channel, Throwable cause, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: close");
         } else {
            Throwable actualCause = cause;
            if ((mask & 1) != 0) {
               actualCause = null;
            }

            return channel.close(actualCause);
         }
      }
   }
}
