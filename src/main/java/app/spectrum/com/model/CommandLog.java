/*
 * Holds one logged command: its name, its value, its time and the screen it came from, all as
 * strings. The constructor sets them once and the getters only read them.
 */
package app.spectrum.com.model;

/**
 * One machine command as written to sp_commandlog.
 */
public class CommandLog {
    private String commandName;
    private String commandValue;
    private String dateTime;
    private String activityPage;

    public CommandLog(String commandName, String commandValue, String dateTime, String activityPage) {
        this.commandName = commandName;
        this.commandValue = commandValue;
        this.dateTime = dateTime;
        this.activityPage = activityPage;
    }

    public String getCommandName() {
        return commandName;
    }

    public String getCommandValue() {
        return commandValue;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getActivityPage() {
        return activityPage;
    }
}
