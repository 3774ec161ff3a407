/*
 * Receives Firebase Cloud Messaging events. New tokens are registered with the server through the
 * injected BillRepository, and incoming messages that carry a notification payload are shown as a
 * system notification. Dependencies are injected in onCreate before super.onCreate, so the
 * lateinit fields are set before any callback uses them. showNotification builds the tap target
 * from an optional JSON "data" entry and wraps it in a back-stack pending intent. It can also
 * attach a downloaded image, and it posts the notification under a fixed id.
 */
package ir.mimelin.android.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.TaskStackBuilder
import com.squareup.picasso.Picasso
import dagger.android.AndroidInjection
import ir.mimelin.android.Base
import ir.mimelin.android.R
import app.bill.BillRepository
import ir.mimelin.android.data.model.api.service.FireBaseData
import ir.mimelin.android.ui.main.view.MainActivity
import app.persian.utils.Logger
import app.persian.utils.SchedulerProvider
import javax.inject.Inject

class AppFirebaseMessagingService : FirebaseMessagingService() {

    @Inject lateinit var dataManager: BillRepository
    @Inject lateinit var gson: Gson

    lateinit var launchIntent: Intent


    override fun onCreate() {
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.log("fcm ${remoteMessage.notification?.body}")
        // Messages whose notification is null are only logged and never shown.
        if (remoteMessage.notification != null) {
            showNotification(remoteMessage)
        }
    }

    override fun onNewToken(token: String) {
        Logger.log("FCM Token received")
        sendTokenToServer(token)
    }

    fun sendTokenToServer(token: String) {
        // When the bill feature is off, the token is neither stored nor sent.
        if (!dataManager.isBillEnabled) {
            return
        }

        dataManager.setNotificationId(token)
        val deviceId = dataManager.deviceUid
        // Form fields for the registration call. uniqueId is the repository's device id, and the
        // distribution channel comes from a string resource.
        val map: MutableMap<String, String> = HashMap()
        map["notificationId"] = token
        map["provider"] = "firebase"
        map["bundleId"] = "ir.mimelin.android"
        map["uniqueId"] = deviceId
        map["distributionChannel"] = Base.getInstance().getString(R.string.distribution_channel)

        // The request runs through SchedulerProvider's schedulers, and its subscriber is kept in a
        // new CompositeDisposable created for this call.
        val mCompositeDisposable = io.reactivex.disposables.CompositeDisposable()
        val request = dataManager.registerNotificationId(map)
                .compose(SchedulerProvider().applySchedulers())
        val tokenSubscriber = TokenSubscriber(mCompositeDisposable)
        request.subscribeWith(tokenSubscriber)
        mCompositeDisposable.add(tokenSubscriber)
    }

    fun showNotification(remoteMessage: RemoteMessage) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // If the "data" entry is present, Gson parses it as FireBaseData. Without it, the
        // notification gets an empty Intent.
        val hasExtraData = remoteMessage.data["data"] != null
        val extraData = if (hasExtraData) gson.fromJson(remoteMessage.data["data"], FireBaseData::class.java) else null
        if (extraData != null) {
            // A non-empty intent string becomes an ACTION_VIEW intent with that URI, and all int,
            // string and long params are copied into it as extras. An empty string opens
            // MainActivity instead.
            launchIntent = if (extraData.intent.isNotEmpty()) {
                val mIntent = Intent(Intent.ACTION_VIEW)
                mIntent.data = Uri.parse(extraData.intent)
                for (obj in extraData.intParams) {
                    mIntent.putExtra(obj.key, obj.value)
                }
                for (obj in extraData.stringParams) {
                    mIntent.putExtra(obj.key, obj.value)
                }
                for (obj in extraData.longParams) {
                    mIntent.putExtra(obj.key, obj.value)
                }
                mIntent
            } else {
                Intent(this, MainActivity::class.java)
            }
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        } else {
            launchIntent = Intent()
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification updates the extras of
        // the same pending intent instead of creating a new one.
        val pendingIntent = TaskStackBuilder.create(applicationContext).addNextIntentWithParentStack(launchIntent).getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

        // Falls back to fcmDefaultChannel when the message names no channel. The same id is used
        // for the channel created below.
        val channelId = remoteMessage.notification?.channelId ?: "fcmDefaultChannel"
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_new)
                .setContentTitle(remoteMessage.notification?.title)
                .setContentText(remoteMessage.notification?.body)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)


        // Picasso's get() loads the image synchronously. A failed load is only logged, and the
        // notification is then shown without the picture.
        remoteMessage.notification?.imageUrl?.let {
            try {
                val bigPictureStyle = NotificationCompat.BigPictureStyle()
                val imageLoader = Picasso.with(Base.getInstance())
                bigPictureStyle.bigPicture(imageLoader.load(remoteMessage.notification?.imageUrl).get())
                notificationBuilder.setStyle(bigPictureStyle)
            } catch (e: Exception) {
                Logger.log("fcm image load failed ${e.message}")
            }
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "ChannelFirebase", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 0 means each new notification replaces the one shown before it.
        notificationManager.notify(0, notificationBuilder.build())
    }
}
