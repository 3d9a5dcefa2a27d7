package app.core.ad.ability.impl.request;

import com.zalrito.library.base.entity.BaseRequestEntity;
import com.zalrito.shark.ad.api.entity.ApiAdEntity;

import retrofit2.Call;
import fukj.fukt.fujZ_2;
import fukj.fukt.fuk_2;
import fukj.fukt.fukh_2;

import java.util.Map;

/**
 * The params map carries every request field the plugins build, including User-Agent.
 */
public interface AdService {
    @fuk_2
    @fukh_2("/api/adx/adx/get")
    Call<BaseRequestEntity<ApiAdEntity>> getAds(@fujZ_2() Map<String, String> params);

}
