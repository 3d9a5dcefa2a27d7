/*
 * Computes a native ad view's height from its width: an ad with a non-empty video URL uses a 16:9
 * ratio, the "home_feed_page_ad" placement uses its own fixed ratio, and every other case returns
 * 0. heightFromRatio first swaps a MATCH_PARENT or WRAP_CONTENT width for the screen width, then
 * divides.
 */
package quadanor.sdk.apiad.common.plugin.nativead;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.feature.ad.sdk.AdPluginObject;

import adsdk.core.impl.common.AdScreenUtils;

public class AdLayoutHelper {

  /**
   * 计算广告高度
   *
   * @return 含有视频时按 16:9 计算，首页信息流广告按固定比例计算，其余返回 0
   */
  public static int getAdHeight(Context context, AdPluginObject plugin, String placementId, int width) {
    if (hasVideo(plugin)) {
      return heightFromRatio(context, width, 1.7777778f);
    }
    else if ("home_feed_page_ad".equals(placementId)) {
      return heightFromRatio(context, width, 1.9138756f);
    } else {
      return 0;
    }
  }

  public static boolean hasVideo(AdPluginObject adPluginObject) {
    return adPluginObject != null && adPluginObject.getVideo() != null && !TextUtils.isEmpty(
        adPluginObject.getVideo().getUrl());
  }

  public static int heightFromRatio(Context context, int adViewWidthWidget, float ratio) {
    // wrap_content/match_parent
    int width = (adViewWidthWidget == MATCH_PARENT || adViewWidthWidget == WRAP_CONTENT) ? AdScreenUtils
        .getScreenWidth(context) : adViewWidthWidget;
    // The cast truncates toward zero: a width of 1080 at ratio 1.7777778 gives 607, and at
    // 1.9138756 it gives 564.
    return (int) (width / ratio);
  }

}
