/*
 * WorkManager task that posts one notification which opens MainActivity. It then resets the
 * isNotified flag in SharedData to false and reports success. On Android O and later,
 * sendNotification registers a high-importance channel before posting.
 */
package me.ixdetia.expensecalculatornewone.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.app.ExpenseApplication;

public class NotificationWorker extends Worker {


    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    private void sendNotification(Context context) {

        Intent intent = new Intent(context, MainActivity.class);

        int flag = 0;

        // Android 12 and later require a PendingIntent to state its mutability when the app
        // targets that level, so FLAG_IMMUTABLE goes alongside FLAG_UPDATE_CURRENT.
        flag |= PendingIntent.FLAG_UPDATE_CURRENT;
        flag |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flag);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default_notification_channel_id")
                .setSmallIcon(R.mipmap.ic_launcher_expense_new)
                .setContentTitle(context.getResources().getString(R.string.daily_expense_calculator))
                .setContentText(context.getResources().getString(R.string.save_all_of_your_money_transactions_history))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("NOTIFICATION_CHANNEL_ID",
                    "NOTIFICATION_CHANNEL_NAME",NotificationManager.IMPORTANCE_HIGH);

            // Replaces the channel id given to the builder, so the notification goes to the
            // channel registered on the next line.
            notificationBuilder.setChannelId("NOTIFICATION_CHANNEL_ID");
            notificationManager.createNotificationChannel(notificationChannel);

        }
        // The current time, truncated to int, serves as the id. Each run gets a new id, so a later
        // notification does not replace an earlier one.
        notificationManager.notify((int)System.currentTimeMillis(), notificationBuilder.build());
    }

    @NonNull
    @Override
    public Result doWork() {
        SharedData sharedData = new SharedData(ExpenseApplication.getInstance().getApplicationContext());
        sendNotification(ExpenseApplication.getInstance().getApplicationContext());
        // The flag is staged after posting and is only stored once save commits it.
        sharedData.setIsNotified(false);
        sharedData.save();
        Log.e("work", "do wok success");
        return Result.success();
    }
}
