package sdk.core.ad.base.apkscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;

import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.zalrito.shark.ad.apkscan.data.VidAdDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdk.core.ad.base.apkscan.db.AdClickInfo;
import sdk.core.ad.base.apkscan.db.ApkInstallInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VidAdDatabaseTest {

    @Test
    public void rowsAreStoredReplacedAndFoundPending() {
        VidAdDatabase db = Room.databaseBuilder(ApplicationProvider.getApplicationContext(),
                VidAdDatabase.class, VidAdDatabase.NAME).allowMainThreadQueries().build();
        ApkInstallInfo info = new ApkInstallInfo();
        info.setPackageName("com.a");
        info.setScanStatus(1);
        info.setReqId("r");
        info.setInstallTime(5);
        db.apkInstallInfoDao().insert(info);
        assertEquals(1, db.apkInstallInfoDao().findPendingUploads().size());
        info.setUploadStatus(1);
        db.apkInstallInfoDao().insert(info);
        assertEquals(0, db.apkInstallInfoDao().findPendingUploads().size());
        assertEquals(5, db.apkInstallInfoDao().findByPackageName("com.a").getInstallTime());
        assertNull(db.apkInstallInfoDao().findByPackageName("com.b"));

        AdClickInfo click = new AdClickInfo();
        click.setPackageName("com.a");
        click.setReqId("r");
        db.adClickInfoDao().insert(click);
        db.adClickInfoDao().insert(click);
        Cursor c = db.query("SELECT req_id FROM ad_click_info", null);
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }
}
