package jp.quatenex.gallery.android.helper;

public enum ProcessType {

    MAIN(":gallery"),
    UNKNOWN("");

    String name;

    ProcessType(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /**
     * Case-sensitive match on the end of the process name (the package name followed by the
     * suffix), unlike the substring match used when killing. Any name with no match gives UNKNOWN.
     */
    static ProcessType getProcessType(String processName) {
        for (ProcessType processType : ProcessType.values()) {
            if (processName.endsWith(processType.name)) {
                return processType;
            }
        }
        return ProcessType.UNKNOWN;
    }
}
