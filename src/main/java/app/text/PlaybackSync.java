/*
 * Moves a clip's play time forward on a background thread. Each step is posted to a Handler, where
 * the clip takes the new time and the project is asked to render. Only one sync thread is tracked
 * at a time; starting a new one clears the running flag of the previous thread before the new
 * thread starts.
 */
package app.text;

import android.os.Handler;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

public abstract class PlaybackSync {
   /**
    * The most recently started thread, replaced on each call to startSync.
    */
   private static TimeSyncThread syncThread;

   public static void startSync(ProjectX project, BaseMaterial2 clip, long step, long duration) {
      // A null clip or a null project returns without touching the current thread.
      if (clip != null && project != null) {
         TimeSyncThread previous = syncThread;
         if (previous != null) {
            // The old thread is not joined; it stops at its next loop check, so a post it has
            // already queued can still run.
            previous.running = false;
         }

         syncThread = new TimeSyncThread(project, clip, step, duration);
         syncThread.start();
      }

   }

   static class TimeSyncThread extends Thread {
      /**
       * Created during construction, so posted work runs on the Looper of the thread that calls
       * startSync.
       */
      private final Handler handler = new Handler();
      private final BaseMaterial2 clip;
      private final ProjectX project;
      private final long step;
      private long duration;
      /**
       * Volatile, so the loop sees the false that startSync writes from another thread.
       */
      public volatile boolean running;

      public TimeSyncThread(ProjectX project, BaseMaterial2 clip, long step, long duration) {
         this.project = project;
         this.clip = clip;
         this.step = step;
         this.duration = duration;
         this.running = true;
      }

      // Steps through the clip's time range and asks for a render at each step on the handler's thread.
      @Override
      public void run() {
         long time = this.clip.getStartTime();
         // The end time is inclusive; with start 1000, duration 500 and step 100 there are six
         // updates, from 1000 through 1500.
         long endTime = this.duration + time;

         while (time <= endTime && this.running) {
            try {
               // A new timestamp is made on each step because the posted lambda runs later and
               // must keep this step's time.
               SyncTimestamp timestamp = new SyncTimestamp();
               timestamp.setPlayTime(time);
               this.handler.post(() -> {
                  this.clip.updatePlayTime(timestamp);
                  this.project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
               });
               Thread.sleep(this.step);
               time += this.step;
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }
   }
}
