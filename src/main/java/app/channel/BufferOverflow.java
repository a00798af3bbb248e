/*
 * Lists the overflow policies that ChannelKt uses to choose between BufferedChannel and
 * ShapeControl.
 */
package app.channel;

public enum BufferOverflow {
   SUSPEND,
   DROP_OLDEST,
   DROP_LATEST;

   private static final m5.a_2 entries = m5.b_2.a(values());
}
