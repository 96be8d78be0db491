/*
 * Logs the activities declared by one package. execute checks that exactly one argument was given,
 * and getActivities asks PackageManager for that package's activity list and formats each entry.
 * execute then logs each string and returns OK, or logs and returns FAILED_RESULT when the package
 * is unknown. A package with no activities still yields OK with nothing logged.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Reads and logs all activities of a certain package.
 * NOTE: this command returns success when the package exists,
 * whether or not it has any activities.
 */
public class ReadActivitiesCommand implements ScriptCommand {
  public static final String NAME = "read_activities";
  private final Context context;
  private final Logger2 logger;
  private final String simpleClassName;

  /**
   * execute requires args.length to equal this exactly, so both zero and two or more arguments
   * fail.
   */
  private static final int NUM_OF_PARAM = 1;

  @Inject
  public ReadActivitiesCommand(Context context, Logger2 logger
  ) {
    this.logger = logger;
    this.context = context;
    this.simpleClassName = this.getClass().getSimpleName();
  }

  @Override
  public ScriptResult execute(final String[] args) {
    ScriptResult result = ScriptResult.FAILED_RESULT;
    if (args.length != NUM_OF_PARAM) {
      logger.error("[%s][execute] Not enough parameters for %s: %s", simpleClassName, NAME, Arrays.toString(args));
      return result;
    }

    try {
      for(String activity : getActivities(args[0])){
        logger.info(" Activities of [%s]: [%s]", args[0], activity);
      }
      result = ScriptResult.OK_RESULT;
    } catch (NameNotFoundException e) {
      logger.error("[%s][execute][%s] does not exist", simpleClassName, args[0], e);
    }
    return result;
  }

  private List<String> getActivities(String packageName) throws PackageManager.NameNotFoundException{
    PackageManager packageManager = context.getPackageManager();
    List<String> activitiesList = new ArrayList();
    try {
      PackageInfo pi;
      pi = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      // a package without activities reports null here
      if (pi.activities != null) {
        for (ActivityInfo activity : pi.activities) {
          // Entries missing either the package name or the class name are skipped rather than
          // logged.
          if (activity.packageName != null && activity.name != null) {
            // replace strips every occurrence of the package name from the class name, so package
            // com.a with activity com.a.Main becomes "com.a/.Main", the short component form. A
            // class outside the package keeps its full name.
            String activityString = activity.packageName + "/" + activity.name.replace(activity.packageName, "");
            activitiesList.add(activityString);
          }
        }
      }
    } catch (NameNotFoundException e) {
      throw e;
    }
    return activitiesList;
  }
}
