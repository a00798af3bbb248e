/*
 * Iteration contract over a channel; hasNext takes a continuation, and next takes none.
 */
package app.channel;

import k5.f_2;

public interface ChannelIterator {
   Object hasNext(f_2 continuation);

   Object next();
}
