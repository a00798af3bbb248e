/*
 * A coroutine base class that is also a channel. It forwards sends, receives, iteration, close and
 * close handlers to a wrapped delegate. Cancellation reaches both sides: cancel supplies a default
 * exception when none is given, and K then applies it to the delegate and to this coroutine.
 */
package app.channel;

import f6.a_2;
import f6.y1_2;

import java.util.concurrent.CancellationException;

import k5.f_2;
import k5.j_2;
import kotlinx.coroutines.JobCancellationException;
import t5.l_2;

public abstract class DelegatedChannel extends a_2 implements Channel {
   /**
    * Set once in the constructor; subclasses reach it through getDelegate.
    */
   private final Channel delegate;

   public DelegatedChannel(j_2 context, Channel delegate, boolean initParent, boolean active) {
      super(context, initParent, active);
      this.delegate = delegate;
   }

   @Override
   public boolean isClosedForSend() {
      return this.delegate.isClosedForSend();
   }

   // Cancels the delegate channel, then this coroutine, with the same exception.
   @Override
   public void K(Throwable cause) {
      CancellationException exception = y1_2.A0(this, cause, null, 1, null);
      this.delegate.cancel(exception);
      this.I(exception);
   }

   protected final Channel getDelegate() {
      return this.delegate;
   }

   @Override
   public final void cancel(CancellationException exception) {
      // Returns with no effect when isCancelled is already true.
      if (!this.isCancelled()) {
         Throwable cause = exception;
         // A null exception is replaced by a JobCancellationException built from y1_2.C(this),
         // with this coroutine as its last argument.
         if (exception == null) {
            cause = new JobCancellationException(y1_2.C(this), null, this);
         }

         this.K(cause);
      }

   }

   @Override
   public void invokeOnClose(l_2 handler) {
      this.delegate.invokeOnClose(handler);
   }

   @Override
   public Object send(Object element, f_2 continuation) {
      return this.delegate.send(element, continuation);
   }

   @Override
   public ChannelIterator iterator() {
      return this.delegate.iterator();
   }

   @Override
   public Object trySend(Object element) {
      return this.delegate.trySend(element);
   }

   @Override
   public Object receive(f_2 continuation) {
      return this.delegate.receive(continuation);
   }

   @Override
   public Object tryReceive() {
      return this.delegate.tryReceive();
   }

   /**
    * Close acts only on the delegate, as send and receive do; it does not cancel this coroutine.
    */
   @Override
   public boolean close(Throwable cause) {
      return this.delegate.close(cause);
   }
}
