/*
 * Prepares the Robolectric device and drives GPGSActivity for the tests. It installs the Play
 * services package, adds accounts, launches the activity, runs posted work, and reads what reached
 * Unity and which screens opened. signedIn chains these in the order a sign-in needs: package and
 * account before launch and Connect.
 */
package com.BRIROREL.EGPG;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The Robolectric device that GPGSActivity runs on, for the tests and UnityHost. */
final class Device {
    static void installPlayServices() {
        PackageInfo services = new PackageInfo();
        // A package with this name is all that is installed; without it the activity reports
        // availability 1.
        services.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
    }

    static void addAccount(String name) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, "com.google"));
    }

    static GPGSActivity launch(Intent intent) {
        return Robolectric.buildActivity(GPGSActivity.class, intent).setup().get();
    }

    /** GPGSActivity, launched with the intent, signed in as alice@example.com. */
    static GPGSActivity signedIn(Intent intent) {
        installPlayServices();
        addAccount("alice@example.com");
        GPGSActivity activity = launch(intent);
        activity.Connect();
        // Runs the callbacks posted to the main looper, so the sign-in has finished on return.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages that GPGManager got since the last call, as method(text). */
    static List<String> sent() {
        // Strips the prefix, so GPGManager.onSignOutComplete() becomes onSignOutComplete(); the
        // clear below empties every tag, not only Unity, so other logs must be read before this
        // call.
        List<String> messages = ShadowLog.getLogsForTag("Unity").stream()
                .map(item -> item.msg.replaceFirst("^GPGManager\\.", "")).collect(Collectors.toList());
        ShadowLog.clear();
        return messages;
    }

    /** The screen that the activity opened, or null. */
    static IntentForResult screen(GPGSActivity activity) {
        // Each call takes the next opened screen off the queue, so any screen is returned once.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    static void answer(GPGSActivity activity, IntentForResult screen, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        // Runs the work the result posted before returning.
        idle();
    }
}
