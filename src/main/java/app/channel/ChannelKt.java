/*
 * Maps a capacity code and an overflow policy to a channel implementation. SUSPEND mostly yields a
 * BufferedChannel, and the dropping policies yield a ShapeControl. A second entry point fills in
 * defaults from a bit mask and then delegates to the first.
 */
package app.channel;

import t5.l_2;

public abstract class ChannelKt {
   // Picks the channel implementation for the requested capacity and overflow policy.
   public static final Channel createChannel(int capacity, BufferOverflow overflow, l_2 onUndelivered) {
      // -2 uses Channel.Companion.getDefaultBuffer() under SUSPEND; under any other policy it uses
      // a one-slot ShapeControl with that policy.
      if (capacity != -2) {
         if (capacity != -1) {
            if (capacity != 0) {
               // Integer.MAX_VALUE yields BufferedChannel(Integer.MAX_VALUE) whatever the overflow
               // policy is.
               if (capacity == Integer.MAX_VALUE) {
                  return new BufferedChannel(Integer.MAX_VALUE, onUndelivered);
               } else {
                  return (Channel)(overflow == BufferOverflow.SUSPEND ? new BufferedChannel(capacity, onUndelivered) : new ShapeControl(capacity, overflow, onUndelivered));
               }
            } else {
               // Zero capacity under a dropping policy becomes one slot; for example, 0 with
               // DROP_LATEST gives ShapeControl(1, DROP_LATEST).
               return (Channel)(overflow == BufferOverflow.SUSPEND ? new BufferedChannel(0, onUndelivered) : new ShapeControl(1, overflow, onUndelivered));
            }
         } else if (overflow == BufferOverflow.SUSPEND) {
            return new ShapeControl(1, BufferOverflow.DROP_OLDEST, onUndelivered);
         } else {
            throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
         }
      } else {
         return (Channel)(overflow == BufferOverflow.SUSPEND ? new BufferedChannel(Channel.Companion.getDefaultBuffer(), onUndelivered) : new ShapeControl(1, overflow, onUndelivered));
      }
   }

   // Each set bit of the mask replaces the matching argument with its default.
   public static Channel createChannelWithDefaults(int capacity, BufferOverflow overflow, l_2 onUndelivered, int mask, Object marker) {
      int actualCapacity = capacity;
      // Example: mask 3 with capacity 5, DROP_OLDEST and a handler becomes createChannel(0,
      // SUSPEND, handler), which is a BufferedChannel(0).
      if ((mask & 1) != 0) {
         actualCapacity = 0;
      }

      BufferOverflow actualOverflow = overflow;
      if ((mask & 2) != 0) {
         actualOverflow = BufferOverflow.SUSPEND;
      }

      l_2 actualOnUndelivered = onUndelivered;
      if ((mask & 4) != 0) {
         actualOnUndelivered = null;
      }

      return createChannel(actualCapacity, actualOverflow, actualOnUndelivered);
   }
}
