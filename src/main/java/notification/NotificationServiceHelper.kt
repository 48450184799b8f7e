package notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.norvebex.BlockEdgeTouch.R
import com.norvebex.blockEdgeTouch.activity.MainActivity

object NotificationServiceHelper {
    private const val CHANNEL_ID = "channel1"

    // Posts or refreshes the app's notification, which says whether blocking is on and opens the app
    fun update(context: Context) {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return

        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(context.getString(R.string.app_name)).build())
        }
        val isOverlay = context.getSharedPreferences("SettingData", Context.MODE_PRIVATE).getBoolean("IsOverlay", false)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_app)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(if (isOverlay) R.string.notification_on else R.string.notification_off))
            .setContentIntent(PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE))
            .setOngoing(true)
            .build()
        manager.notify(1, notification)
    }
}
