/*
 * Static one-line wrappers that pass their arguments to platform calls for notification channels,
 * job scheduling, camera output configurations and the configuration color mode. Any result is
 * returned as is.
 */
package app.compat;

import android.app.NotificationChannel;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.IBinder;
import android.util.Size;

import androidx.core.app.JobIntentService;

public abstract class PlatformApi {
   /**
    * The string comes before the channel here and in setChannelDescription, the reverse of the
    * other wrappers' target-first order.
    */
   public static void setChannelGroup(String group, NotificationChannel channel) {
      channel.setGroup(group);
   }

   public static JobWorkItem createJobWorkItem(Intent intent) {
   return new JobWorkItem(intent);
   }

   public static OutputConfiguration createOutputConfiguration(android.util.Size size, Class<?> outputClass) {
   return new OutputConfiguration(size, outputClass);
   }

   public static IBinder getBinder(JobIntentService.JobServiceEngineImpl engine) {
   return engine.getBinder();
   }

   /**
    * enqueue adds the work item to a new or already pending job matching info.
    */
   public static void enqueueJob(JobScheduler scheduler, JobInfo info, JobWorkItem item) {
   scheduler.enqueue(info, item);
   }

   /**
    * Writes the public colorMode field directly, storing the value as given.
    */
   public static void setColorMode(Configuration configuration, int colorMode) {
   configuration.colorMode = colorMode;
   }

   public static void setChannelDescription(String description, NotificationChannel channel) {
      channel.setDescription(description);
   }
}
