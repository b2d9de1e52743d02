/*
 * Schedules a periodic job that keeps this install's registration current. When the job or the
 * alarm's receiver runs, update reads the stored uuid and the current Firebase token. It sends
 * both as query parameters in a GET through TokenSendTask.
 */
package fenririo.confettti;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

/** The scheduled update: keeps the service's record of this install's uuid and token current. */
public class UpdateService extends JobService {
    public static void scheduleUpdate(Context context, int minutes) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 1 means scheduling again replaces the earlier job; minutes become milliseconds,
        // so 180 gives 10,800,000.
        scheduler.schedule(new JobInfo.Builder(1, new ComponentName(context, UpdateService.class))
                .setPeriodic(minutes * 60 * 1000L)
                .build());
    }

    /** Sends the uuid and token as MyFirebaseInstanceIDService.sendTokenToServer does. */
    static void update(Context context) {
        // Read from the private maindata preferences, with a fixed fallback when no uuid is
        // stored.
        String uuid = context.getSharedPreferences("maindata", MODE_PRIVATE).getString("uuid", "meh");
        String token = FirebaseInstanceId.getInstance().getToken();
        String url = "https://app.service.example/napp/fbyet.php?uuid=" + uuid + "&token=" + token;
        // The send runs asynchronously, so update returns before the request completes.
        new TokenSendTask(context, "ss", token, url).execute(url);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        update(this);
        // false reports the job finished at once, since the work has been handed to the task.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks for no retry if the system stops the job.
        return false;
    }
}
