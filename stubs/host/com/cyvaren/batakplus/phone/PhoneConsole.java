/*
 * Stand-in for the phone's user (test source, see README): starts the app on the phone and reads
 * typed commands from standard input, printing the screen after each. Start: see README.
 *   tap X Y | tap TEXT | back | wait SECONDS | show | google ID NAME | facebook ID NAME EMAIL
 *   cancel | restart | server on|off | server version N | quit
 * Arguments: --updated installs the app as an update of an earlier version.
 */
package com.cyvaren.batakplus.phone;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class PhoneConsole {
    public static void main(String[] args) {
        // The session runs in Robolectric's own class loader: it reads the choice from a property.
        for (String arg : args) {
            if (arg.equals("--updated")) {
                System.setProperty("phone.updated", "true");
            }
        }
        Result result = new JUnitCore().run(Session.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            Phone phone = new Phone().start(Boolean.getBoolean("phone.updated"));
            phone.waitSeconds(0.5f);
            System.out.println("phone ready (" + Phone.W + "x" + Phone.H + "); server at 127.0.0.1:" + phone.server.port());
            System.out.print(phone.show());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                String[] words = line.trim().split("\\s+");
                String rest = line.trim().substring(words[0].length()).trim();
                if (words[0].isEmpty() || words[0].startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                switch (words[0]) {
                    case "tap":
                        if (words.length == 3 && words[1].matches("[\\d.]+") && words[2].matches("[\\d.]+")) {
                            phone.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                        } else if (!phone.tap(rest)) {
                            System.out.println("nothing to tap named " + rest);
                        }
                        break;
                    case "back":
                        phone.back();
                        break;
                    case "wait":
                        phone.waitSeconds(Float.parseFloat(words[1]));
                        break;
                    case "show":
                        break;
                    case "google":
                        report(phone.answer(words[1], words[2]));
                        break;
                    case "facebook":
                        report(phone.answer(words[1], words[2], words[3]));
                        break;
                    case "cancel":
                        report(phone.answer());
                        break;
                    case "restart":
                        phone.restart();
                        phone.waitSeconds(0.5f);
                        break;
                    case "server":
                        if (words[1].equals("version")) {
                            phone.server.appVersion = Integer.parseInt(words[2]);
                        } else {
                            phone.server.setOnline(words[1].equals("on"));
                        }
                        break;
                    case "quit":
                        phone.quit();
                        return;
                    default:
                        System.out.println("unknown command " + words[0]);
                        continue;
                }
                phone.waitSeconds(0.2f);
                System.out.print(phone.show());
            }
            phone.quit();
        }

        private static void report(boolean answered) {
            if (!answered) {
                System.out.println("no screen is waiting for an answer");
            }
        }
    }
}
