/*
 * Shared single instance of a params post-processor whose process method returns null for every
 * input map. AdApi attaches it only when the environment tag matches.
 */
package app.core.ad.ability.impl.request;

import com.zalrito.feature.network.okhttp.IParamsPostProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

public final class DefaultParamsPostProcessor implements IParamsPostProcessor {
	public static final DefaultParamsPostProcessor INSTANCE = new DefaultParamsPostProcessor();
	@Nullable
	@Override
	public Map<String, String> process(@NotNull Map<String, String> params) {
		return null;
	}
}
