/*
 * Dagger module that binds both Application and Context to the same AudiotekaApplication instance
 * and derives each system service from it. Every provider is AppScope, so a component reuses one
 * instance per binding. Most service providers take the Context binding as a parameter; the wifi
 * provider takes the Application binding instead.
 */
package pl.k2.droidoaudioteka.di.module

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.hardware.SensorManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.view.WindowManager
import dagger.Module
import dagger.Provides
import pl.k2.droidoaudioteka.AudiotekaApplication
import pl.k2.droidoaudioteka.di.scope.AppScope

/**
 * The application and its system services. Everything comes from the application itself, so no
 * activity context leaks into the app-scoped graph.
 */
@Module
class AndroidModule(private val application: AudiotekaApplication) {

    /**
     * Marked internal, so Kotlin gives the JVM method a module-suffixed name, and generated
     * factories call it by that name.
     */
    @Provides
    @AppScope
    internal fun provideApp(): Application = application

    @Provides
    @AppScope
    internal fun provideContext(): Context = application

    /**
     * If getSystemService returned null, this non-null cast throws at injection time instead of
     * handing out null.
     */
    @Provides
    @AppScope
    internal fun provideAudioManager(context: Context): AudioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @Provides
    @AppScope
    internal fun provideSensorManger(context: Context): SensorManager =
            context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    @Provides
    @AppScope
    internal fun provideTelephonyManager(context: Context): TelephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    @Provides
    @AppScope
    internal fun provideWindowManager(context: Context): WindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    @Provides
    @AppScope
    internal fun provideConnectivityManager(context: Context): ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Provides
    @AppScope
    internal fun provideNotificationManager(context: Context): NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Not internal, so this JVM method and provideWifiManager keep their plain names.
     */
    @Provides
    @AppScope
    fun providePowerManager(context: Context): PowerManager =
            context.getSystemService(Context.POWER_SERVICE) as PowerManager

    /**
     * WifiManager must come from the application context: the activity one leaks on older APIs.
     */
    @Provides
    @AppScope
    fun provideWifiManager(app: Application): WifiManager =
            app.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
}
