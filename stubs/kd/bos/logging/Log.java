// Stand-in: the platform's log: prints to standard error, filling "{}" with the arguments.
package kd.bos.logging;

import java.util.regex.Matcher;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message, Object... args) {
        for (Object arg : args) {
            message = message.replaceFirst("\\{}", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        print("INFO", message);
    }

    public void warn(String message, Throwable e) {
        print("WARN", message + ": " + e);
    }

    public void error(String message) {
        print("ERROR", message);
    }

    public void error(String message, Throwable e) {
        print("ERROR", message + ": " + e);
    }

    private void print(String level, String message) {
        System.err.println(level + " " + name + " - " + message);
    }
}
