package me.ixdetia.expensecalculatornewone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.utils.SharedData;

/**
 * The daily reminder: the first saved expense enqueues NotificationWorker; when WorkManager runs it, the reminder
 * is posted and the "notified" flag is cleared, so a later save schedules it again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void reminderIsPostedAndFlagCleared() throws Exception {
        MainActivity activity = TestApp.startMain();
        TestApp.openDrawerItem(activity, R.id.nav_add_expense);
        ((EditText) activity.findViewById(R.id.ExpenseTypeEt)).setText("Lunch");
        ((EditText) activity.findViewById(R.id.ExpenseAmountEt)).setText("250");
        activity.findViewById(R.id.ExpenseSaveButton).performClick();
        TestApp.idle();
        assertTrue(new SharedData(activity).getNofified());
        WorkInfo reminder = WorkManager.getInstance(activity).getWorkInfosForUniqueWork("notification").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, reminder.getState());

        // 23 hours later: WorkManager reads the wall clock, which Robolectric does not move for it, so the test
        // starts the due work as WorkManager's scheduler does when the delay has passed.
        WorkManagerImpl.getInstance(activity).startWork(reminder.getId().toString());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        for (int i = 0; i < 250 && (posted.isEmpty() || !finished(activity, reminder)); i++) {
            Thread.sleep(20); // the worker runs on WorkManager's own thread
            TestApp.idle();
            posted = shadowOf(manager).getAllNotifications();
        }
        assertEquals(1, posted.size());
        assertEquals("Daily Expense Calculator", shadowOf(posted.get(0)).getContentTitle());
        assertEquals("Save all of your money transactions history", shadowOf(posted.get(0)).getContentText());
        assertFalse(new SharedData(activity).getNofified());
        assertTrue(finished(activity, reminder));
    }

    private static boolean finished(Context context, WorkInfo work) throws Exception {
        return WorkManager.getInstance(context).getWorkInfoById(work.getId()).get().getState() == WorkInfo.State.SUCCEEDED;
    }
}
