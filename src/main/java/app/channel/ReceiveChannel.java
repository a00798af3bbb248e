/*
 * Receiving side: cancel, iterate, receive with a continuation, or try without one.
 */
package app.channel;

import java.util.concurrent.CancellationException;

import k5.f_2;

public interface ReceiveChannel {
   void cancel(CancellationException cause);

   ChannelIterator iterator();

   Object receive(f_2 continuation);

   Object tryReceive();
}
