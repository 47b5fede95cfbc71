/*
 * Names the app's processes; ProcessManager matches processName against running processes.
 */
package jp.quatenex.cafe.android.helper;

public enum ProcessScope {
    MAIN("jp.quatenex.cafe"),
    SERVICE("jp.quatenex.cafe:service"),
    UNKNOWN("");

    String processName;

    private ProcessScope(String proc){
        processName = proc;
    }

}
