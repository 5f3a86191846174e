/*
 * Runs the app interactively for a person at a terminal. main hands its arguments through a system
 * property to a single JUnit test, Session.run, which Robolectric runs with its Android
 * environment. run resets the app, applies any appkey= argument, launches the activity, answers a
 * pending permission request, and then executes one stdin line at a time. After each step,
 * settle() keeps stepping the app and printing new WebView loads, toasts, dialogs, gameSDK log
 * lines and the activity finishing, until 1.5 s pass with nothing new. The counters and
 * dialogShown are shared by report() and click(), so each event is printed once and a click acts
 * on the dialog last printed.
 */
package com.belnotec.yegameSdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.belnotec.yegameSdk.yegame.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * The start: the app under Robolectric with the stand-in server. Arguments: "refuse" refuses the storage
 * permission when asked; "appkey=VALUE" stands for a manifest whose YESDK_APPKEY is VALUE.
 * Each line on standard input is a call of the page's yesdk bridge (name, then its arguments) or a host
 * event: back, pause, resume, stop, restart, destroy, click LABEL (a button of the shown dialog).
 */
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The arguments are joined with single spaces and split again in run, so an argument that
        // contains a space arrives as separate words.
        System.setProperty("launcher.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        // The exit status is 0 only if the session test passed; the trace of each failure is
        // printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        /**
         * Both click() and report() check buttons in this order: positive, negative, neutral.
         */
        private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL};
        private ActivityController<WebViewActivity> controller;
        /**
         * These count how many loads, toasts and log lines have already been printed, so report()
         * prints only the entries added since its last call.
         */
        private int loadsShown;
        private int toastsShown;
        /**
         * dialogShown is the dialog last printed, compared by identity, and the only one that
         * click can press.
         */
        private AlertDialog dialogShown;
        private boolean finishShown;
        private int logsShown;

        @Test
        public void run() throws Exception {
            AppHarness.reset();
            System.out.println("stand-in server at " + AppHarness.server.url());
            // With no arguments the split yields a single empty word, which matches neither check.
            String[] args = System.getProperty("launcher.args").split(" ");
            for (String arg : args) {
                if (arg.startsWith("appkey=")) {
                    AppHarness.setMetaData("YESDK_APPKEY", arg.substring("appkey=".length()));
                }
            }
            controller = AppHarness.launch(false);
            final WebViewActivity activity = controller.get();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println(
                    "process ends" + (activity.isFinishing() ? ", activity finished" : ""))));
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            // asked is null when the launch made no permission request, and then nothing is
            // answered.
            if (asked != null) {
                boolean refuse = Arrays.asList(args).contains("refuse");
                System.out.println("permission asked: storage, " + (refuse ? "refused" : "granted"));
                if (!refuse) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                }
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{
                        refuse ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED});
            }
            settle();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            // The loop ends at the end of input or once the activity is finishing. A blank line
            // splits to one empty word and is skipped.
            while (!activity.isFinishing() && (line = in.readLine()) != null) {
                String[] words = line.trim().split("\\s+");
                if (words[0].isEmpty()) {
                    continue;
                }
                System.out.println("> " + line.trim());
                try {
                    // A failing command only prints its exception, so one bad line does not end
                    // the session.
                    command(activity, words);
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                settle();
            }
        }

        private void command(WebViewActivity activity, String[] words) throws Exception {
            switch (words[0]) {
                case "back":
                    activity.onBackPressed();
                    return;
                case "pause":
                    controller.pause();
                    return;
                case "resume":
                    controller.resume();
                    return;
                case "stop":
                    controller.stop();
                    return;
                case "restart":
                    controller.restart();
                    return;
                case "destroy":
                    controller.destroy();
                    return;
                case "click":
                    // The label is rebuilt from the words with single spaces, so it must match the
                    // button text exactly in that form.
                    click(String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
                    return;
                default:
                    call(AppHarness.bridge(activity), words);
            }
        }

        private void click(String label) {
            // Only a dialog that was printed and is still showing can be clicked; in every other
            // case "no button" is printed.
            if (dialogShown != null && dialogShown.isShowing()) {
                for (int which : BUTTONS) {
                    Button button = dialogShown.getButton(which);
                    if (button != null && label.contentEquals(button.getText())) {
                        button.performClick();
                        return;
                    }
                }
            }
            System.out.println("no button " + label);
        }

        private void call(Object bridge, String[] words) throws Exception {
            // Picks the first public method with this name and exactly words.length - 1
            // parameters. For example, "apkLogin" alone needs a method with no parameters.
            for (Method method : bridge.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        String word = words[i + 1];
                        // int and boolean parameters are parsed from the words, and all other
                        // parameters get the word as a String. A non-numeric word for an int
                        // throws NumberFormatException, which run prints.
                        values[i] = types[i] == int.class ? Integer.valueOf(word)
                                : types[i] == boolean.class ? Boolean.valueOf(word) : word;
                    }
                    Object value = method.invoke(bridge, values);
                    if (method.getReturnType() != void.class) {
                        System.out.println("returned: " + value);
                    }
                    return;
                }
            }
            System.out.println("no bridge call " + words[0] + " with " + (words.length - 1) + " arguments");
        }

        /** Runs the app until it has been quiet for 1.5 s, printing what it shows. */
        private void settle() {
            long quietSince = System.currentTimeMillis();
            // The quiet window restarts whenever report() prints something, so a steady stream of
            // events keeps settle() running.
            while (System.currentTimeMillis() - quietSince < 1500) {
                AppHarness.step();
                if (report()) {
                    quietSince = System.currentTimeMillis();
                }
            }
        }

        private boolean report() {
            boolean shown = false;
            // Loads are printed one by one in recorded order. Toasts, by contrast, are compared
            // only by count, so several toasts between two reports print only the latest text.
            while (loadsShown < LoadRecorder.LOADS.size()) {
                System.out.println("webview loads: " + LoadRecorder.LOADS.get(loadsShown++));
                shown = true;
            }
            if (toastsShown < ShadowToast.shownToastCount()) {
                toastsShown = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                shown = true;
            }
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            if (dialog != null && dialog != dialogShown) {
                dialogShown = dialog;
                ShadowAlertDialog shadow = shadowOf(dialog);
                StringBuilder buttons = new StringBuilder();
                for (int which : BUTTONS) {
                    Button button = dialog.getButton(which);
                    if (button != null && button.getText().length() > 0) {
                        buttons.append(" [").append(button.getText()).append(']');
                    }
                }
                System.out.println("dialog: " + shadow.getTitle() + " / " + shadow.getMessage() + buttons);
                shown = true;
            }
            // Only log entries tagged gameSDK are printed.
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("gameSDK");
            while (logsShown < logs.size()) {
                System.out.println("log: " + logs.get(logsShown++).msg);
                shown = true;
            }
            // finishShown makes the finish line print once, even though isFinishing stays true.
            if (!finishShown && controller.get().isFinishing()) {
                finishShown = true;
                System.out.println("activity finished");
                shown = true;
            }
            return shown;
        }
    }
}
