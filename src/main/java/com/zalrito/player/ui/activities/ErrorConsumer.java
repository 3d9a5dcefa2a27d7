package com.zalrito.player.ui.activities;

import io.reactivex.functions.Consumer;

/**
 * Supplying this consumer keeps RxJava from sending reload failures to its global error handler.
 */
final class ErrorConsumer<T> implements Consumer<Throwable> {
   public static final ErrorConsumer instance;

   static {
      ErrorConsumer consumer = new ErrorConsumer();
      instance = consumer;
   }

   // Errors while reloading the video list are ignored.
   public final void accept(Throwable error) {
   }
}
