/*
 * Joins the send and receive sides into one channel type, and exposes a shared default buffer size
 * through a singleton holder.
 */
package app.channel;

import k6.d0_2;

public interface Channel extends SendChannel, ReceiveChannel {
   Channel.ChannelCompanion Companion = Channel.ChannelCompanion.INSTANCE;

   public static final class ChannelCompanion {
      static final Channel.ChannelCompanion INSTANCE = new Channel.ChannelCompanion();
      /**
       * Computed once, when the holder class loads; d0_2.b receives the key string, 64, and the
       * bounds 1 and 2147483646.
       */
      private static final int defaultBuffer = d0_2.b("kotlinx.coroutines.channels.defaultBuffer", 64, 1, 2147483646);

      private ChannelCompanion() {
      }

      public final int getDefaultBuffer() {
         return defaultBuffer;
      }
   }
}
