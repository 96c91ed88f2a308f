/*
 * Plays the Unity side of a session. Each line of the session file adds an account, answers the
 * last opened screen, or calls a public GPGSActivity method by name. After every line it runs
 * posted work and prints each screen opened. The printed log therefore shows the calls, return
 * values, screens and, through ShadowLog.stream, the messages sent to Unity.
 */
package com.BRIROREL.EGPG;

import android.content.Intent;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The example, which plays Unity: it runs the session file "calls" (or sample-session.txt) on
 * GPGSActivity. Run it with: mvn -q test -Dtest=UnityHost [-Dcalls=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private GPGSActivity mActivity;
    /**
     * The last screen printed; the next result line answers it.
     */
    private IntentForResult mScreen;

    @Test
    public void run() throws Exception {
        Device.installPlayServices();
        mActivity = Device.launch(null);
        // Log output, Unity messages included, is printed as it happens.
        ShadowLog.stream = System.out;
        String calls = System.getProperty("calls");
        try (BufferedReader in = calls != null ? Files.newBufferedReader(Paths.get(calls))
                : new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/sample-session.txt")))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped.
                if (!line.isEmpty() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    // Words are split on whitespace, so no argument can contain a space.
                    perform(line.split("\\s+"));
                }
            }
        }
    }

    private void perform(String[] words) throws Exception {
        if (words[0].equals("account")) {
            Device.addAccount(words[1]);
        } else if (words[0].equals("result")) {
            Intent data = new Intent();
            for (int i = 2; i < words.length; i++) {
                String[] pair = words[i].split("=", 2);
                if (pair[0].equals("players")) {
                    data.putStringArrayListExtra("players", new ArrayList<>(Arrays.asList(pair[1].split(","))));
                } else if (pair[0].equals("invitation")) {
                    data.putExtra("invitation", new Invitation(pair[1], new Participant("p_host", "host", 2)));
                } else if (pair[0].equals("turn_based_match")) {
                    data.putExtra("turn_based_match", new TurnBasedMatch(pair[1], new ArrayList<>(), 1, null, null));
                } else {
                    // Any other key becomes an int extra, so its value must parse as an integer.
                    data.putExtra(pair[0], Integer.parseInt(pair[1]));
                }
            }
            Device.answer(mActivity, mScreen, Integer.parseInt(words[1]), data);
        } else {
            call(words);
        }
        Device.idle();
        // Drains the queue of opened screens, printing each; mScreen ends on the last one.
        for (IntentForResult opened; (opened = Device.screen(mActivity)) != null; mScreen = opened) {
            System.out.println("screen " + opened.intent.getAction() + " " + opened.intent.getExtras());
        }
    }

    private void call(String[] words) throws Exception {
        for (Method method : GPGSActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // The first public method found with this name and number of parameters is called.
            if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = words[i + 1];
                    // Each word is converted by parameter type: int, long, boolean, the text's
                    // bytes, otherwise the text itself.
                    args[i] = types[i] == int.class ? Integer.valueOf(word) : types[i] == long.class ? Long.valueOf(word)
                            : types[i] == boolean.class ? Boolean.valueOf(word)
                            : types[i] == byte[].class ? word.getBytes() : word;
                }
                Object result = method.invoke(mActivity, args);
                if (method.getReturnType() != void.class) {
                    // Array results print their elements, as for the participant id list.
                    System.out.println("= " + (result instanceof Object[] ? Arrays.toString((Object[]) result) : result));
                }
                return;
            }
        }
        // No method matched, so the line only prints this notice.
        System.out.println("no call " + words[0] + " with " + (words.length - 1) + " arguments");
    }
}
