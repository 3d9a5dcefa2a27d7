package com.zalrito.shark.ad.apkscan.data;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import sdk.core.ad.base.apkscan.db.AdClickInfo;
import sdk.core.ad.base.apkscan.db.AdClickInfoDao;
import sdk.core.ad.base.apkscan.db.ApkInstallInfo;
import sdk.core.ad.base.apkscan.db.ApkInstallInfoDao;

/**
 * Install-scan and ad-click rows. There is no annotation processing in this build:
 * {@link VidAdDatabase_Impl} is written by hand and hands out the hand-written DAO implementations.
 */
@Database(entities = {ApkInstallInfo.class, AdClickInfo.class}, version = 1, exportSchema = false)
public abstract class VidAdDatabase extends RoomDatabase {

    public static final String NAME = "vid_ad.db";

    public abstract ApkInstallInfoDao apkInstallInfoDao();

    public abstract AdClickInfoDao adClickInfoDao();
}
