/*
 * Sets up, once per process, crash reporting, ads, a shared Gson, the PrefManager, AppConfig and
 * the Room database, and exposes them through a static instance. The order in onCreate matters:
 * instance and prefManager must be assigned before AppConfig.getInstance, because the AppConfig
 * constructor reads the PrefManager back through SRApp.getInstance(). Every getter returns null
 * before onCreate has run.
 */
package com.valsaro.screenrecorder;

import android.app.Application;
import android.arch.persistence.room.Room;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.valsaro.screenrecorder.ads.AdsUtil;
import com.valsaro.screenrecorder.core.PrefManager;
import com.valsaro.screenrecorder.database.DatabaseConfig;
import com.valsaro.screenrecorder.database.SRDatabase;
import com.valsaro.screenrecorder.database.dao.MediaDao;

import io.fabric.sdk.android.Fabric;

public class SRApp extends Application {
  private static SRApp instance;
  private static Gson gson;
  private SRDatabase database;

  PrefManager prefManager;
  AppConfig appConfig;

  public static synchronized SRApp getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Fabric.with(this, new Crashlytics());
    AdsUtil.getInstance().initAds(this);
    // Must come before AppConfig.getInstance below, since its constructor calls
    // SRApp.getInstance().
    instance = this;
    gson = new Gson();

    prefManager = PrefManager.getInstance(this);
    appConfig = AppConfig.getInstance(this);

    database = Room.databaseBuilder(this, SRDatabase.class, DatabaseConfig.DB_NAME).build();
  }

  public PrefManager getPrefManager() {
    return prefManager;
  }

  public Gson getGson() {
    return gson;
  }

  public SRDatabase getDatabase() {
    return database;
  }

  public MediaDao getMediaDao() {
    // Asks the database for its DAO on each call instead of keeping one.
    return database.mediaDao();
  }

  public AppConfig getAppConfig() {
    return appConfig;
  }
}
