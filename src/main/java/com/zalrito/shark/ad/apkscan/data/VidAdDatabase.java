package com.zalrito.shark.ad.apkscan.data;

import androidx.room.RoomDatabase;

import sdk.core.ad.base.apkscan.db.AdClickInfoDao;
import sdk.core.ad.base.apkscan.db.ApkInstallInfoDao;

/**
 * The ad SDK's own database of install scans and ad clicks (minimal form: the members the scanner
 * uses; the install-tracking issue builds it).
 */
public abstract class VidAdDatabase extends RoomDatabase {
    public abstract ApkInstallInfoDao apkInstallInfoDao();

    public abstract AdClickInfoDao adClickInfoDao();
}
