/*
 * Counts how often each level is failed, keeping the count in RiddleState and, on larger screens,
 * also in a shared remote score list. Recording a failure always bumps the local count; off small
 * screens it does so on a background thread that also adds 1 to the remote entry for the level.
 * Reading pulls remote counts for a level and the next one into RiddleState. Both worker threads
 * lock mScores, so one setUp, request and tearDown sequence never interleaves with another.
 */
package com.pellanix.paul;

import com.doodlemobile.net.RedisList;

import java.io.IOException;

public class FailureCheck {
  private RedisList mScores = new RedisList( "scores.example", "dweep", 9000, false );

  public void failedAtlevel ( final int level ) {
   // Small screens update only the local count, on the calling thread, with no network work.
   if (RiddleGame.isSmallScreen) {
     long failedCount = RiddleState.getFailedCount(level);
     RiddleState.setFailedCount(level, failedCount + 1);
   } else {
    new Thread( new Runnable(){
     public void run () {
     synchronized (mScores) {
      long failedCount = RiddleState.getFailedCount(level);
      RiddleState.setFailedCount(level, failedCount + 1);
      try {
       mScores.setUp();
       mScores.add( level, 1 );
       System.out.println( " ADD FAILED AT LEVEL " + level);
      } catch ( IOException e ) {
       e.printStackTrace();
      } catch ( NullPointerException np ) {
       np.printStackTrace();
      } finally {
       // Runs after success, an IOException or a NullPointerException, so each setUp is paired
       // with a tearDown.
       mScores.tearDown();
      }
     }
     }
    } ).start();
   }
  }
  
  public void getFailedAtLevel ( final int level) {
   long failedCount = RiddleState.getFailedCount(level);
   // The fetch runs only when no local failures are known for the level or the screen is not
   // small; without braces, the thread creation and start are the whole body of the if.
   if (failedCount == 0 || !RiddleGame.isSmallScreen)
    new Thread( new Runnable(){
     public void run () {
     synchronized (mScores) {
      try {
       RiddleState.getFailedCount(level);
         mScores.setUp();
         // Requests two entries: s[0] becomes the count for this level and s[1], when the reply
         // holds it, the count for the next.
         String[] s = mScores.get( level, level+1 );
         // An empty reply leaves both local counts unchanged; the finally block still tears the
         // connection down.
         if (s == null || s.length == 0) return;
         long jFailedCount = Long.parseLong(s[0]);
         RiddleState.setFailedCount(level, jFailedCount);
         if (s.length > 1) {
         jFailedCount = Long.parseLong(s[1]);
         RiddleState.setFailedCount(level + 1, jFailedCount);
         }
       System.out.println( " UPDATE FAILED AT LEVEL " + level );
      } catch ( IOException e ) {
       e.printStackTrace();
      } catch ( NullPointerException np ) {
       np.printStackTrace();
      } finally {
       mScores.tearDown();
      }
     }
     }
    } ).start();
  
  }
}
