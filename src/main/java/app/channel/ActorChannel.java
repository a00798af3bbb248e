/*
 * Combines the k0_2 contract with SendChannel into one type, which ChannelActor implements.
 */
package app.channel;

import f6.k0_2;

public interface ActorChannel extends k0_2, SendChannel {
}
