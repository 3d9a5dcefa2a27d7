package sdk.core.ad.base.apkscan;

import com.zalrito.library.base.entity.BaseRequestEntity;
import com.zalrito.shark.ad.api.entity.ApiAdEntity;

import fukj.fujY;
import fukj.fukt.fujZ_2;
import fukj.fukt.fuk_2;
import fukj.fukt.fukh_2;

import java.util.Map;

/**
 * Install report endpoint; the map built in AppBackTracker.report is passed whole as param.
 */
public interface TrackingApi {

    @fukh_2("/api/tracker/tracking/appback")
    @fuk_2
    fujY<BaseRequestEntity<ApiAdEntity>> reportAppBack(
                                                   @fujZ_2 Map<String, String> param);

}
