/*
 * A single shared consumer with no state for a loaded video list. It does not read the list; it
 * only posts a video_update MessageEvent so that subscribers learn the list has changed.
 */
package com.zalrito.player.ui.activities;

import io.reactivex.functions.Consumer;

import java.util.List;

import lib.media.common.util.core.MessageEvent;
import lib.media.player.model.VideoInfo;

import org.greenrobot.eventbus.EventBus;

final class VideoUpdateConsumer<T> implements Consumer<List<VideoInfo>> {
   public static final VideoUpdateConsumer instance;

   static {
      VideoUpdateConsumer consumer = new VideoUpdateConsumer();
      instance = consumer;
   }

   public final void accept(List<VideoInfo> videos) {
      EventBus.getDefault().post(new MessageEvent("video_update"));
   }
}
